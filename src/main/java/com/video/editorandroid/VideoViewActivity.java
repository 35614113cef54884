/*
 * Plays one video from the path in the "videopath" extra, with a play/pause button, a seek bar,
 * elapsed and total time labels, a command grid, and a share button shown only when "fromactivity"
 * is "result". The path is kept in Utils.outputVideoUrl, which initVideoView and the share button
 * read. While the video plays, seekrunnable repeats every 500 ms to move the seek bar and elapsed
 * label; pausing, seeking, completion, sharing and leaving remove it. Back finishes when opened
 * from "main" and otherwise opens TabActionActivity.
 */
package com.video.editorandroid;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.editandroid.adapter.CommandListAdapter;
import com.video.editandroid.tabtool.TabActionActivity;
import com.video.editorandroid.utils.Utils;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	private VideoView videoView;
	Button btnPlay,btnShare;
	
	GridView gvCommandList;
	
	SeekBar seekVideo;
	
	TextView tvStartVideo,tvEndVideo;
	
	String fromactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view_layout);
		
		Intent intent = getIntent();
		// Replaces whatever the shared field held with this extra's value.
		Utils.outputVideoUrl = intent.getStringExtra("videopath");
		fromactivity = intent.getStringExtra("fromactivity");
		FindByID();
		
		if(fromactivity.equals("result")){
			btnShare.setVisibility(View.VISIBLE);
		}
		
		// Needs FindByID first, since it uses videoView and both time labels.
		initVideoView();
		
		CommandListAdapter adapter = new CommandListAdapter(VideoViewActivity.this);
		gvCommandList.setAdapter(adapter);
		
	}

	private void FindByID() {
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onclickPlay);
		
		videoView = (VideoView)findViewById(R.id.videoview);
		
		btnShare = (Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnShare);
		
		gvCommandList = (GridView) findViewById(R.id.gvCommandList);
		
		seekVideo = (SeekBar)findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		
		
		tvStartVideo = (TextView)findViewById(R.id.tvLeftSeek);
		tvEndVideo = (TextView)findViewById(R.id.tvRightSeek);
	}
	
	View.OnClickListener onclickbtnShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pauses first so playback and polling stop while the chooser is open.
			if(videoView != null && videoView.isPlaying()){
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
			}
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + Utils.outputVideoUrl));
			startActivity(Intent.createChooser(shareIntent, "Share Video"));
		} 
	};
	
	/**
	 * When true, the next Play rewinds to 0. onPrepared and onCompletion set it, and the first
	 * start or a seek clears it, so Play after Pause or a seek resumes from that position.
	 */
	boolean isPlay = true;
	View.OnClickListener onclickPlay = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			
			if(videoView != null && videoView.isPlaying()){
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}else{
				// After prepare or completion the player sits at 100 ms, so that first Play
				// rewinds to 0; later Plays resume where playback stopped.
				if(isPlay){
					videoView.seekTo(0);
				}
				isPlay = false;
				videoView.start();
				// The first seek bar update comes 500 ms after start.
				handler.postDelayed(seekrunnable, 500);
				btnPlay.setBackgroundResource(R.drawable.pause);
			}
		}
	};
	
	Handler handler = new Handler();
	/**
	 * Reposts itself every 500 ms only while playing; once the video is paused or stopped, the
	 * chain ends on its next run.
	 */
	Runnable seekrunnable = new Runnable() {
		
		@Override
		public void run() {
			if(videoView == null){
				handler.removeCallbacks(seekrunnable);
			}
			else if(videoView.isPlaying())
			{
				int current = videoView.getCurrentPosition();
				// Position and bar both count milliseconds, because onPrepared sets the bar's max
				// to the duration.
				seekVideo.setProgress(current);
				
				try {
					tvStartVideo.setText(""+formatTimeUnit(current));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 500);
				
				
			}else{
				handler.removeCallbacks(seekrunnable);
			}
		}
	};
	
	private void initVideoView(){
		
		videoView.setVideoPath(Utils.outputVideoUrl);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	
            	tvStartVideo.setText("00:00");
            	try {
					tvEndVideo.setText(""+formatTimeUnit(mp.getDuration()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
            	
            	// Parks the player at 100 ms while the bar and label show 0; isPlay, set below,
            	// makes the next Play rewind to 0.
            	videoView.seekTo(100);

        		seekVideo.setProgress(0);
        		// Example: a 125000 ms clip gives a bar range of 0 to 125000 and a total label of
        		// "02:05".
        		seekVideo.setMax(mp.getDuration());
        		
        		isPlay = true;
            }
        });
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				
				isPlay = true;
				// Restores the same parked state as onPrepared and turns the button back to Play.
				videoView.seekTo(100);
				
				tvStartVideo.setText("00:00");
				
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				
				btnPlay.setBackgroundResource(R.drawable.play);
				
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		
		if(videoView != null && videoView.isPlaying()){
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
		}
		
		// For "main", finishing returns to whatever started this screen; any other value opens
		// TabActionActivity without finishing this one here.
		if(fromactivity.equals("main")){
			finish();
		}else{
			Intent intent = new Intent(VideoViewActivity.this,TabActionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView != null && videoView.isPlaying()){
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// Only the release of a drag seeks, since onProgressChanged does nothing; a playing video
		// is paused and must be restarted with Play.
		if(videoView != null && videoView.isPlaying()){
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
			btnPlay.setBackgroundResource(R.drawable.play);
		}
		
		int progress = seekBar.getProgress();
		videoView.seekTo(progress);
		// Cleared so the next Play resumes from the chosen position instead of rewinding.
		isPlay = false;
		seekBar.setProgress(progress);
		try {
			tvStartVideo.setText(""+formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	// Formats milliseconds as mm:ss
	public static String formatTimeUnit(long millis) throws ParseException {
		
		// Minutes are whole minutes and seconds the remainder: 125000 ms gives 2 and 125 - 120 =
		// 5, so "02:05". Minutes are not capped at 59, so 3900000 ms gives "65:00".
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		
	}
	
	
	
}
