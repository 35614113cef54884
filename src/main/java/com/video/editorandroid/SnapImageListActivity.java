/*
 * Shows a grid of the files whose names end in "jpg" directly inside the folder given by the
 * "projname" extra. onCreate sets a title-less, keep-screen-on window, sets up the shared image
 * loader and binds the views, and only then builds the static imgList and gives the grid an
 * ImageListAdapter that gets this activity and the loader. callShareIntent opens GifViewerActivity
 * for one path. Back returns to TabActionActivity, and onDestroy clears the loader's disk and
 * memory caches.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editandroid.adapter.ImageListAdapter;
import com.video.editandroid.tabtool.TabActionActivity;

import java.io.File;
import java.util.ArrayList;

public class SnapImageListActivity extends Activity{
	
	
	/**
	 * Request code for GifViewerActivity; onActivityResult only calls super, so the result is not
	 * acted on.
	 */
	private static final int RESULT_FROM_SHARE_SNAPIMAGE = 99;
	
	/**
	 * Public and static, so one list is shared by all instances; getFileList replaces it with
	 * absolute paths on every onCreate.
	 */
	public static ArrayList<String> imgList = null;
	GridView gvImageList;
	ImageListAdapter adapter;
	
	TextView tvHeader;
	ImageLoader imgLoader;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);

		// Must come before getFileList, which hands imgLoader to the adapter, just as FindByID
		// must, since getFileList uses gvImageList.
		initImageLoader();
		FindByID();
		
		Intent intent = getIntent();
		String projname = intent.getStringExtra("projname");
	
		getFileList(projname);
		
	}

	private void FindByID() {
		gvImageList = (GridView) findViewById(R.id.lvVideoList);
		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		Typeface tf = Typeface.createFromAsset(getAssets(), "milfcd.ttf");
		tvHeader.setTypeface(tf, Typeface.BOLD);
		tvHeader.setText("SNAP IMAGES");
		
	}
	
	/**
	 * Only direct children are read, and the match is on a name ending in "jpg": "a.jpg" and
	 * "ajpg" both match, while "a.JPG" and "a.jpeg" do not. A missing or unreadable folder, or a
	 * file, leaves the list empty, but the adapter is still set.
	 */
	private void getFileList(String path) {
		imgList = new ArrayList<String>();
		File file = new File(path);
		String[] files = file.list();
		if (files != null) {
			for (String fileName : files) {
				File f = new File(path + "/" + fileName);
				if(f.getName().endsWith("jpg")){
					imgList.add(f.getAbsolutePath());
				}
			}
		}
		adapter = new ImageListAdapter(SnapImageListActivity.this,imgLoader);
		gvImageList.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void callShareIntent(String path) {
		
		Intent intent = new Intent(SnapImageListActivity.this,GifViewerActivity.class);
		// Concatenating with "" turns a null path into the text "null".
		intent.putExtra("imgpath",""+path);
		intent.putExtra("fromactivity", "listviewer");
		
		startActivityForResult(intent, RESULT_FROM_SHARE_SNAPIMAGE);
		
	}
	
	
	private void initImageLoader(){
		
		// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
		// of 4 for ARGB_8888) and faded in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory()
	    .cacheOnDisc()
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .displayer(new FadeInBitmapDisplayer(400))
	    .build();
		
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.memoryCache(new WeakMemoryCache())
			.defaultDisplayImageOptions(options)
			.build();
		
		// getInstance returns one loader for the whole process, so VideoListActivity configures
		// this same object.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(imageLoaderConfig);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(SnapImageListActivity.this,TabActionActivity.class);
		// CLEAR_TOP finishes any activities above an existing TabActionActivity in its task;
		// super.onBackPressed has already finished this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both caches are emptied, so screens using the shared loader decode their images again.
		if(imgLoader != null){
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
		
	}
}
