package com.video.editandroid.tabtool;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * FragmentStatePagerAdapter can destroy off-screen pages and call getItem again later, so each
 * call builds a fresh fragment.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter{

	Context mContext;
	ImageLoader imgLoader;
	// Declare the Tab Titles
		CharSequence Titles[];
		 
		// Declare the Number of Tabs
		int NumbOfTabs;
	
	/**
	 * The first two constructors leave mContext and imgLoader null, and the video and image
	 * fragments receive those nulls.
	 */
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
 
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
 
    }
	public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs,Context context,ImageLoader imgloader) {
        super(fm);
 
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
		mContext=context;
		imgLoader=imgloader;
    }
	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		if (position == 0) // if the position is 0 we are returning the First tab
        {
            fragment=new VideoFragment(mContext,imgLoader);
            
        }           
        else if(position==1)           // position 1 is the audio tab
        {
            fragment=new AudioFragment(mContext);
        }
		else           // any other position is the image tab
        {
			// Every position from 2 upward gets an image tab.
            fragment=new ImageFragment(mContext,imgLoader);
        }
      
        return  fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position is always below getCount, so NumbOfTabs must not exceed Titles.length.
		return Titles[position];// To set the title for the Fragment depending on the position.
	}

	@Override
	public int getCount() {
		return NumbOfTabs;//this is the number of fragments in the pager.
	}

}
