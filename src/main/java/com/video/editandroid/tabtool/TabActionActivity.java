/*
 * Hosts a three-page swipeable tab screen labelled VIDEOS, AUDIOS and IMAGES. onCreate sets up the
 * toolbar and initialises the global ImageLoader. It then builds ViewPagerAdapter, which hands
 * this context and the loader to each page fragment, and binds the SlidingTabLayout to the pager.
 * The floating button opens VideoListActivity, and onDestroy clears the loader's disk and memory
 * caches. The inner loadCursordata task queries MediaStore for videos whose paths contain the app
 * folder name while a progress dialog is shown.
 */
package com.video.editandroid.tabtool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editorandroid.VideoListActivity;
import com.video.editorandroid.floataction.FloatingActionButton;
import com.video.xcutter.R;

public class TabActionActivity extends ActionBarActivity {
	Toolbar toolbar;
	FloatingActionButton btnFloat;
	 ViewPagerAdapter adapter;
     ViewPager pager;
     Context mContext;
 	SlidingTabLayout tabs;     
 	/**
 	 * The adapter reports Numboftabs pages and reads Titles[position] for each label, so the array
 	 * needs at least that many entries; page 0 is the video fragment, page 1 is audio and every
 	 * other position is image.
 	 */
 	CharSequence Titles[]={"VIDEOS","AUDIOS","IMAGES"};  
 	int Numboftabs =3;
 	ImageLoader imgLoader;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_fragment_layout);
		mContext=this;
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// This must run before the adapter is built, because imgLoader stays null until here and
		// the adapter passes it on to the video and image fragments.
		initImageLoader();
		// Creating The ViewPagerAdapter and Passing Fragment Manager, Titles for the Tabs and Number Of Tabs.
        adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs,mContext,imgLoader);
 
        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
 
        // Assiging the Sliding Tab Layout View
       tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
 
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every position gets the same colour for both the indicator and the dividers.
                return getResources().getColor(R.color.pink_pressed);
            }
            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.pink_pressed);
            }
        });
 
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
		
		btnFloat=(FloatingActionButton)findViewById(R.id.btnFloat);
		btnFloat.setOnClickListener(onclickbtnFloat);
	}
    
/**
 * RGB_565 stores two bytes per pixel instead of four, so a 1000x1000 image takes about 2 MB rather
 * than 4 MB. The weak memory cache lets bitmaps be reclaimed by the garbage collector, and using
 * the application context keeps the configuration from holding this activity.
 */
private void initImageLoader() {
       
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		// Create global configuration and initialize ImageLoader with this config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}
	/*OnClick Event*/
	View.OnClickListener onclickbtnFloat=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(TabActionActivity.this,VideoListActivity.class);
			startActivity(intent);			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The caches belong to the shared singleton, so clearing them here also empties them for
		// anything else that uses ImageLoader.getInstance().
		if(imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}
	/**
	 * The dialog is shown on the UI thread in onPreExecute, the query runs in doInBackground, and
	 * onPostExecute dismisses the dialog; the resulting cursor stays in ecursor.
	 */
	class loadCursordata extends AsyncTask<Void,Void,Boolean>{
		Cursor ecursor=null;
		ProgressDialog pd=null;
		@Override
		protected void onPreExecute() {
			pd=new ProgressDialog(mContext);
			pd.setMessage("Loading Videos...");
		    pd.setCancelable(false);
		    pd.show();
			
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The LIKE pattern %name% matches any DATA path that contains the folder name
			// anywhere, not only at its end.
			String []whereData=new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"};
			String parameters[]=new String[]{
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED};
		    // Rows are sorted by DATE_TAKEN, newest first, even though that column is not in the
		    // projection.
		    ecursor=managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					parameters, MediaStore.Video.Media.DATA + " like ? ",
					whereData, MediaStore.Video.Media.DATE_TAKEN+" DESC");
			// On an empty result moveToFirst returns false, which is ignored, so the task returns
			// true whenever the query completes.
			ecursor.moveToFirst();
			return true;
		}		
		@Override
		protected void onPostExecute(Boolean result) {
			if(pd!=null && pd.isShowing()){
				pd.dismiss();
			}
		}
	}
}
