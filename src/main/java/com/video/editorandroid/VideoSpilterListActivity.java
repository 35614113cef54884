/*
 * Shows every entry directly inside the folder given by the "projname" extra in a grid headed
 * "VIDEOS", storing absolute paths in the static videoList. When the "fromactivity" extra is
 * "editvideo", each entry is also passed to the media scanner with a MIME type taken from its
 * extension. Back returns to TabActionActivity.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import com.video.editandroid.adapter.VideoSpilterListAdapter;
import com.video.editandroid.tabtool.TabActionActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoSpilterListActivity extends Activity{
	
	
	public static ArrayList<String> videoList = null;
	GridView gvVideoList;
	VideoSpilterListAdapter adapter;
	
	TextView tvHeader;
	Context mContext;
	
	String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sanp_image_list);
		mContext = this;

		FindByID();
		
		Intent intent = getIntent();
		String projname = intent.getStringExtra("projname");
		// Read before getFileList, which branches on it.
		fromActivity = intent.getStringExtra("fromactivity");
		getFileList(projname);
		
	}

	private void FindByID() {
		gvVideoList = (GridView) findViewById(R.id.lvVideoList);
		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		Typeface tf = Typeface.createFromAsset(getAssets(), "milfcd.ttf");
		tvHeader.setTypeface(tf, Typeface.BOLD);
		tvHeader.setText("VIDEOS");
		
	}
	
	private void getFileList(String path) {
		videoList = new ArrayList<String>();
		File file = new File(path);
		String[] files = file.list();
		if (files != null) {
			for (String fileName : files) {
				File f = new File(path + "/" + fileName);
				
				
				// Neither branch filters by extension: every entry, folders included, is added to
				// the list.
				if(!fromActivity.equals("editvideo")){
					
					videoList.add(f.getAbsolutePath());
				}else{
					videoList.add(f.getAbsolutePath());
					
					// The extension is the text after the last dot: "clip.mp4" gives "mp4". A name
					// with no dot gives the whole name. The scanner gets its MIME type, "video/mp4".
					String[] filenameArray = f.getName().split("\\.");
					String extension = filenameArray[filenameArray.length-1];
					
					// getMimeTypeFromExtension returns null for an unknown extension, and that
					// null is passed to the scanner; the null callback means nothing is told when
					// scanning ends.
					MediaScannerConnection.scanFile(mContext, new String[] { f.getAbsolutePath() },new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)},null);
				}
			}
		}
		// Overwritten after listing, so later code in this activity no longer sees "editvideo".
		fromActivity = "videospilter";
		// The adapter gets only the activity, not the list.
		adapter = new VideoSpilterListAdapter(VideoSpilterListActivity.this);
		gvVideoList.setAdapter(adapter);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// CLEAR_TOP finishes activities above an existing TabActionActivity, after super has
		// already finished this one.
		Intent intent = new Intent(VideoSpilterListActivity.this,TabActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	
}
