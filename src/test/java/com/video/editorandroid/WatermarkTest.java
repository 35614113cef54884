/*
 * Each test builds an overlay source, hands it to the editor through the same picker round trip,
 * and then reads pixels or the duration of the produced video. asked presses Add Watermark, drops
 * the first started intent and returns the request made for a result. answer replies to that
 * request with RESULT_OK and the given data, then calls Flow.idle(100). overlaid runs the job with
 * Flow.create and returns the file named by videopath. Native graphics mode makes Bitmap and
 * Canvas draw real pixels for the test images.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.video.editandroid.sticker.StickerTabActivity;
import com.video.editorandroid.extrautils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import host.ShadowScanner;

/**
 * The three overlays, each from the player's tile through its picker to the pixels of the
 * output frame. The video view and the clip are both 320x240, so overlay places map 1:1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {

	@Before
	public void setUp() {
		Flow.phone();
	}

	/** Presses "Add Watermark" and returns the picker the app asks for. */
	private static IntentForResult asked(EditVideoActivity edit) {
		edit.findViewById(R.id.btnAddWaterMark).performClick();
		shadowOf(edit).getNextStartedActivity();
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	/** Answers the picker with the result it gave. */
	private static void answer(EditVideoActivity edit, IntentForResult asked, Intent data) {
		shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, data);
		Flow.idle(100);
	}

	private static File overlaid(EditVideoActivity edit) throws Exception {
		Intent result = Flow.create(edit);
		return new File(result.getStringExtra("videopath"));
	}

	@Test
	public void imageFromARotatedJpegIsPlacedUpright() throws Exception {
		// The picture is 200x100, filled green. The clip then limits the second fill to the left
		// 100x100 square, which turns red.
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.GREEN);
		canvas.clipRect(0, 0, 100, 100);
		canvas.drawColor(Color.RED);
		File jpeg = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// EXIF rotate-90 asks readers to turn the picture a quarter turn clockwise, so upright it
		// is 100 wide and 200 tall.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Uri row = ShadowScanner.add(RuntimeEnvironment.getApplication(), jpeg);

		EditVideoActivity edit = Flow.command(8);
		answer(edit, asked(edit), new Intent().setData(row));
		File out = overlaid(edit);
		// turned upright, the red left half is on top
		int[] top = Flow.pixel(out, 50, 20);
		int[] bottom = Flow.pixel(out, 50, 80);
		// Red means R above 180 and G below 80; green is the reverse.
		assertTrue(top[0] > 180 && top[1] < 80);
		assertTrue(bottom[1] > 180 && bottom[0] < 80);
		// A pixel at 200,150 must have R below 160, so the red half is not spread over that part
		// of the frame.
		assertTrue(Flow.pixel(out, 200, 150)[0] < 160);
	}

	@Test
	public void textInTheChosenColourAndFont() throws Exception {
		EditVideoActivity edit = Flow.command(9);
		IntentForResult asked = asked(edit);
		// The editor is opened with the request's own intent, so it runs with the extras
		// EditVideoActivity sent.
		WaterMarkTextEditorActivity editor = Flow.open(asked.intent);
		editor.findViewById(R.id.btnaddtext).performClick();
		((EditText) editor.findViewById(R.id.edittxt)).setText("HI");
		editor.findViewById(R.id.btndone).performClick();
		editor.findViewById(R.id.btnsetcolor).performClick();
		// the colour dialog opens on blue; OK takes it
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Flow.idle(100);
		((Spinner) editor.findViewById(R.id.spinner1)).setSelection(3);
		editor.findViewById(R.id.btnsend).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The editor's result intent is not passed on; the request is answered with null data.
		answer(edit, asked, null);
		// Reads the top-left 100x100 block as packed RGB, three bytes per pixel, so 30000 bytes.
		byte[] rgb = Flow.pixels(overlaid(edit), 0, 0, 100, 100);
		int blue = 0;
		for (int i = 0; i < rgb.length; i += 3) {
			// & 0xff turns the signed byte into 0..255. A pixel counts as blue when B is over 160
			// and R is under 90.
			if ((rgb[i + 2] & 0xff) > 160 && (rgb[i] & 0xff) < 90) {
				blue++;
			}
		}
		// More than 500 of the 10000 pixels must be blue.
		assertTrue("blue pixels: " + blue, blue > 500);
	}

	@Test
	public void stickerCopiedPickedAndOverlaid() throws Exception {
		EditVideoActivity edit = Flow.command(10);
		IntentForResult asked = asked(edit);
		// turned once, as a phone turns: Android makes the screen and its pages again
		StickerTabActivity stickers = org.robolectric.Robolectric.buildActivity(
				StickerTabActivity.class, asked.intent).setup().recreate().get();
		Flow.idle(100);
		File smiley = new File(Environment.getExternalStorageDirectory(),
				"VideoEditor/Sticker/Smiley");
		// After the recreate, the Smiley folder holds exactly 4 entries.
		assertEquals(4, smiley.list().length);
		GridView grid = (GridView) stickers.findViewById(R.id.gvVideoList);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivVideoThumb).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
		Intent picked = shadowOf(stickers).getResultIntent();
		// The tapped tile comes back as stickerpath, a path under the Smiley folder.
		assertTrue(picked.getStringExtra("stickerpath").startsWith(smiley.getPath()));
		answer(edit, asked, picked);
		((VideoSliceSeekBar) edit.findViewById(R.id.seekbarVideo)).setLeftProgress(1000);
		File out = overlaid(edit);
		int[] centre = Flow.pixel(out, 50, 50);
		// The pixel at 50,50 must be strongly red with little blue.
		assertTrue(centre[0] > 180 && centre[2] < 120);
		// from 1 s to the end of the 4 s clip
		assertEquals(3.0, Double.parseDouble(Flow.probe(out, "format=duration")), 0.3);
	}
}
