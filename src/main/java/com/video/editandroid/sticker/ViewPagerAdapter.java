package com.video.editandroid.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Only the five-argument constructor sets the context and loader. The others pass null to every
 * fragment.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	
	CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
	int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
	Context mContext;
	ImageLoader imgLoader;
	
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }
	
 public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],int mNumbOfTabs,Context context,ImageLoader imgloader) {
        
	 super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.mContext = context;
        this.imgLoader = imgloader;

    }
	
	@Override
	public Fragment getItem(int position) {

    	// Called whenever a page needs a fragment, so each call builds a new one.
    	Fragment fragment;
    	// Any position other than 0 yields the Birthday tab.
    	if(position==0){
    		fragment = new SmileyStickerFragment(mContext,imgLoader);
    	}else{
    		fragment = new BirthDayStickerFragment(mContext,imgLoader);
    	}

		return fragment;
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		// Titles must hold at least NumbOfTabs entries, or this index runs past the array.
		return Titles[position];
	}

	@Override
	public int getCount() {
		 return NumbOfTabs;
	}
	
}
