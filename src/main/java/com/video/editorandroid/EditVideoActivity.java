/*
 * Lets the user choose a time range of one video with a two-thumb slice seek bar, set options for
 * the current editing mode, and run one FFmpeg command built from those choices. The mode is the
 * shared Utils.cmdSelect string, and the source path comes from the launching intent into
 * Utils.outputVideoUrl. init shows the mode's controls when the window first gains focus. The
 * create button reads the start and stop kept in VideoPlayerState, maps on-screen watermark or
 * crop positions to video pixels, stores the output path back in Utils.outputVideoUrl and starts
 * processVideo off the UI thread. When FFmpeg returns, the output may be renamed or media-scanned,
 * and two seconds later a runnable opens a viewer for the result and ends the process.
 */
package com.video.editorandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.video.editandroid.sticker.StickerTabActivity;
import com.video.editorandroid.extrautils.MySpinner;
import com.video.editorandroid.extrautils.TouchClass;
import com.video.editorandroid.extrautils.VideoPlayerState;
import com.video.editorandroid.extrautils.VideoSliceSeekBar;
import com.video.editorandroid.utils.BitmapCompression;
import com.video.editorandroid.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Working state lives in fields shared by the click listeners, dialogs and result callbacks.
 * spinResult, selectedImage, isResult and pd are written in one callback and read in another, so
 * the order in which those callbacks run matters when any of them is changed.
 */
public class EditVideoActivity extends Activity {
	private TextView tvLeftSeek;
	private TextView tvRightSeek;
	/**
	 * Both thumbs are in milliseconds of the loaded video, because onPrepared sets the bar's
	 * maximum to the player's duration; the listener copies them into videoPlayerState.
	 */
	VideoSliceSeekBar videoSliceSeekBar;
	private VideoView videoView;
	Button btnPlay, btnCreate, btnDone, btnAddWaterMark;
	/**
	 * Carries the source filename and the selected start and stop. It is handed back through
	 * onRetainNonConfigurationInstance and picked up again in onCreate, so a configuration change
	 * keeps the selection.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	EditText edInput;
	FrameLayout flWaterMark, flWaterSpin;
	LinearLayout llInput, llWaterMark;
	TextView tvWaterMark, tvSpinHeader, tvHeader;
	MySpinner spinnerWatermark;
	/**
	 * Crop overlay shown only in vcrop mode; init gives it a blank bitmap sized like the video
	 * view, so its crop rectangle is in video-view pixels.
	 */
	CropImageView croppedView = null;
	/**
	 * Bitmap for the image and sticker watermark modes, set by onActivityResult. When the command
	 * is built it is replaced by a copy scaled to the watermark's size in video pixels.
	 */
	Bitmap selectedImage;
	/**
	 * The three request codes tell onActivityResult which picker returned: the gallery, the text
	 * watermark editor or the sticker screen.
	 */
	private static final int RESULT_FROM_GALLERY = 99;
	private static final int RESULT_FROM_STICKERWATERMARK = 97;
	private static final int RESULT_FROM_TEXTWATERMARK = 98;
	ImageView ivWaterMark;
	Context mContext;
	/**
	 * Opens the picker that matches the mode. Each picker answers with its own request code, and
	 * onActivityResult then shows the chosen image in ivWaterMark. Any mode other than vwatermark
	 * and vtextmark goes to the sticker screen.
	 */
	View.OnClickListener onclickbtnAddWaterMark = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.cmdSelect.equals("vwatermark")) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Pick Photo"),
						RESULT_FROM_GALLERY);
			} else if (Utils.cmdSelect.equals("vtextmark")) {
				Intent intent = new Intent(mContext,
						WaterMarkTextEditorActivity.class);
				startActivityForResult(intent, RESULT_FROM_TEXTWATERMARK);
			} else {
				Intent intent = new Intent(mContext, StickerTabActivity.class);
				startActivityForResult(intent, RESULT_FROM_STICKERWATERMARK);
			}
		}
	};
	/**
	 * Builds the FFmpeg argument list for the current mode, shows a non-cancelable progress dialog
	 * and starts processVideo. The early returns (missing watermark bitmap, PNG write failure,
	 * blank snapshot interval) dismiss any dialog already shown and start no command.
	 */
	View.OnClickListener onclickbtnCreate = new OnClickListener() {

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public void onClick(View v) {
			// A new ProgressDialog is created on every click and kept in pd, so the runnable that
			// runs after processing can dismiss it.
			pd = new ProgressDialog(mContext);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
			// Creates the app folder on external storage, which holds every output file and the
			// temporary watermark PNG.
			File mainfolder = new File(path);
			if (!mainfolder.exists()) {
				mainfolder.mkdirs();
			}
			String outputpath, starttime, duration, inputpath;
			String[] cmd = null;
			inputpath = Utils.outputVideoUrl + "";
			File f = new File(Utils.outputVideoUrl);
			// The extension is the text after the last dot of the current file's name.
			// "clip.final.mp4" gives "mp4", and a name with no dot gives the whole name.
			String[] filenameArray = f.getName().split("\\.");
			String extension = filenameArray[filenameArray.length - 1];
			// This default output path keeps the source extension. The audio, convert, GIF and
			// snapshot branches replace it.
			outputpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name)
					+ "/VIDEO_" + System.currentTimeMillis() + "." + extension;
			// Dividing by 1000 turns the thumb positions, stored in milliseconds, into seconds for
			// -ss and -t.
			starttime = (videoPlayerState.getStart() / 1000) + "";
			duration = (videoPlayerState.getDuration() / 1000) + "";
			if (Utils.cmdSelect.equals("v2mp3")) {
				pd.setMessage("Extracting Audio...");
				pd.setCancelable(false);
				pd.show();

				// The audio stream is copied into an .mp4 container here. onPostExecute then
				// renames that file to the same base name with a .mp3 extension.
				outputpath = path + "/AUDIO_" + System.currentTimeMillis()
						+ ".mp4";
				// -vn drops the video stream, and -acodec copy keeps the audio as it is without
				// re-encoding.
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-vn", "-acodec", "copy",
						"-preset", "ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vcuttor")) {
				pd.setMessage("Trimming Video...");
				pd.setCancelable(false);
				pd.show();
				// Both streams are copied, so only the time range given by -ss and -t changes.
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-vcodec", "copy",
						"-acodec", "copy", "-preset", "ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vconvertor")) {
				// The spinner lists lowercase extensions. The new extension picks the output
				// container, while the streams are copied rather than re-encoded.
				String formatType = spinnerWatermark.getSelectedItem() + "";
				outputpath = path + "/VIDEO_" + System.currentTimeMillis()
						+ "." + formatType.toLowerCase();
				pd.setMessage("Converting Video to " + formatType
						+ " Format...");
				pd.setCancelable(false);
				pd.show();
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-vcodec", "copy",
						"-acodec", "copy", "-preset", "ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vcompress")) {
				pd.setMessage("Compressing Video...");
				pd.setCancelable(false);
				pd.show();
				// Compress quality maps to a video bitrate: High 500k, Medium 400k, Low 320k, with
				// 500k when nothing matches.
				String outputformat = spinnerWatermark.getSelectedItem() + "";
				String quality = "500k";
				if (outputformat.equalsIgnoreCase("High")) {
					quality = "500k";
				} else if (outputformat.equalsIgnoreCase("Medium")) {
					quality = "400k";
				} else if (outputformat.equalsIgnoreCase("Low")) {
					quality = "320k";
				}
				// scale=-1:360 sets the height to 360 and lets FFmpeg choose the width that keeps
				// the aspect ratio. Video is re-encoded with libx264 at the chosen bitrate and
				// audio with aac at 96k.
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-b:v", quality, "-vf",
						"scale=-1:360", "-b:a", "96k", "-vcodec", "libx264",
						"-acodec", "aac", "-preset", "ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vslowmotion")) {
				pd.setMessage("Processing Video...");
				pd.setCancelable(false);
				pd.show();
				String outputformat = spinnerWatermark.getSelectedItem() + "";
				String quality = "2";
				if (outputformat != null) {
					quality = outputformat.replace("1/", "");
				}
				// Entries look like "1/3", and stripping "1/" leaves the stretch factor. A
				// 10-second selection at "1/3" gives quality 3, an output -t of 30 and
				// setpts=3*PTS.
				duration = Integer.parseInt(duration)
						* Integer.parseInt(quality) + "";
				// -ss comes before -i, so it seeks the input. The -t after -i limits the output,
				// so it uses the stretched duration. -an drops audio, which is not slowed.
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-i",
						inputpath, "-t", duration, "-vf",
						"setpts=" + quality + "*PTS", "-an", "-preset",
						"ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vfastmotion")) {
				pd.setMessage("Processing Video...");
				pd.setCancelable(false);
				pd.show();
				String quality = spinnerWatermark.getSelectedItem() + "";
				// A 10-second selection at speed 3 gives an output -t of 3.3333333 and
				// setpts=1/3*PTS.
				duration = Float.parseFloat(duration)
						/ Integer.parseInt(quality) + "";
				// Speeds the video up by dividing its timestamps by the factor; audio is dropped
				// with -an here too.
				cmd = new String[] { "ve", "-y", "-ss", starttime, "-i",
						inputpath, "-t", duration, "-vf",
						"setpts=1/" + quality + "*PTS", "-an", "-preset",
						"ultrafast", outputpath };

			} else if (Utils.cmdSelect.equals("vwatermark")) {
				pd.setMessage("Adding WaterMark...");
				pd.setCancelable(false);
				pd.show();
				// inputfile stays null until the scaled PNG has been written; the filter graph
				// reads it.
				String inputfile = null;
				// Only the video's pixel width and height are read from the retriever; they are
				// used to map view coordinates to video coordinates.
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				float ix = ivWaterMark.getX();
				float iy = ivWaterMark.getY();
				float videowidth = Float.parseFloat(vwidth);
				float videoheight = Float.parseFloat(vheight);
				float videoviewwidth = videoView.getWidth();
				float videoviewheight = videoView.getHeight();
				// Each view coordinate is scaled by video size over view size. With a 1280-wide
				// video shown 640 wide, a watermark at view x 100 is placed at video x 200.
				int xx = (int) ((videowidth * ix) / videoviewwidth);
				int yy = (int) ((videoheight * iy) / videoviewheight);
				float imgw = ivWaterMark.getWidth();
				float imgh = ivWaterMark.getHeight();
				// The watermark's on-screen size is mapped the same way, so it covers the same
				// share of the frame in the output. Two pixels are added to the height.
				int scalex = (int) ((videowidth * imgw) / videoviewwidth);
				int scaley = (int) ((videoheight * imgh) / videoviewheight) + 2;
				// No image has been chosen yet, so the user is told and no command is started.
				if (selectedImage == null) {
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}
				FileOutputStream fOut = null;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The watermark PNG always goes to the same tmp.png in the app folder. Any earlier
				// one is deleted first, so the filter reads only this run's image.
				String imageSDCard = "tmp.png";
				File file = new File(dir, imageSDCard);
				if (file.exists()) {
					file.delete();
				}
				try {
					if (selectedImage != null) {
						fOut = new FileOutputStream(file);
						// Scaling to scalex by scaley makes the overlay's pixel size match where
						// it was placed on screen.
						selectedImage = Bitmap.createScaledBitmap(
								selectedImage, scalex, scaley, true);
						selectedImage.compress(
								Bitmap.CompressFormat.PNG, 90, fOut);
						fOut.flush();
						fOut.close();
						inputfile = path + "/" + imageSDCard;
					}
				}

				catch (Exception e) {
					// On any failure while writing the PNG, the stream is closed if it was opened,
					// the dialog is dismissed and the command is skipped.
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException ignored) {
					}
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}

				// movie= loads the PNG written above as a second source, and overlay places its
				// top-left corner at the mapped xx:yy. -ss/-t before the input seek and cut it;
				// the -t before the output path limits the output to the same length.
				cmd = new String[] {
						"ffmpeg",
						"-y",
						"-ss",
						starttime,
						"-t",
						duration,
						"-i",
						inputpath,
						"-vf",
						"movie=" + inputfile
								+ " [watermark]; [in][watermark] overlay=" + xx
								+ ":" + yy + " [out]", "-c:a", "copy",
						"-strict", "experimental", "-preset", "ultrafast",
						"-t", duration, outputpath };
			} else if (Utils.cmdSelect.equals("vcrop")) {
				pd.setMessage("Cropping Video...");
				pd.setCancelable(false);
				pd.show();
				// Crop needs the video's pixel size to turn the crop rectangle, measured on the
				// view, into video pixels.
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				float videowidth = Float.parseFloat(vwidth);
				float videoheight = Float.parseFloat(vheight);
				float videoviewwidth = videoView.getWidth();
				float videoviewheight = videoView.getHeight();
				// The crop view's bitmap has the video view's size, so this rectangle is in view
				// pixels. With a 1920x1080 video in a 960x540 view, a rectangle of left 100, top
				// 50, right 500, bottom 250 becomes x=200, y=100, w=800, h=400.
				RectF cropRect = croppedView.getActualCropRect();
				int tempLeft = (int) ((cropRect.left * videowidth) / videoviewwidth);
				int tempRight = (int) ((cropRect.right * videowidth) / videoviewwidth);
				int tempTop = (int) ((cropRect.top * videoheight) / videoviewheight);
				int tempBottom = (int) ((cropRect.bottom * videoheight) / videoviewheight);

				int width = (tempRight - tempLeft);
				int height = (tempBottom - tempTop);

				cmd = new String[] {
						"ffmpeg",
						"-y",
						"-ss",
						starttime,
						"-t",
						duration,
						"-i",
						inputpath,
						"-vf",
						"crop=w=" + width + ":h=" + height + ":x=" + tempLeft
								+ ":y=" + tempTop, "-c:a", "copy", "-strict",
						"experimental", "-preset", "ultrafast", outputpath };
			} else if (Utils.cmdSelect.equals("vresizer")) {
				pd.setMessage("Resizing Video...");
				pd.setCancelable(false);
				pd.show();
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				// The trailing "X" is removed from the spinner entry, so "1/2X" becomes "1/2" and
				// "3X" becomes "3".
				String sizepower = spinnerWatermark.getSelectedItem().toString()
						.replace("X", "")
						+ "";
				int scalex = 0;
				int scaley = 0;
				// fractional factors such as "1/2" scale down, whole numbers scale up
				String[] sp = sizepower.split("/");
				// Two parts means a fraction. A 1280x720 video at "1/2" gives scale=640:360.
				if (sp.length == 2) {
					scalex = (int) (Float.parseFloat(vwidth) * (Float
							.parseFloat(sp[0]) / Float.parseFloat(sp[1])));
					scaley = (int) (Float.parseFloat(vheight) * (Float
							.parseFloat(sp[0]) / Float.parseFloat(sp[1])));
					cmd = new String[] { "ffmpeg", "-y", "-ss", starttime, "-t",
							duration, "-i", inputpath, "-vf",
							"scale=" + scalex + ":" + scaley, "-c:a", "copy",
							"-strict", "experimental", "-preset", "ultrafast",
							outputpath };
				} else {
					// A whole number multiplies both sides: a 1280x720 video at "2" gives
					// scale=2560:1440.
					scalex = Integer.parseInt(vwidth)
							* Integer.parseInt(sizepower);
					scaley = Integer.parseInt(vheight)
							* Integer.parseInt(sizepower);
					cmd = new String[] { "ffmpeg", "-y", "-ss", starttime, "-t",
							duration, "-i", inputpath, "-vf",
							"scale=" + scalex + ":" + scaley, "-c:a", "copy",
							"-strict", "experimental", "-preset", "ultrafast",
							outputpath };
				}
			} else if (Utils.cmdSelect.equals("v2gif")) {
				pd.setMessage("Converting Video to GIF...");
				pd.setCancelable(false);
				pd.show();
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				// A GIF output gets its own name prefix and the .gif extension instead of the
				// source extension.
				outputpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/GIFVID_" + System.currentTimeMillis() + ".gif";
				// The GIF is half the video's width and height, and -r 10 sets 10 frames per
				// second. A 1280x720 source gives -s 640x360.
				int vvwidth = Integer.parseInt(vwidth) / 2;
				int vvheight = Integer.parseInt(vheight) / 2;

				cmd = new String[] { "ffmpeg", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-f", "gif", "-r", "10",
						"-s", vvwidth + "x" + vvheight, "-preset", "ultrafast",
						outputpath };
			} else if (Utils.cmdSelect.equals("vtextmark")) {
				pd.setMessage("Adding WaterMark...");
				pd.setCancelable(false);
				pd.show();
				// Same steps as the image watermark, except that the bitmap is the shared
				// Utils.txtimage, which is replaced by its scaled copy.
				String inputfile = null;
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				float ix = ivWaterMark.getX();
				float iy = ivWaterMark.getY();
				float videowidth = Float.parseFloat(vwidth);
				float videoheight = Float.parseFloat(vheight);
				float videoviewwidth = videoView.getWidth();
				float videoviewheight = videoView.getHeight();
				int xx = (int) ((videowidth * ix) / videoviewwidth);
				int yy = (int) ((videoheight * iy) / videoviewheight);
				float imgw = ivWaterMark.getWidth();
				float imgh = ivWaterMark.getHeight();
				int scalex = (int) ((videowidth * imgw) / videoviewwidth);
				int scaley = (int) ((videoheight * imgh) / videoviewheight) + 2;
				// Without a text image there is nothing to overlay, so the user is told and no
				// command is started.
				if (Utils.txtimage == null) {
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}
				FileOutputStream fOut = null;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String imageSDCard = "tmp.png";
				File file = new File(dir, imageSDCard);
				if (file.exists()) {
					file.delete();
				}
				try {
					if (Utils.txtimage != null) {
						fOut = new FileOutputStream(file);
						Utils.txtimage = Bitmap.createScaledBitmap(
								Utils.txtimage, scalex, scaley, true);
						Utils.txtimage.compress(
								Bitmap.CompressFormat.PNG, 90, fOut);
						fOut.flush();
						fOut.close();
						inputfile = path + "/" + imageSDCard;
					}
				}

				catch (Exception e) {
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException ignored) {
					}
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}

				// Same filter graph as the image watermark, with the PNG written from the text
				// bitmap as the second source.
				cmd = new String[] {
						"ffmpeg",
						"-y",
						"-ss",
						starttime,
						"-t",
						duration,
						"-i",
						inputpath,
						"-vf",
						"movie=" + inputfile
								+ " [watermark]; [in][watermark] overlay=" + xx
								+ ":" + yy + " [out]", "-c:a", "copy",
						"-strict", "experimental", "-preset", "ultrafast",
						"-t", duration, outputpath };

			} else if (Utils.cmdSelect.equals("vstickermark")) {
				pd.setMessage("Adding WaterMark...");
				pd.setCancelable(false);
				pd.show();
				// Sticker watermarks use selectedImage, which onActivityResult decodes from the
				// sticker screen's path, and then take the same path as the image watermark.
				String inputfile = null;
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(videoPlayerState.getFilename());
				String vheight = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String vwidth = metaRetriever
						.extractMetadata(metaRetriever.METADATA_KEY_VIDEO_WIDTH);
				release(metaRetriever);
				float ix = ivWaterMark.getX();
				float iy = ivWaterMark.getY();
				float videowidth = Float.parseFloat(vwidth);
				float videoheight = Float.parseFloat(vheight);
				float videoviewwidth = videoView.getWidth();
				float videoviewheight = videoView.getHeight();
				int xx = (int) ((videowidth * ix) / videoviewwidth);
				int yy = (int) ((videoheight * iy) / videoviewheight);
				float imgw = ivWaterMark.getWidth();
				float imgh = ivWaterMark.getHeight();
				int scalex = (int) ((videowidth * imgw) / videoviewwidth);
				int scaley = (int) ((videoheight * imgh) / videoviewheight) + 2;
				if (selectedImage == null) {
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}
				FileOutputStream fOut = null;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String imageSDCard = "tmp.png";
				File file = new File(dir, imageSDCard);
				if (file.exists()) {
					file.delete();
				}
				try {
					if (selectedImage != null) {
						fOut = new FileOutputStream(file);
						selectedImage = Bitmap.createScaledBitmap(
								selectedImage, scalex, scaley, true);
						selectedImage.compress(
								Bitmap.CompressFormat.PNG, 90, fOut);
						fOut.flush();
						fOut.close();
						inputfile = path + "/" + imageSDCard;
					}
				}

				catch (Exception e) {
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException ignored) {
					}
					Toast.makeText(mContext, "Watermark Not Added... ",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					return;
				}

				cmd = new String[] {
						"ffmpeg",
						"-y",
						"-ss",
						starttime,
						"-t",
						duration,
						"-i",
						inputpath,
						"-vf",
						"movie=" + inputfile
								+ " [watermark]; [in][watermark] overlay=" + xx
								+ ":" + yy + " [out]", "-c:a", "copy",
						"-strict", "experimental", "-preset", "ultrafast",
						"-t", duration, outputpath };
			} else if (Utils.cmdSelect.equals("vrotate")) {
				// spinResult holds the degree from the spinner or the custom dialog; init sets it
				// to "90" when rotate mode starts.
				pd.setMessage("Rotate Video on " + spinResult + " Degree...");
				pd.setCancelable(false);
				pd.show();
				// The rotate filter takes radians, so the degree is multiplied by PI/180; 90
				// becomes PI/2.
				cmd = new String[] { "ffmpeg", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-vf",
						"rotate=" + spinResult + "*PI/180", "-c:a", "copy",
						"-strict", "experimental", "-preset", "ultrafast",
						outputpath };
			} else if (Utils.cmdSelect.equals("vsnapatinterval")) {
				// An empty interval stops here, before any dialog is shown, so nothing needs
				// dismissing.
				if (edInput.getText().length() == 0) {
					Toast.makeText(mContext, "It doesn't allow Blank!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The snapshot folder is named after the source name up to its first dot, plus a
				// timestamp, so repeated runs never share a folder.
				String filename = new File(Utils.outputVideoUrl).getName();
				String[] ext = filename.split("\\.");

				File folder = new File(path, ext[0] + "_"
						+ System.currentTimeMillis());
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String interval = edInput.getText() + "";
				outputpath = folder.getAbsolutePath();
				pd.setMessage("Snapping image at Every " + interval + " Sec...");
				pd.setCancelable(false);
				pd.show();
				// fps=1/interval keeps one frame every interval seconds. An interval of 5 over a
				// 20-second range writes im1.jpg to im4.jpg into the folder.
				cmd = new String[] { "ffmpeg", "-y", "-ss", starttime, "-t",
						duration, "-i", inputpath, "-vf",
						"fps=fps=1/" + interval, "-preset", "ultrafast",
						outputpath + "/im%1d.jpg" };
			}
			// The output path is stored before the task starts because onPostExecute and the
			// result runnable read it back from Utils. For snapshots it is the folder, not a file.
			Utils.outputVideoUrl = outputpath;
			new processVideo(cmd).execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.edit_video_layout);
		mContext = this;
		Object o = getLastNonConfigurationInstance();
		if (o != null) {
			videoPlayerState = (VideoPlayerState) o;
		} else {
			Utils.outputVideoUrl = getIntent().getExtras().getString(
					"videopath");
			videoPlayerState.setFilename(Utils.outputVideoUrl);
		}
		FindByID();
		initVideoView();

	}

	/**
	 * Runs on the main thread; onPostExecute and the media-scan callback post the result runnable
	 * through it.
	 */
	Handler handler = new Handler();
	/**
	 * Dismisses the progress dialog and picks the viewer for the mode. GIF and audio open
	 * GifViewerActivity with different extras, snapshots open SnapImageListActivity with the
	 * folder, and every other mode opens VideoViewActivity.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			handler.removeCallbacks(runnable);
			Intent res;
			if (Utils.cmdSelect.equalsIgnoreCase("v2gif")) {
				res = new Intent(mContext, GifViewerActivity.class);
				res.putExtra("fromactivity", "gifviewer");
				res.putExtra("gifpath", Utils.outputVideoUrl);
			} else if (Utils.cmdSelect.equalsIgnoreCase("vsnapatinterval")) {
				res = new Intent(mContext, SnapImageListActivity.class);
				res.putExtra("projname", Utils.outputVideoUrl);
			} else if (Utils.cmdSelect.equalsIgnoreCase("v2mp3")) {
				res = new Intent(mContext, GifViewerActivity.class);
				res.putExtra("fromactivity", "audioviewer");
				res.putExtra("audiopath", Utils.outputVideoUrl);
			} else {
				res = new Intent(mContext, VideoViewActivity.class);
				res.putExtra("videopath", Utils.outputVideoUrl);
				res.putExtra("fromactivity", "result");
			}
			// CLEAR_TOP and NEW_TASK start the viewer as the front of a task. System.exit then
			// ends this process.
			res.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(res);
			System.exit(0);
		}
	};
	/**
	 * spinnerval is the raw spinner entry last picked; spinResult is the value in use, a degree or
	 * a "WxH" size, including a custom one typed in a dialog.
	 */
	String spinnerval, spinResult;
	/**
	 * Runs the argument list on a background thread and finishes on the UI thread. It has no
	 * cancel path and always reports true.
	 */
	private class processVideo extends AsyncTask<Void, Void, Boolean> {
		String[] args;

		public processVideo(String[] args) {
			this.args = args;
		}

		@Override
		protected Boolean doInBackground(Void... arguments) {

			// Blocks until FFmpeg returns, which is why this call stays in doInBackground and off
			// the main thread.
			FFmpegcmd.ffmpeg(args);
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Renames the audio .mp4 to .mp3 with the same base name in the app folder. The stored
			// path is updated so the viewer opens the renamed file.
			if (Utils.cmdSelect.equalsIgnoreCase("v2mp3")) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
				final File file = new File(Utils.outputVideoUrl);
				String[] filenameArray = file.getName().split("\\.");
				File newfile = new File(path, filenameArray[0] + ".mp3");
				file.renameTo(newfile);
				if (file.exists()) {
					file.delete();
				}
				Utils.outputVideoUrl = newfile.getAbsolutePath();
			}
			// These modes skip the media scan and go straight to the delayed runnable. All other
			// modes scan the output first so it appears in media listings.
			if (Utils.cmdSelect.equalsIgnoreCase("v2gif")
					|| Utils.cmdSelect.equalsIgnoreCase("v2mp3")
					|| Utils.cmdSelect.equalsIgnoreCase("vsnapatinterval")
					|| Utils.cmdSelect.equalsIgnoreCase("vspilter")

			) {
				handler.postDelayed(runnable, 2000);
			} else {

				try {
					MediaScannerConnection.scanFile(
							mContext,
							new String[] { Utils.outputVideoUrl },
							null,
							new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									handler.postDelayed(runnable, 2000);
								}
							});
				} catch (Exception e1) {
					handler.postDelayed(runnable, 2000);
				}
			}
		}
	}

	/**
	 * Binds the views and their listeners. The seek bar is told the screen width in pixels.
	 */
	private void FindByID() {

		tvLeftSeek = (TextView) findViewById(R.id.tvLeftSeek);
		tvRightSeek = (TextView) findViewById(R.id.tvRightSeek);

		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekbarVideo);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int widthPixels = displayMetrics.widthPixels;
		videoSliceSeekBar.setScreenSize(widthPixels);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		videoView = (VideoView) findViewById(R.id.videoview);
		spinnerWatermark = (MySpinner) findViewById(R.id.spWaterInput);
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(onclickbtnCreate);
		croppedView = (CropImageView) findViewById(R.id.cropperView);
		edInput = (EditText) findViewById(R.id.edInput);
		llInput = (LinearLayout) findViewById(R.id.llInput);
		btnAddWaterMark = (Button) findViewById(R.id.btnAddWaterMark);
		btnAddWaterMark.setOnClickListener(onclickbtnAddWaterMark);
		flWaterMark = (FrameLayout) findViewById(R.id.flWaterMark);
		ivWaterMark = (ImageView) findViewById(R.id.ivWaterMark);
		llWaterMark = (LinearLayout) findViewById(R.id.llWaterMarkSpin);
		llWaterMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spinnerWatermark.performClick();
			}
		});
		flWaterSpin = (FrameLayout) findViewById(R.id.flWaterInput);
		tvWaterMark = (TextView) findViewById(R.id.tvWaterMark);
		tvSpinHeader = (TextView) findViewById(R.id.tvSpinHeader);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		Typeface face = Typeface.createFromAsset(getAssets(), "milfcd.ttf");
		tvHeader.setTypeface(face, Typeface.BOLD);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	Boolean isResult = false;

	/**
	 * init runs on the first focus change only, once isResult is set. Crop mode in init reads the
	 * video view's measured size, which has been laid out by then. onActivityResult also sets
	 * isResult, so returning from a picker does not reset the controls.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isResult) {
			init();
		}
	}

	/**
	 * Resets every optional control with hideView, then sets the header, the spinner entries and
	 * any extra controls for the mode. Modes with spinner entries get a white bold adapter at the
	 * end.
	 */
	private void init() {
		isResult = true;
		Boolean isSpinner = false;
		ArrayList<String> arr = null;
		hideView();
		if (Utils.cmdSelect.equals("v2mp3")) {
			tvHeader.setText(getResources().getString(R.string.edit_videotomp));
		} else if (Utils.cmdSelect.equals("vcuttor")) {
			tvHeader.setText(getResources().getString(R.string.edit_trim));
		} else if (Utils.cmdSelect.equals("vconvertor")) {
			tvHeader.setText(getResources().getString(R.string.edit_convert));
			tvSpinHeader.setText("Video Format : ");
			isSpinner = true;
			arr = new ArrayList<String>();
			String[] format = { "avi", "flv", "mkv", "mov", "wmv", "mpg",
					"mpeg" };
			int length = format.length;
			File f = new File(Utils.outputVideoUrl);
			String[] filenameArray = f.getName().split("\\.");
			String extension = filenameArray[filenameArray.length - 1];
			for (int i = 0; i < length; i++) {
				String val = format[i];
				// The current extension is left out of the list, compared case-sensitively: a .mkv
				// source offers six formats, and a .mp4 source offers all seven.
				if (!val.equals(extension)) {
					arr.add(format[i]);
				}
			}

		} else if (Utils.cmdSelect.equals("vcompress")) {
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_compress));
			tvSpinHeader.setText("Compress Quality : ");
			arr = new ArrayList<String>();
			arr.add("High");
			arr.add("Low");
			arr.add("Medium");
		} else if (Utils.cmdSelect.equals("vslowmotion")) {
			isSpinner = true;
			tvHeader.setText(getResources()
					.getString(R.string.edit_slowmotion));
			tvSpinHeader.setText("Track Speed : ");
			arr = new ArrayList<String>();
			arr.add("1/2");
			arr.add("1/3");
			arr.add("1/4");
			arr.add("1/5");
			arr.add("1/6");
			arr.add("1/7");
			arr.add("1/8");
			arr.add("1/9");
			arr.add("1/10");

		} else if (Utils.cmdSelect.equals("vfastmotion")) {
			isSpinner = true;
			tvHeader.setText(getResources()
					.getString(R.string.edit_fastmotion));
			tvSpinHeader.setText("Track Speed : ");
			arr = new ArrayList<String>();
			arr.add("2");
			arr.add("3");
			arr.add("4");
			arr.add("5");
			arr.add("6");
			arr.add("7");
			arr.add("8");
			arr.add("9");
			arr.add("10");
		} else if (Utils.cmdSelect.equals("vwatermark")) {
			// Watermark modes install their own adapter and keep the spinner disabled.
			// onActivityResult enables it once an image has been chosen.
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_watermark));
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_spinner_dropdown_item, arr);
			spinnerWatermark.setAdapter(adapter);
			spinnerWatermark.setVisibility(View.VISIBLE);
			flWaterSpin.setVisibility(View.VISIBLE);
			spinnerWatermark.setEnabled(false);
			spinnerWatermark.setClickable(false);
			btnAddWaterMark.setVisibility(View.VISIBLE);
		} else if (Utils.cmdSelect.equals("vmerger")) {
			// merging needs no extra controls
		} else if (Utils.cmdSelect.equals("vcrop")) {
			tvHeader.setText(getResources().getString(R.string.edit_cropvideo));
			croppedView.setVisibility(View.VISIBLE);
			// A transparent bitmap the size of the video view gives the crop overlay a drawing
			// area that matches the video on screen.
			Bitmap bitmap = Bitmap.createBitmap(videoView.getWidth(),
					videoView.getHeight(), Config.ARGB_4444);
			croppedView.setImageBitmap(bitmap);
		} else if (Utils.cmdSelect.equals("vresizer")) {
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_resizevideo));
			tvSpinHeader.setText("Resize Video : ");
			arr = new ArrayList<String>();
			arr.add("2X");
			arr.add("3X");
			arr.add("4X");
			arr.add("1/2X");
			arr.add("1/3X");
			arr.add("1/4X");
		} else if (Utils.cmdSelect.equals("v2gif")) {
			tvHeader.setText(getResources().getString(R.string.edit_videotogif));
		} else if (Utils.cmdSelect.equals("vtextmark")) {
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_textwatermark));
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_spinner_dropdown_item, arr);
			spinnerWatermark.setAdapter(adapter);
			spinnerWatermark.setVisibility(View.VISIBLE);
			flWaterSpin.setVisibility(View.VISIBLE);
			spinnerWatermark.setEnabled(false);
			spinnerWatermark.setClickable(false);
			btnAddWaterMark.setVisibility(View.VISIBLE);
		} else if (Utils.cmdSelect.equals("vstickermark")) {
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_stickerwatermark));
			arr = new ArrayList<String>();
			arr.add("100X100");
			arr.add("200X200");
			arr.add("Custom");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_spinner_dropdown_item, arr);
			spinnerWatermark.setAdapter(adapter);
			spinnerWatermark.setVisibility(View.VISIBLE);
			flWaterSpin.setVisibility(View.VISIBLE);
			spinnerWatermark.setEnabled(false);
			spinnerWatermark.setClickable(false);
			btnAddWaterMark.setVisibility(View.VISIBLE);
		} else if (Utils.cmdSelect.equals("vrotate")) {
			isSpinner = true;
			tvHeader.setText(getResources().getString(R.string.edit_rotatevideo));
			tvSpinHeader.setText("Rotation Degree : ");
			arr = new ArrayList<String>();
			arr.add("90");
			arr.add("180");
			arr.add("270");
			arr.add("360");
			arr.add("Custom");
		} else if (Utils.cmdSelect.equals("vsnapatinterval")) {
			tvHeader.setText(getResources().getString(R.string.edit_videotoimages));
			edInput.setText("");
			llInput.setVisibility(View.VISIBLE);
		}
		// This adapter draws both the closed spinner and its drop-down in white bold text. The
		// watermark modes skip it because they already set their own adapter.
		if (isSpinner) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_spinner_dropdown_item, arr) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView v = (TextView) super.getView(position,
							convertView, parent);
					v.setTextColor(Color.WHITE);
					v.setTypeface(Typeface.DEFAULT_BOLD);
					return v;
				}

				@SuppressLint("ResourceAsColor")
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {

					View v = super.getDropDownView(position, convertView,
							parent);
					((TextView) v).setTextColor(Color.WHITE);
					((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
					return v;
				}

			};
			// the watermark modes already set up their own spinner above
			if (!Utils.cmdSelect.equals("vwatermark")
					&& !Utils.cmdSelect.equals("vtextmark")
					&& !Utils.cmdSelect.equals("vstickermark")) {
				spinnerWatermark.setVisibility(View.VISIBLE);
				flWaterSpin.setVisibility(View.VISIBLE);
				tvSpinHeader.setVisibility(View.VISIBLE);
				spinnerWatermark.setSelection(0);
				spinnerWatermark.setAdapter(adapter);
				// Rotate starts with spinResult "90", which matches the first entry, and listens
				// for re-selection so "Custom" can be chosen again.
				if (Utils.cmdSelect.equals("vrotate")) {
					spinResult = "90";
					spinnerWatermark
							.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
				}

			}

		}

	}

	/**
	 * Detaching the spinner listener keeps a mode without one from getting selection callbacks.
	 */
	private void hideView() {
		croppedView.setVisibility(View.GONE);
		spinnerWatermark.setOnItemSelectedEvenIfUnchangedListener(null);
		spinnerWatermark.setVisibility(View.GONE);
		llInput.setVisibility(View.GONE);
		btnAddWaterMark.setVisibility(View.GONE);
		flWaterMark.setVisibility(View.GONE);
		tvSpinHeader.setVisibility(View.GONE);
	}

	/**
	 * True while the user has started playback with btnPlay; a touch on the video or the end of
	 * the range clears it.
	 */
	Boolean playPressed = false;

	private void initVideoView() {
		// A touch pauses playback started with the play button and shows the button again. It
		// always consumes the event.
		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent m) {
				if (playPressed) {
					if (videoView != null && videoView.isPlaying()) {
						videoView.pause();
					}
					playPressed = false;
					btnPlay.setVisibility(View.VISIBLE);
				}

				return true;
			}
		});

		videoView.setVideoPath(videoPlayerState.getFilename());
		// The seek bar is set up only once the player is prepared, because its maximum and right
		// thumb need the real duration.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selectedThumb = videoSliceSeekBar
										.getSelectedThumb();
								// Only dragging the left thumb moves the video, so the frame shown
								// is the start of the range. Both thumbs update the labels and the
								// range stored in videoPlayerState.
								if (selectedThumb == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
									videoView
											.seekTo(videoSliceSeekBar
													.getLeftProgress());
								}

								tvLeftSeek
										.setText(getTimeForTrackFormat(
												leftThumb, true));
								tvRightSeek.setText(getTimeForTrackFormat(
										rightThumb, true));

								videoPlayerState.setStart(leftThumb);
								videoPlayerState.setStop(rightThumb);
							}
						});
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoView.seekTo(100);
				btnPlay.setOnClickListener(new View.OnClickListener() {
					// Toggles playPressed and the button's visibility first, then
					// performVideoViewClick starts or pauses the video.
					public void onClick(View view) {
						if (!playPressed) {

							btnPlay.setVisibility(View.GONE);
							playPressed = true;
						} else {
							btnPlay.setVisibility(View.VISIBLE);
							playPressed = false;
						}
						performVideoViewClick();
					}
				});
			}
		});
		// Sets an initial stop; the seek bar listener replaces it whenever a thumb moves.
		videoPlayerState.setStop(videoView.getDuration());
	}

	/**
	 * Pausing unblocks the slice and removes the playback thumb. Playing restarts from the left
	 * thumb and starts the observer, which stops playback at the right thumb.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds. 125,000 ms gives hours 0, minutes 2 and
	 * seconds 5, which prints as "00:02:05". minutes counts the total and is reduced modulo 60
	 * when printed, so 3,725,000 ms prints as "01:02:05".
	 */
	public static String getTimeForTrackFormat(int timeInMillis,
			boolean display2DigitsInMinsSection) {
		String timeformatStr = "";
		int hours = (timeInMillis / (1000 * 60 * 60));
		int minutes = (timeInMillis / (1000 * 60));
		int seconds = (timeInMillis - (minutes * 60 * 1000)) / 1000;
		timeformatStr = display2DigitsInMinsSection && hours < 10 ? "0" : "";
		timeformatStr += hours + ":";
		timeformatStr += display2DigitsInMinsSection && minutes % 60 < 10 ? "0" : "";
		timeformatStr += minutes % 60 + ":";
		if (seconds < 10)
			timeformatStr += "0" + seconds;
		else
			timeformatStr += seconds;
		return timeformatStr;
	}

	/** Frees the retriever once its width and height are read; a failure to free is ignored. */
	private static void release(MediaMetadataRetriever metaRetriever) {
		try {
			metaRetriever.release();
		} catch (IOException ignored) {
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return videoPlayerState;
	}

	/**
	 * Follows playback by handling a message, moving the seek bar's playing thumb, and posting
	 * itself again every 50 ms. It pauses once the position reaches the right thumb or playback
	 * stops. alreadyStarted blocks a second chain while one message is pending.
	 */
	@SuppressLint("HandlerLeak")
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// The flag is cleared here so the re-posted observerWork can send the next message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());
			// With the right thumb at 8000 ms and the position at 8020 ms, playback pauses, the
			// play button comes back and the slice is unblocked.
			if (!videoView.isPlaying()
					|| videoView.getCurrentPosition() >= videoSliceSeekBar
							.getRightProgress()) {
				if (videoView.isPlaying()) {
					videoView.pause();
					btnPlay.setVisibility(View.VISIBLE);
					playPressed = false;
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			} else {
				postDelayed(observerWork, 50);
			}
		}
	}

	private StateObserver videoStateObserver = new StateObserver();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RESULT_FROM_GALLERY) {
			Uri selectedImageUri = data.getData();
			try {
				// The gallery URI is turned into a file path through the MediaStore DATA column,
				// and the file is decoded from that path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 decodes a quarter of each dimension, so a 4000x3000 photo loads
				// as 1000x750.
				options.inSampleSize = 4;
				selectedImage = BitmapFactory.decodeFile(picturePath, options);
				Matrix m = BitmapCompression.adjustImageOrientationUri(mContext,
						selectedImageUri);
				// Applies the orientation matrix from BitmapCompression, so the bitmap is drawn
				// the way the photo is meant to face.
				selectedImage = Bitmap.createBitmap(selectedImage, 0, 0,
						selectedImage.getWidth(), selectedImage.getHeight(), m, false);
				flWaterMark.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				ivWaterMark.setImageBitmap(selectedImage);
				int wt = videoView.getWidth();
				int ht = videoView.getHeight();
				ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
				spinnerWatermark.setSelection(0);
				spinResult = "100X100";
				spinnerWatermark.setVisibility(View.VISIBLE);
				spinnerWatermark.setEnabled(true);
				spinnerWatermark.setClickable(true);
				spinnerWatermark
						.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
				isResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Watermark Not Added... ",
						Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == RESULT_FROM_TEXTWATERMARK) {
			// The text editor returns its image through the shared Utils.txtimage. If it is still
			// null, nothing changes.
			if (Utils.txtimage != null) {
				flWaterMark.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				ivWaterMark.setImageBitmap(Utils.txtimage);
				int wt = videoView.getWidth();
				int ht = videoView.getHeight();
				ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
				spinnerWatermark.setSelection(0);
				spinResult = "100X100";
				spinnerWatermark.setEnabled(true);
				spinnerWatermark.setClickable(true);
				spinnerWatermark.setVisibility(View.VISIBLE);
				spinnerWatermark
						.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
				isResult = true;
			}

		} else if (resultCode == RESULT_OK
				&& requestCode == RESULT_FROM_STICKERWATERMARK) {
			// The sticker screen returns a file path in "stickerpath"; the decoded bitmap becomes
			// selectedImage for the sticker command.
			selectedImage = BitmapFactory.decodeFile(data
					.getStringExtra("stickerpath"));
			flWaterMark.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
					100, 100);
			ivWaterMark.setLayoutParams(parameter);
			ivWaterMark.setX(0);
			ivWaterMark.setY(0);
			ivWaterMark.setImageBitmap(selectedImage);
			int wt = videoView.getWidth();
			int ht = videoView.getHeight();
			ivWaterMark.setOnTouchListener(new TouchClass(mContext, wt, ht));
			spinnerWatermark.setSelection(0);
			spinResult = "100X100";
			spinnerWatermark.setEnabled(true);
			spinnerWatermark.setClickable(true);
			spinnerWatermark.setVisibility(View.VISIBLE);
			spinnerWatermark
					.setOnItemSelectedEvenIfUnchangedListener(spitemSelectListener);
			isResult = true;
		}
	}

	/**
	 * Asks for a custom watermark size in pixels. A size is accepted only if it fits within the
	 * video view: with a 640x360 view, 300x200 is applied and 700x100 is cleared with a message.
	 * Canceling falls back to 100x100.
	 */
	void openDialog() {
		tvWaterMark.setText("");
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final EditText custWidth, custHeight;
		custWidth = (EditText) dialog.findViewById(R.id.edInput1);
		custWidth.requestFocus();
		custHeight = (EditText) dialog.findViewById(R.id.edInput2);
		Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (custWidth.getText().length() > 0
						&& custHeight.getText().length() > 0) {
					int wt = videoView.getWidth();
					int ht = videoView.getHeight();
					int vvwt = Integer.parseInt(custWidth.getText().toString());
					int vvht = Integer
							.parseInt(custHeight.getText().toString());
					if (wt >= vvwt && ht >= vvht) {
						FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
								vvwt, vvht);
						ivWaterMark.setLayoutParams(parameter);
						ivWaterMark.setX(0);
						ivWaterMark.setY(0);
						spinResult = vvwt + "X" + vvht;
						tvWaterMark.setText(spinResult + "");
						llWaterMark.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						custWidth.setText("");
						custHeight.setText("");
						Toast.makeText(getApplicationContext(),
								"It allow only " + wt + " Width and " + ht
										+ " Hieght", Toast.LENGTH_SHORT).show();
						// The size row stays visible if the spinner is still on "Custom", so the
						// user can try again.
						if (!spinnerval.equalsIgnoreCase("custom")) {
							llWaterMark.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"It doesn't allow Blank!", Toast.LENGTH_SHORT)
							.show();
					if (!spinnerval.equalsIgnoreCase("custom")) {
						llWaterMark.setVisibility(View.GONE);
					}
				}
				// The keyboard is hidden from both fields whatever the outcome.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custWidth.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(custHeight.getWindowToken(), 0);
			}
		});
		dialog.show();
		// Canceling puts the spinner back on its first entry and the watermark view back to
		// 100x100 at the corner, matching spinResult.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				spinnerWatermark.setSelection(0);
				FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
						100, 100);
				spinResult = "100X100";
				ivWaterMark.setLayoutParams(parameter);
				ivWaterMark.setX(0);
				ivWaterMark.setY(0);
				llWaterMark.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Asks for a custom rotation. Values from 0 to 360 inclusive are accepted and shown in
	 * tvWaterMark; canceling returns to 90 degrees and the first entry.
	 */
	void openRotateDialog() {
		tvWaterMark.setText("");
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_single_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final EditText custDegree;
		custDegree = (EditText) dialog.findViewById(R.id.edInput1);
		TextView tvHeader = (TextView) dialog.findViewById(R.id.tvDialogHeader);
		tvHeader.setText("Enter Rotation Degree");
		custDegree.requestFocus();
		Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (custDegree.getText().length() > 0) {
					int val = Integer.parseInt(custDegree.getText().toString());
					// 360 is accepted; -1 and 361 clear the field and show a message.
					if (val >= 0 && val <= 360) {
						spinResult = val + "";
						tvWaterMark.setText(spinResult + "");
						llWaterMark.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						custDegree.setText("");
						Toast.makeText(mContext,
								"Degree Values Must Between 0 and 360",
								Toast.LENGTH_SHORT).show();
						if (!spinnerval.equalsIgnoreCase("custom")) {
							llWaterMark.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(mContext, "It doesn't allow Blank!",
							Toast.LENGTH_SHORT).show();
					if (!spinnerval.equalsIgnoreCase("custom")) {
						llWaterMark.setVisibility(View.GONE);
					}
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(custDegree.getWindowToken(), 0);
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				spinnerWatermark.setSelection(0);
				spinResult = "90";
				llWaterMark.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag that onCreate set.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Playback is paused before finish, so the video stops at once rather than on teardown.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
		finish();
	}

	/**
	 * Shared by rotate mode and the watermark modes, and attached only after the spinner is
	 * enabled. The body runs only when parent is null; calls with a non-null parent do nothing.
	 */
	AdapterView.OnItemSelectedListener spitemSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent == null) {
				if (Utils.cmdSelect.equals("vrotate")) {
					spinnerval = spinnerWatermark.getItemAtPosition(position)
							.toString();
					// "Custom" opens the degree dialog. Any other entry is a degree used as it is.
					if (spinnerval.equalsIgnoreCase("custom")) {
						openRotateDialog();
						llWaterMark.setVisibility(View.VISIBLE);
					} else {
						spinResult = spinnerval;
						llWaterMark.setVisibility(View.GONE);
					}
				} else {
					spinnerval = spinnerWatermark.getItemAtPosition(position)
							.toString();
					if (spinnerval.equalsIgnoreCase("custom")) {
						openDialog();
						llWaterMark.setVisibility(View.VISIBLE);
					} else {
						llWaterMark.setVisibility(View.GONE);
						spinResult = spinnerval;
						// entries look like "100X100": width X height
						String[] size = spinnerval.split("X");
						FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(
								Integer.parseInt(size[0]),
								Integer.parseInt(size[1]));
						ivWaterMark.setLayoutParams(parameter);
						ivWaterMark.setX(0);
						ivWaterMark.setY(0);
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Shared by the create button, which makes and shows it, and by the result runnable and early
	 * returns, which dismiss it.
	 */
	ProgressDialog pd = null;
}
