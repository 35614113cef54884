/*
 * Builds a grid of video paths kept in the static pathList, seeded with Utils.outputVideoUrl and
 * ending in an "add" tile while the grid is shown. Tapping that tile removes it and opens the
 * gallery to pick a video. The picked path is appended and the tile re-added, so it stays last.
 * The grid adapter is replaced after each change, and an image loader with memory and disc caches
 * is set up on create and cleared on destroy.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.editandroid.adapter.MergerListAdapter;
import com.video.editorandroid.utils.Utils;

import java.util.ArrayList;

public class MergerCollageActivity extends Activity {

	Button btnAddMerger;
	GridView gvMergerVideoList;
	
	Context mContext;
	ImageLoader imgLoader;
	/**
	 * Static, so it outlives any one instance; onCreate clears it before seeding so entries from
	 * an earlier visit do not reappear.
	 */
	public static ArrayList<String> pathList = new ArrayList<String>();
	private static final int RESULT_FROM_GALLERY = 11;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.merger_video_layout);
        initImageLoader();
        pathList.clear();
        pathList.add(Utils.outputVideoUrl);
        
        mContext = this;
        
        FindByID();
        setMergerListAdapter();
	}
	private void FindByID() {
		btnAddMerger = (Button)findViewById(R.id.btnMergeVideo);
		
		gvMergerVideoList = (GridView)findViewById(R.id.gvMergerList);
		gvMergerVideoList.setOnItemClickListener(ongriditemclick);
	}
	
	AdapterView.OnItemClickListener ongriditemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the sentinel tile reacts; taps on video tiles do nothing. Removing it before
			// the pick lets the new path land ahead of it, e.g. [out, add] becomes [out], then
			// [out, clip], then [out, clip, add].
			if(pathList.get(position).equalsIgnoreCase("add"))
			{
				pathList.remove("add");
				getVideofromGallery();
			}
		}
	};
	
	private void getVideofromGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		 intent.setType("video/*");
		 startActivityForResult(intent, RESULT_FROM_GALLERY);
		 
	}
	
	/**
	 * Each call appends the sentinel and sets a new adapter, so any earlier "add" entry must
	 * already be removed or the tile would appear twice.
	 */
	void setMergerListAdapter(){
		pathList.add("add");
		ListAdapter adapter = new MergerListAdapter(mContext);
		gvMergerVideoList.setAdapter(adapter);
	}
	
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// The keep-screen-on flag set in onCreate is cleared here and in onBackPressed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imgLoader != null){
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}
	
	class ViewHolder2{
		ImageView ivVideoThumb;
		TextView tvVideoName;
	}
	
	private void initImageLoader() {
		// RGB_565 halves bitmap memory compared with ARGB_8888 but drops alpha; thumbnails fade in
		// over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				   .cacheInMemory()
				   .cacheOnDisc()
				   
				   .bitmapConfig(Bitmap.Config.RGB_565)
				   .displayer(new FadeInBitmapDisplayer(400))
				   .build();
		// A weak memory cache lets cached bitmaps be reclaimed by the garbage collector under
		// memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())

				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options)
				.build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
    	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      
         super.onActivityResult(requestCode, resultCode, data);
         if (resultCode == RESULT_OK) {
             if (requestCode == RESULT_FROM_GALLERY) {
                 
              Uri selectedVideo = data.getData();
                 String[] filePath = { MediaStore.Images.Media.DATA };
                 // Resolves the picked content URI to a file-system path by reading the data
                 // column of the cursor's first row.
                 Cursor c = getContentResolver().query(selectedVideo,filePath, null, null, null);
                 c.moveToFirst();
                 int columnIndex = c.getColumnIndex(filePath[0]);
                 String picturePath = c.getString(columnIndex);
                 c.close();
                 pathList.add(picturePath);
                 setMergerListAdapter();
             }
         } else if (requestCode == RESULT_FROM_GALLERY) {
             // A cancelled pick brings the "add" tile back.
             setMergerListAdapter();
         }

    }

}
