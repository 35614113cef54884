/*
 * Checks the input rules behind the editing screens, mostly without running a job. It covers time
 * formatting, the split and rotate spinners with their custom-value dialogs, the watermark size
 * limits, blank text, which files the snap list accepts, the merge grid after a cancelled pick,
 * and the range clamps of the watermark drag and the slice seek bar. Dialog tests share two
 * helpers. choose selects a spinner entry by its text through items. enter fills the latest
 * dialog's one or two fields, presses OK and returns the toast, so error messages are compared as
 * strings.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.video.editorandroid.extrautils.TouchClass;
import com.video.editorandroid.extrautils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: formats, choices and ranges, blank entries, filters, dragging. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		Flow.phone();
	}

	/**
	 * Copies the spinner's entries in order, so tests can compare whole lists and find an entry's
	 * position by its text.
	 */
	private static List<Object> items(Spinner spinner) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i));
		}
		return items;
	}

	/** Types the values into the open dialog's fields and presses OK; returns the toast. */
	private static String enter(String... values) {
		// Acts on the most recently created dialog, so a test must open the dialog, by choosing a
		// custom entry, before calling this.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edInput1)).setText(values[0]);
		// A second value goes to edInput2; only the watermark's width-and-height dialog takes one
		// here.
		if (values.length > 1) {
			((EditText) dialog.findViewById(R.id.edInput2)).setText(values[1]);
		}
		// The toast record is reset before OK is pressed, so the text returned comes from this
		// press and not from an earlier one.
		ShadowToast.reset();
		dialog.findViewById(R.id.btnOk).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void choose(Spinner spinner, String item) {
		// Selects by visible text rather than position, because the entries change with the clip
		// length.
		spinner.setSelection(items(spinner).indexOf(item));
	}

	@Test
	public void timeFormats() throws Exception {
		// 125000 ms is 2 min 5 s. With the flag true, hours are always shown, so 3725000 ms gives
		// 01:02:05.
		assertEquals("00:02:05", EditVideoActivity.getTimeForTrackFormat(125000, true));
		assertEquals("01:02:05", EditVideoActivity.getTimeForTrackFormat(3725000, true));
		// This formatter has no hours field: 3725000 ms is 62 min 5 s, shown as 62:05.
		assertEquals("62:05", MyVideoViewActivity.formatTimeUnit(3725000));
		assertEquals("02:05", VideoViewActivity.formatTimeUnit(125000));
	}

	@Test
	public void splitChoicesFollowTheLengthAndBoundTheCustomCount() throws Exception {
		MyVideoViewActivity split = Flow.command(6);
		Spinner parts = (Spinner) split.findViewById(R.id.spInput);
		assertEquals(List.of("2", "custom"), items(parts));
		// initSpinner rebuilds the choices from a length in ms. 7000 adds 3, and 30000 gives 2, 3,
		// 4, 5 and 10, each list ending in custom.
		split.initSpinner(7000);
		assertEquals(List.of("2", "3", "custom"), items(parts));
		split.initSpinner(30000);
		assertEquals(List.of("2", "3", "4", "5", "10", "custom"), items(parts));
		choose(parts, "custom");
		// A blank entry and out-of-range counts are refused with a toast; both 11 and 1 fall
		// outside 2 to 10.
		assertEquals("It doesn't allow Blank!", enter(""));
		assertEquals("Degree Values Must Between 2 and 10", enter("11"));
		assertEquals("Degree Values Must Between 2 and 10", enter("1"));
		// A valid count lands in both the tvSpin label and spinResult, and the dialog closes.
		enter("7");
		assertEquals("7", ((TextView) split.findViewById(R.id.tvSpin)).getText().toString());
		assertEquals("7", split.spinResult);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a clip under 4 s has only the custom entry, and 2 parts is then the largest count
		split.initSpinner(3000);
		assertEquals(List.of("custom"), items(parts));
		choose(parts, "custom");
		// 3 is over the upper bound, which here equals the lower one.
		assertEquals("Degree Values Must Between 2 and 2", enter("3"));
		enter("2");
		assertEquals("2", split.spinResult);
	}

	@Test
	public void rotateCustomDegreesAskedEachTime() throws Exception {
		EditVideoActivity rotate = Flow.command(7);
		Spinner degrees = (Spinner) rotate.findViewById(R.id.spWaterInput);
		// A preset degree sets spinResult directly from the entry's text.
		choose(degrees, "180");
		assertEquals("180", rotate.spinResult);
		choose(degrees, "Custom");
		assertEquals("It doesn't allow Blank!", enter(""));
		// 361 is refused; the bounds are 0 and 360.
		assertEquals("Degree Values Must Between 0 and 360", enter("361"));
		enter("45");
		assertEquals("45", rotate.spinResult);
		// Picking Custom a second time must show a fresh dialog. The identity check against the
		// first dialog proves it is a new one, so the value can be entered again.
		Dialog first = ShadowDialog.getLatestDialog();
		choose(degrees, "Custom");
		assertTrue(ShadowDialog.getLatestDialog() != first);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void watermarkNeedsAnImageAndASizeWithinTheVideo() throws Exception {
		EditVideoActivity edit = Flow.command(8);
		ShadowToast.reset();
		// Create with no watermark image is refused with a toast and starts no activity.
		edit.findViewById(R.id.btnCreate).performClick();
		assertEquals("Watermark Not Added... ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		// A 20x20 PNG is written to external storage. ShadowScanner.add then gives it the content
		// uri that the picker result carries.
		File sticker = new File(Environment.getExternalStorageDirectory(), "red.png");
		try (FileOutputStream out = new FileOutputStream(sticker)) {
			android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		edit.findViewById(R.id.btnAddWaterMark).performClick();
		Intent asked = shadowOf(edit).getNextStartedActivity();
		// The picker request is answered with RESULT_OK and the PNG's uri before ivWaterMark is
		// read.
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(host.ShadowScanner.add(RuntimeEnvironment.getApplication(), sticker)));
		Flow.idle(100);
		ImageView mark = (ImageView) edit.findViewById(R.id.ivWaterMark);
		Spinner size = (Spinner) edit.findViewById(R.id.spWaterInput);
		choose(size, "200X200");
		// The preset 200X200 sets the ImageView's layout width to 200.
		assertEquals(200, mark.getLayoutParams().width);
		choose(size, "Custom");
		// A width of 400 exceeds the 320 limit named in the message, so the pair is refused. A
		// blank height is refused after it.
		assertEquals("It allow only 320 Width and 240 Hieght", enter("400", "100"));
		assertEquals("It doesn't allow Blank!", enter("150", ""));
		// A valid pair sets both width and height on the view's FrameLayout params.
		enter("150", "120");
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mark.getLayoutParams();
		assertEquals(150, params.width);
		assertEquals(120, params.height);
		choose(size, "Custom");
		// Custom reopens its dialog each time it is chosen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void blankTextIsRefused() throws Exception {
		WaterMarkTextEditorActivity editor = Flow.open(new Intent(
				RuntimeEnvironment.getApplication(), WaterMarkTextEditorActivity.class));
		// Opening the text panel and pressing done with an empty field gives a toast and leaves
		// txtImages null.
		editor.findViewById(R.id.btnaddtext).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.panel).getVisibility());
		assertEquals("", ((EditText) editor.findViewById(R.id.edittxt)).getText().toString());
		editor.findViewById(R.id.btndone).performClick();
		assertEquals("Please Enter Text!", ShadowToast.getTextOfLatestToast());
		assertNull(editor.txtImages);
	}

	@Test
	public void snapListShowsOnlyJpegs() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoEditor/clip_1");
		folder.mkdirs();
		// Four empty files are made. Only the two .jpg names are listed, so notes.txt and im3.png
		// are left out.
		for (String name : new String[] { "im1.jpg", "im2.jpg", "notes.txt", "im3.png" }) {
			new FileOutputStream(new File(folder, name)).close();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapImageListActivity.class);
		intent.putExtra("projname", folder.getPath());
		SnapImageListActivity list = Flow.open(intent);
		assertEquals(2, ((GridView) list.findViewById(R.id.lvVideoList)).getCount());
		// A projname that points at a file rather than a folder gives an empty grid, and opening
		// the screen does not throw.
		intent.putExtra("projname", new File(folder, "im1.jpg").getPath());
		list = Flow.open(intent);
		assertEquals(0, ((GridView) list.findViewById(R.id.lvVideoList)).getCount());
	}

	@Test
	public void mergeAddTileComesBackAfterACancelledPick() throws Exception {
		// outputVideoUrl becomes the first entry of the static pathList, which the test reads
		// after the activity has run.
		com.video.editorandroid.utils.Utils.outputVideoUrl = "/sdcard/VideoEditor/VIDEO_1.mp4";
		MergerCollageActivity merge = Flow.open(new Intent(RuntimeEnvironment.getApplication(),
				MergerCollageActivity.class));
		((GridView) merge.findViewById(R.id.gvMergerList)).performItemClick(null, 1, 1);
		Intent pick = shadowOf(merge).getNextStartedActivity();
		// A cancelled pick with null data must leave the list as the video followed by the add
		// tile.
		shadowOf(merge).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("/sdcard/VideoEditor/VIDEO_1.mp4", "add"), MergerCollageActivity.pathList);
	}

	private static MotionEvent touch(int action, float x, float y) {
		// A single-pointer event at x, y for the given action, with down time 0.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void draggedWatermarkStaysInTheVideoArea() {
		ImageView mark = new ImageView(RuntimeEnvironment.getApplication());
		mark.layout(0, 0, 100, 100);
		// The 320 and 240 passed here are the bounds the 100x100 view must stay within.
		TouchClass drag = new TouchClass(mark.getContext(), 320, 240);
		drag.onTouch(mark, touch(MotionEvent.ACTION_DOWN, 10, 10));
		// Down at 10,10 and a move to 60,40 shift the view by 50,30.
		drag.onTouch(mark, touch(MotionEvent.ACTION_MOVE, 60, 40));
		assertEquals(50, mark.getX(), 0);
		assertEquals(30, mark.getY(), 0);
		// A move far past the edge clamps to 320-100=220 and 240-100=140, so the whole view stays
		// inside.
		drag.onTouch(mark, touch(MotionEvent.ACTION_MOVE, 900, 900));
		assertEquals(220, mark.getX(), 0);
		assertEquals(140, mark.getY(), 0);
		// A negative x clamps to 0.
		drag.onTouch(mark, touch(MotionEvent.ACTION_MOVE, -500, 100));
		assertEquals(0, mark.getX(), 0);
	}

	@Test
	public void sliceBarKeepsLeftAtOrBelowRight() {
		VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
		final int[] reported = new int[2];
		bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
			@Override
			public void SeekBarValueChanged(int left, int right) {
				reported[0] = left;
				reported[1] = right;
			}
		});
		bar.setMaxValue(4000);
		bar.setRightProgress(3000);
		// Left 3500 above right 3000 is pulled down to 3000. Right 1000 below left is pushed up to
		// 3000, and the listener reports 3000 for both.
		bar.setLeftProgress(3500);
		assertEquals(3000, bar.getLeftProgress());
		bar.setRightProgress(1000);
		assertEquals(3000, bar.getRightProgress());
		assertEquals(3000, reported[0]);
		assertEquals(3000, reported[1]);

		bar.setLeftProgress(0);
		// With screen size 300 on a 320-wide layout, a drag of the left thumb from x 10 to 310
		// ends at 3000, the right thumb's value.
		bar.setScreenSize(300);
		bar.layout(0, 0, 320, 40);
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// A touch near the left end selects thumb 1; lifting resets the selection to 0.
		assertEquals(1, bar.getSelectedThumb());
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 310, 20));
		assertEquals(3000, bar.getLeftProgress());
		bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 310, 20));
		assertEquals(0, bar.getSelectedThumb());
		// While slicing is blocked, a touch selects no thumb.
		bar.setSliceBlocked(true);
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 310, 20));
		assertEquals(0, bar.getSelectedThumb());
	}
}
