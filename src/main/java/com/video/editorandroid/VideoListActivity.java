/*
 * Lists the device's videos from MediaStore in a fast-scrolling grid, newest first, leaving out
 * any whose path contains the app folder name. onCreate binds the grid, sets up the shared image
 * loader and posts r 100 ms later. r starts loadCursordata, which shows a non-cancelable progress
 * dialog and runs the query in the background, then on the main thread dismisses the dialog and
 * puts a VideoCursorAdapter over the cursor. A tap stores the video's file path in
 * Utils.outputVideoUrl and opens VideoViewActivity with "fromactivity" set to "main".
 */
package com.video.editorandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editandroid.adapter.VideoCursorAdapter;
import com.video.editorandroid.utils.Utils;

public class VideoListActivity extends Activity{
	
	
	/**
	 * Set in onCreate before r is posted, so the task's ProgressDialog always finds it.
	 */
	Context context;
			
	ImageLoader imgLoader;
		
	GridView lvVideoList;
	
	
	
	/**
	 * Created with the activity on the main thread, so r, and the AsyncTask.execute call it makes,
	 * run there as execute requires.
	 */
	Handler handler = new Handler();
	
	Runnable r = new Runnable() {
		
		@Override
		public void run() {
			// Drops any other pending post of r, so one post starts one query.
			handler.removeCallbacks(r);
			
			// A new task object each time, since one AsyncTask instance can execute only once.
			new loadCursordata().execute();
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		setContentView(R.layout.video_list_layout);

				
		FindByID();
		context = this;
		
		
		initImageLoader();
		
		handler.postDelayed(r, 100);
		
	}
	
	private void FindByID() {
		
		lvVideoList = (GridView) findViewById(R.id.lvVideoList);
		lvVideoList.setFastScrollEnabled(true);
		lvVideoList.setOnItemClickListener(videogridlistener);
	}

	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			
			// The cast relies on the adapter returning its Cursor, moved to the tapped row, as the
			// item.
			Cursor cursor_video=(Cursor)parent.getItemAtPosition(position);		  		
			// This throws if DATA is absent, but DATA is always in the query's projection.
			int fileNameIndex = cursor_video.getColumnIndexOrThrow(MediaStore.Video.Media.DATA); 		 
			
			Intent intent = new Intent(VideoListActivity.this,VideoViewActivity.class);
			// Also written to the shared static field, which VideoViewActivity sets again from the
			// extra.
			Utils.outputVideoUrl = cursor_video.getString(fileNameIndex);
			intent.putExtra("videopath",""+Utils.outputVideoUrl);
			intent.putExtra("fromactivity", "main");
	        startActivity(intent);
			
		}
	};
	
		
	@Override
	public void onBackPressed() {
		
		// Finishes without calling super, after dropping the keep-screen-on flag.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}
		
	
	class ViewHolder{
		ImageView ivVideoThumb;
		TextView tvVideoName;
		LinearLayout ll;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(imgLoader != null){
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	private void initImageLoader(){
		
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
		
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(imageLoaderConfig);
		
	}
	
	
	
	
	class loadCursordata extends  AsyncTask<Void, Void, Boolean> {
		
		Cursor ecursor = null;
		ProgressDialog pd=null;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {

			// Videos inside the app's own folder are left out of the list
			String[] whereData = {"%" + getResources().getString(R.string.app_folder_name) + "%"}; 
			String[] parameters = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,MediaStore.Video.Media.DATE_ADDED};
			
			// The activity manages this cursor, so it is not closed here. "not like" with "%name%"
			// drops rows whose DATA path contains the folder name anywhere, and rows are sorted by
			// DATE_TAKEN descending.
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					parameters,
					MediaStore.Video.Media.DATA + " not like ? ",
					whereData,
					MediaStore.Video.Media.DATE_TAKEN + " DESC");
			// Returns false on an empty result, which is ignored; the task returns true in every
			// case and onPostExecute never reads it.
			ecursor.moveToFirst();
			
			return true;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			
			// Runs on the main thread, so the grid can be touched; the adapter gets the row
			// layout, the cursor and the shared loader.
			ListAdapter videoListAdapter = new VideoCursorAdapter(VideoListActivity.this,R.layout.row_videolist_adapter,ecursor,imgLoader);
			
			lvVideoList.setAdapter(videoListAdapter);
			
		}
		
	}

}
