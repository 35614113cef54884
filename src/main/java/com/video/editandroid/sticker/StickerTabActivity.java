/*
 * Hosts a two-page sticker picker, smiley then birthday, in a ViewPager with sliding tabs. It also
 * configures the shared ImageLoader that the page fragments use. setResultData hands the chosen
 * sticker path back to the caller as a RESULT_OK result under "stickerpath" and closes the
 * activity.
 */
package com.video.editandroid.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editandroid.tabtool.SlidingTabLayout;
import com.video.xcutter.R;

public class StickerTabActivity extends  ActionBarActivity {

	
	// Declaring Your View and Variables
	
	Toolbar toolbar;
	ViewPager pager;
	Context mContext;
	ViewPagerAdapter adapter;
	ImageLoader imgLoader;
	SlidingTabLayout tabs;
	/**
	 * getPageTitle indexes Titles by position, so Numboftabs must not exceed the length of this
	 * array.
	 */
	CharSequence Titles[]={"SMILEY","BIRTHDAY"};
	int Numboftabs = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.stickertab_fragment_layout);
		mContext = this;
		
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // This must run before the adapter is built, since the adapter stores imgLoader and passes
        // it to each page it creates.
        initImageLoader();

		// Assigning ViewPager View and setting the adapter
		pager = (ViewPager)findViewById(R.id.viewpager);
		tabs = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
		tabs.setDistributeEvenly(true);
		// Every tab gets the same indicator and divider color, whatever its position.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			
			@Override
			public int getIndicatorColor(int position) {
				
				return getResources().getColor(R.color.pink_pressed);
			}
			
			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.pink_pressed);
			}
		});
		
		adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs,mContext,imgLoader);
		
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
	}
	
	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
		// memory. Images fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		// getInstance returns the process-wide singleton, the same one the fragments' no-argument
		// constructors fetch when Android restores them.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgLoader != null) {
			// Both caches are emptied when the picker is destroyed.
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}
	
	public void setResultData(String stickerPath) {

		Intent intent = new Intent();
		intent.putExtra("stickerpath", stickerPath);

		setResult(RESULT_OK, intent);
		finish();
	}
}
