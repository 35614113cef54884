/*
 * Shows one media file chosen by the launching intent: a GIF, a still image, or an audio file.
 * onCreate reads the "fromactivity" extra to pick the mode and the extra that holds the path. It
 * then hides every content view and reveals only the ones for that mode. GIFs are not drawn until
 * the window gains focus, when initWebView embeds the file in a WebView page sized to the measured
 * frame. The share button and the back key branch on the same mode string, and tapping the audio
 * row hands the file to an external player.
 */
package com.video.editorandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.editandroid.tabtool.TabActionActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifViewerActivity extends Activity {
	
	WebView webView;
	ImageView ivImage,ivVideoFrame;
	LinearLayout llAudio;
	TextView tvAudioName;
	Button btnShare;
	String fromActivity,resultPath;
	InputStream fileInputStream = null;
	
	FrameLayout flViewer;
	
	/**
	 * Starts true so the GIF page is built on the first focus gain only; the focus handler clears
	 * it after initWebView.
	 */
	boolean isResume = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifviewer_layout);
        FindByID();
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromactivity");
        
        // Any mode string other than the three image modes falls through to the audio branch,
        // which reads "audiopath" instead.
        if(fromActivity.equals("gifviewer")){
        	 resultPath = intent.getStringExtra("gifpath");
        	 // HideView runs before each branch shows its own views, so views left visible by the
        	 // layout do not overlap the chosen content.
        	 HideView();
        	 webView.setVisibility(View.VISIBLE);
        	 ivVideoFrame.setVisibility(View.VISIBLE);
        }else if(fromActivity.equals("imgviewer")){
        	resultPath = intent.getStringExtra("imgpath");
        	 Bitmap bmpTemp = BitmapFactory.decodeFile(resultPath);
        	 HideView();
        	 ivImage.setVisibility(View.VISIBLE);
        	 ivImage.setImageBitmap(bmpTemp);
        	 ivVideoFrame.setVisibility(View.VISIBLE);
        }else if(fromActivity.equals("listviewer")){
        	resultPath = intent.getStringExtra("imgpath");
        	// The suffix test alone picks GIF or still image; e.g. "/x/clip.gif" goes to the
        	// WebView and "/x/photo.jpg" is decoded into ivImage.
        	if(resultPath.endsWith("gif"))
        	{
        		File imgFile=new File(resultPath);
        		try {
        			fileInputStream = new FileInputStream(imgFile);
        			fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        		HideView();
   	        	 webView.setVisibility(View.VISIBLE);
   	        	 ivVideoFrame.setVisibility(View.VISIBLE);
        	}else
        	{
	        	Bitmap bmpTemp = BitmapFactory.decodeFile(resultPath);
	        	HideView();
	        	ivImage.setVisibility(View.VISIBLE);
	        	ivImage.setImageBitmap(bmpTemp);
        	}
        	ivVideoFrame.setVisibility(View.VISIBLE);
        }else{
        	resultPath = intent.getStringExtra("audiopath");
        	HideView();
        	File file = new File(resultPath);
        	// Only the last path segment is shown; e.g. "/music/song.mp3" displays "song.mp3".
        	tvAudioName.setText(""+file.getName());
        	llAudio.setVisibility(View.VISIBLE);
        }
        
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// the height will be set at this point
		if (isResume && (fromActivity.equals("gifviewer") || resultPath.endsWith("gif"))) {
	    	initWebView();
			isResume =false;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		// These pixel sizes are written into the img style, stretching the GIF to fill the frame;
		// e.g. a 720x1080 frame yields "width:720px; height:1080px;".
		int height = flViewer.getHeight();
    	int width = flViewer.getWidth();
    	        
        // File access is turned on because the img src is a file URI built from resultPath.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        String data = "<html><head><meta http-equiv=Content-Type content=text/html; charset=utf-8 />" +
        		"<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, " +
        		"width=device-width\" /></head> ";
        
        data+= "<body  style=\"margin: 0; padding: 0\">"+
        		"<img style=\"width:"+width+"px; height:"+height+"px;\" src=\""+Uri.fromFile(new File(resultPath)).toString()+"\" /></body></html>";
    	
        // The page is passed as a string with an empty base URL, so only the absolute file URI in
        // src locates the image.
        webView.loadDataWithBaseURL("", data , "text/html", "utf-8", "");
	}
	
	private void FindByID() {
		
		webView = (WebView)findViewById(R.id.webView);
		ivImage = (ImageView)findViewById(R.id.ivImage);
		ivVideoFrame = (ImageView)findViewById(R.id.videoframe);
		flViewer = (FrameLayout)findViewById(R.id.flViewer);
		tvAudioName = (TextView)findViewById(R.id.tvAudioName);
		llAudio = (LinearLayout)findViewById(R.id.llAudio);
		
		llAudio.setOnClickListener(onclickAudioPlay);
		
		btnShare = (Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnShare);
	}
	
	private void HideView() {
		
		webView.setVisibility(View.GONE);
		ivImage.setVisibility(View.GONE);
		llAudio.setVisibility(View.GONE);
		ivVideoFrame.setVisibility(View.GONE);
	}
	
	View.OnClickListener onclickbtnShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent shareIntent =new Intent(Intent.ACTION_SEND);            
            if(fromActivity.equals("gifviewer")){
            	
            	shareIntent.setType("image/gif");
            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+resultPath));
            	startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }else if(fromActivity.equals("listviewer")){
            	
            	if(resultPath.endsWith("gif"))
            	{
            		shareIntent.setType("image/gif");
            	}else
            	{
            		shareIntent.setType("image/jpeg");
            	}
            	
            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+resultPath));
            	startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }else if(fromActivity.equals("imgviewer")){
            	
            	shareIntent.setType("image/jpeg");
            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+resultPath));
            	startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }else if(fromActivity.equals("audioviewer")){
            	
            	shareIntent.setType("audio/*");
            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+resultPath));
            	startActivity(Intent.createChooser(shareIntent, "Share Audio"));
            }
		}
	};
	
	View.OnClickListener onclickAudioPlay = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ACTION_VIEW with the file URI and a generic audio type leaves the choice of player
			// to the system.
			Intent playerIntent = new Intent();
            playerIntent.setAction(Intent.ACTION_VIEW);
            File file = new File(resultPath);
            playerIntent.setDataAndType(Uri.fromFile(file),"audio/*");
            startActivity(playerIntent);
		}
	};
	
	@Override
	public void onBackPressed() {
		// In listviewer mode the activity just finishes; other modes bring up TabActionActivity,
		// and FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of it in the
		// task.
		if(fromActivity.equals("listviewer"))
		{
			finish();
		}else
		{
			Intent intent = new Intent(this,TabActionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
