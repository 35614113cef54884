/*
 * Plays one video and turns it into either split parts or a single JPEG snapshot, using ffmpeg
 * command lines. The video path arrives as an intent extra and is kept in the shared static
 * Utils.outputVideoUrl, which the share and processing steps read and which processVideo
 * overwrites with its result. The "fromactivity" extra picks the screen mode, and Utils.cmdSelect
 * picks which ffmpeg job runs. The play button, the seek bar and the polling seekrunnable keep the
 * seek bar and time label in step with playback. Create shows a progress dialog and runs
 * processVideo; two seconds after it finishes, the next activity opens and the process exits.
 */
package com.video.editorandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.video.editorandroid.extrautils.MySpinner;
import com.video.editorandroid.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyVideoViewActivity extends Activity implements  SeekBar.OnSeekBarChangeListener{

	/**
	 * When true, the next Play restarts from 0. It is set true on prepare and on completion, and
	 * false after a start or a user seek.
	 */
	Boolean isPlay=true;
	Context mContext;
	private VideoView videoView;
	Button btnPlay,btnShare,btnCreate;
	SeekBar seekVideo;
	TextView tvStartVideo,tvEndVideo,tvHeader;
    /**
     * spinResult is the part count as a string and is later parsed with Float.parseFloat; it falls
     * back to "2" whenever a custom entry is blank, rejected or cancelled.
     */
    String fromActivity,spinResult;

	LinearLayout llSpin;
	MySpinner spInput;
	TextView tvSpin,tvSpinHeader1,tvSpinHeader2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.myvideo_view_layout);
		mContext=this;
		Intent intent=getIntent();
		fromActivity=intent.getStringExtra("fromactivity");
		// Kept in the static Utils field rather than a local, so share and processVideo read the
		// same path.
		Utils.outputVideoUrl=intent.getStringExtra("videopath");
		FindByID();
		initVideoView();
		// "editactivity" shows the split controls and Create, "editsanpactivity" shows only
		// Create, and any other value shows Share.
		if(fromActivity.equals("editactivity"))
		{
			btnCreate.setVisibility(View.VISIBLE);  
			spInput.setVisibility(View.VISIBLE);
			tvSpinHeader1.setText("Spilt into");
			tvSpinHeader1.setVisibility(View.VISIBLE);
			tvSpinHeader2.setText(" Parts");
			tvSpinHeader2.setVisibility(View.VISIBLE);
			spinResult="2"; //DEFAULT SPILT VALUE IS 2
			// Picking "custom" opens a dialog for a typed count, with llSpin showing the typed
			// value; any other item becomes the count directly and hides llSpin.
			spInput.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					 spinResult= spInput.getItemAtPosition(position).toString();
					 if(spinResult.equalsIgnoreCase("custom"))
						{
						 openSpilterDialog(position);
						 llSpin.setVisibility(View.VISIBLE);
						}
					else{

						llSpin.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			tvHeader.setText("SPILT VIDEO");
			
		}
		else if(fromActivity.equals("editsanpactivity"))
		{		
			tvHeader.setText(getResources().getString(R.string.edit_videosnap));
			btnCreate.setVisibility(View.VISIBLE);
		}
		else
		{		
			btnShare.setVisibility(View.VISIBLE);
			tvHeader.setText("PREVIEW");
		}
	}
	
	private void FindByID() {
		btnPlay= (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onclickPlay);
		videoView =(VideoView) findViewById(R.id.videoview);
		btnShare =(Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnShare);
		btnCreate =(Button) findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(onclickbtnCreate);
		spInput= (MySpinner) findViewById(R.id.spInput);
		llSpin= (LinearLayout) findViewById(R.id.llSpin);
		// Tapping the custom-value row reopens the spinner's dropdown.
		llSpin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				spInput.performClick();
				
			}
		});
		tvSpin= (TextView) findViewById(R.id.tvSpin);
		tvSpinHeader1= (TextView) findViewById(R.id.tvSpinHeader);
		tvSpinHeader2= (TextView) findViewById(R.id.tvSpinHeader2);
		seekVideo=(SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo=(TextView) findViewById(R.id.tvLeftSeek);
		tvEndVideo=(TextView) findViewById(R.id.tvRightSeek);
		tvHeader= (TextView) findViewById(R.id.tvHeader);
		Typeface tf=Typeface.createFromAsset(getAssets(),"milfcd.ttf");
		tvHeader.setTypeface(tf,Typeface.BOLD);
	}
	private void initVideoView() {
		 videoView.setVideoPath(Utils.outputVideoUrl);
		 // Returning true consumes the touch, so tapping the video can only pause it, never start
		 // it.
		 videoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(videoView!=null && videoView.isPlaying())
				{
					videoView.pause();
					btnPlay.setBackgroundResource(R.drawable.play);
				}
				return true;
			}
		});
		 videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is in milliseconds, and the seek bar's max is set to it, so seek
				// bar progress, seekrunnable and onStopTrackingTouch all work in milliseconds.
				int duration = mp.getDuration();
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText(""+formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				videoView.seekTo(100);
				seekVideo.setProgress(0);
				seekVideo.setMax(duration);
				isPlay=true;
				// The split options depend on the length, so the spinner can only be filled once
				// the player is prepared.
				if(fromActivity.equals("editactivity"))
				initSpinner(duration);
			}

		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlay=true;
				tvStartVideo.setText("00:00");
				videoView.seekTo(100);
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
		});
	}
	/**
	 * Offers part counts 2 to 5 while each is at most half the length in seconds, adds 10 for
	 * videos of 20 s or more, and always ends with "custom". For a 9 s video, range is 4, giving
	 * 2, 3, 4, custom. For a 30 s video the list is 2, 3, 4, 5, 10, custom. Under 4 s, range is at
	 * most 1, so only "custom" appears.
	 */
	void initSpinner(int duration)
	{
		int dur=duration/1000; 
		
		int parts=2;
		ArrayList<String> arr=new ArrayList<String>();
		int range=(dur)/2;
		// The loop stops once i passes 5 or parts passes range. After parts reaches 6, iterations
		// only advance i.
		for(int i=0;parts<=range && i<=5;i++)
		{
			if(parts<=5)
			{arr.add(""+parts);
			parts++;}
		}
	if(dur>=20)
		{
		arr.add(""+10);
		}
	
		// Keeping "custom" last makes the second-to-last item the largest preset, which
		// openSpilterDialog uses as its upper limit.
		arr.add("custom");
		
		// Both the closed spinner and its dropdown rows are drawn in white bold text.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arr)
		{
		
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				  TextView v = (TextView) super.getView(position, convertView, parent);
				  v.setTextColor(Color.WHITE);
				  v.setTypeface(Typeface.DEFAULT_BOLD);
				 return v;
			}

			@SuppressLint("ResourceAsColor") @Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
			      View v = super.getDropDownView(position, convertView, parent);  
			      ((TextView) v).setTextColor(Color.WHITE); 
			      ((TextView) v).setTypeface(Typeface.DEFAULT_BOLD); 
			      
				return v;
			}
		
		
		
		};
		
	spInput.setAdapter(adapter);
	}
	Handler handler=new Handler();
	/**
	 * Polls every 500 ms while the video plays and stops rescheduling itself once playback stops,
	 * so every start has to post it again.
	 */
	Runnable seekrunnable=new Runnable() {

		@Override
		public void run() {
			if(videoView==null)
			{
				handler.removeCallbacks(seekrunnable);
			}
			else
			{
			if(videoView.isPlaying())	
			{
				int curPos =videoView.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvStartVideo.setText(""+formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable,500);
			}
			else{
				handler.removeCallbacks(seekrunnable);
				}	
			}	
		}
	};
	/**
	 * Formats minutes and leftover seconds; for example, 125000 ms gives 2 min and 125 − 120 = 5
	 * s, so "02:05". Minutes are not capped at 59, so 3700000 ms gives "61:40". The declared
	 * ParseException makes each caller wrap the call in try/catch.
	 */
	public static String formatTimeUnit(long millis) throws ParseException
	{
	    return String.format("%02d:%02d",
	        TimeUnit.MILLISECONDS.toMinutes(millis), 
	        TimeUnit.MILLISECONDS.toSeconds(millis) -
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
	        );
	}
	
	View.OnClickListener onclickPlay =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(videoView!=null && videoView.isPlaying())
			{
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
			else{
					// After a completion or a fresh prepare, playback restarts from 0; after a
					// pause or a seek, it resumes where the player stands.
					if(isPlay) 
						videoView.seekTo(0);
					isPlay=false;
					videoView.start();
					// The first progress update comes 500 ms after the start.
					handler.postDelayed(seekrunnable, 500);
					btnPlay.setBackgroundResource(R.drawable.pause);
			}
			
		}
	};
	View.OnClickListener onclickbtnShare =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(videoView!=null && videoView.isPlaying())
			{
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
			}
			Intent shareIntent=new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///"+Utils.outputVideoUrl));
			startActivity(Intent.createChooser(shareIntent, "Share Video"));
		}
	};
	/**
	 * pos is the spinner position that held "custom" when the dialog was opened.
	 */
	@SuppressWarnings("deprecation")
	void openSpilterDialog(final int pos)
	{
		tvSpin.setText("");
		final Dialog	dialog=new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_single_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		final EditText custParts=(EditText) dialog.findViewById(R.id.edInput1);
		TextView tvdialogHeader=(TextView) dialog.findViewById(R.id.tvDialogHeader);
		tvdialogHeader.setText("Enter Spilt Number");
		custParts.requestFocus();
		Button	dialogOk=(Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A blank entry leaves the dialog open and resets the count to 2.
				if(custParts.getText().length()<=0)
				{
					if(!spInput.getItemAtPosition(pos).toString().equalsIgnoreCase("custom"))	
					llSpin.setVisibility(View.GONE);
					spinResult="2";
					
					Toast.makeText(mContext, "It doesn't allow Blank!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					int val=Integer.parseInt(custParts.getText().toString());
					// The upper limit is the largest preset, or 2 when the list holds only
					// "custom". With the 30 s list the limit is 10, so 7 is accepted and 12 is
					// rejected; for a 3 s video, only 2 passes.
					int largeval=spInput.getCount()<2 ? 2 : Integer.parseInt(spInput.getItemAtPosition(spInput.getCount()-2).toString());
					if(val<2 || val>largeval)
					{
						custParts.setText("");
						Toast.makeText(mContext, "Degree Values Must Between 2 and "+largeval, Toast.LENGTH_SHORT).show();
						if(!spInput.getItemAtPosition(pos).toString().equalsIgnoreCase("custom"))	
						llSpin.setVisibility(View.GONE);
						spinResult="2";
					}	
					else
					{
						spinResult=val+"";
						tvSpin.setText(""+val);
						llSpin.setVisibility(View.VISIBLE);
						
						// The dialog closes only on a valid value; both error branches keep it
						// open for another try.
						dialog.dismiss();
					}
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custParts.getWindowToken(), 0);
			}
		});
		
		dialog.show();
		// Back or an outside tap resets the spinner to its first item and the count to 2.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				spInput.setSelection(0);
				spinResult="2";
				llSpin.setVisibility(View.GONE);
			}
		});
		
	}
	ProgressDialog pd =null;
	View.OnClickListener onclickbtnCreate =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(videoView!=null && videoView.isPlaying())
			{
				videoView.pause();
				handler.removeCallbacks(seekrunnable);
			}
			// Utils.cmdSelect decides the job: "vspilter" splits, and anything else takes a
			// snapshot. The snapshot message shows the seek bar position in whole seconds.
			if(Utils.cmdSelect.equals("vspilter"))
			{
				pd=new ProgressDialog(mContext);
				pd.setMessage("Spilting Video to " +spinResult+" Parts...");
				pd.setCancelable(false);
				pd.show();
			}
			else
			{
				String starttime=(seekVideo.getProgress()/1000)+"";
				pd=new ProgressDialog(mContext);
				pd.setMessage("Snaping image at "+starttime+" Sec... ");
				pd.setCancelable(false);
				pd.show();
				
			}
			
			new processVideo().execute();
		}
	};
	/**
	 * Runs ffmpeg off the main thread and hands the output path on through Utils.outputVideoUrl.
	 */
	private class processVideo extends AsyncTask<Void,Void,Boolean>
	{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			
			String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name);
			// Both the split folder and the snapshot are written inside the app folder.
			File mainfolder = new File(path);
			if(!mainfolder.exists())
			{
				mainfolder.mkdirs();
			}
			
			if(Utils.cmdSelect.equals("vspilter"))
			{
				// Segment length in seconds; a 30 s video split into 3 parts gives 10.0, which is
				// passed as -segment_time.
				float duration=(float) (videoView.getDuration())/1000;
				float vlength=duration/Float.parseFloat(spinResult);
				
				String inputpath=""+Utils.outputVideoUrl;
				String filename=new File(Utils.outputVideoUrl).getName();
				// The folder name uses the text before the first dot and the extension uses the
				// text after the last dot, so "a.b.mp4" gives "a" and "mp4".
				String[]	filenameArray=filename.split("\\.");
				String extension=filenameArray[filenameArray.length-1];
				
				// The millisecond timestamp gives each run its own folder.
				File folder=new File(path, filenameArray[0]+"_"+System.currentTimeMillis());
				if(!folder.exists())
					{
					folder.mkdirs();
					}
				
				String outputpath= folder.getAbsolutePath();
				// Audio and video are stream-copied, and the timestamps of each segment are reset
				// to start at zero.
				String cmd[]={"ffmpeg","-y", "-i",inputpath,"-acodec","copy","-f","segment","-segment_time",vlength+"","-vcodec","copy","-reset_timestamps","1","-map","0","-preset","ultrafast",outputpath+"/SPILTVIDEO%2d."+extension};
				FFmpegcmd.ffmpeg(cmd);
				
				// After a split, the shared path points at the folder of parts, which is passed on
				// as "projname".
				Utils.outputVideoUrl=outputpath;
			}
			else
			{
				String inputpath=""+Utils.outputVideoUrl;
				String filenameArray[]=new File(Utils.outputVideoUrl).getName().split("\\.");
				String outputpath=path+"/SNAP_"+filenameArray[0]+"_"+System.currentTimeMillis()+".jpg";
				// The frame time is the player's current position in fractional seconds, so 12345
				// ms gives "12.345".
				String starttime=(videoView.getCurrentPosition()/1000f)+"";
				// -vframes 1 writes exactly one image to the JPEG path.
				String cmd[]={"ffmpeg","-y","-i",inputpath,"-ss",starttime,"-f","image2","-vframes","1","-preset","ultrafast",outputpath};
				FFmpegcmd.ffmpeg(cmd);
				Utils.outputVideoUrl=outputpath;
			}
				
			// The result is always true, and onPostExecute does not read it.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Waits 2 s before runnable dismisses the progress dialog and moves on.
			handler.postDelayed(runnable, 2000);
		}
	}
	/**
	 * Opens the split list for a split or the image viewer for a snapshot, then System.exit(0)
	 * ends the whole process right after startActivity.
	 */
	Runnable runnable =new Runnable() {
		
		@Override
		public void run() {
			if(pd!=null && pd.isShowing())
			pd.dismiss();
			handler.removeCallbacks(runnable);
			Intent intent;
			if(Utils.cmdSelect.equals("vspilter"))
			{
			intent= new Intent(mContext, VideoSpilterListActivity.class);
			intent.putExtra("fromactivity","editvideo");
			intent.putExtra("projname",Utils.outputVideoUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			else
			{
				intent=new Intent(mContext,GifViewerActivity.class);
				intent.putExtra("fromactivity", "imgviewer");
				intent.putExtra("imgpath",Utils.outputVideoUrl);
			}
					startActivity(intent);
			System.exit(0);
		}
	};
	/**
	 * Pauses and stops the polling before finishing, so seekrunnable does not keep rescheduling.
	 */
	@Override
	public void onBackPressed() {
		if(videoView!=null && videoView.isPlaying())
		{
			videoView.pause();
			handler.removeCallbacks(seekrunnable);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView!=null && videoView.isPlaying())
		{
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

		 /**
		  * Seeking takes effect only on release and leaves playback paused. isPlay is set false so
		  * the next Play resumes from the chosen point instead of restarting at 0.
		  */
		 @Override
		 public void onStopTrackingTouch(SeekBar seekBar) {
			 if(videoView!=null && videoView.isPlaying())
			{
				 videoView.pause();
				 handler.removeCallbacks(seekrunnable);
				btnPlay.setBackgroundResource(R.drawable.play);
			}
			  int progress=seekBar.getProgress();
			  videoView.seekTo(progress);
			  isPlay=false;
			  seekBar.setProgress(progress);
			  try {
					tvStartVideo.setText(""+formatTimeUnit(progress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
		 }
}
