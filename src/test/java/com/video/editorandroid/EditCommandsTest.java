/*
 * Each test opens the player on a fresh 4 s 320x240 gallery clip, taps one command tile, picks a
 * value in the edit screen's spWaterInput spinner, presses Create, and checks the resulting file
 * with ffprobe or by reading pixels. resultVideo asserts that the started screen is
 * VideoViewActivity with fromactivity "result" and a videopath whose name is VIDEO_, digits, a dot
 * and an extension. The expected figures follow from the clip: 320x240 doubled is 640x480, halved
 * is 160x120, 4 s at half speed is 8 s, and at three times speed it is 4/3 s.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The commands of the player's grid that end in a video, each from its tile to its result. */
@RunWith(RobolectricTestRunner.class)
public class EditCommandsTest {

	@Before
	public void setUp() {
		Flow.phone();
	}

	private static File resultVideo(Intent result) {
		assertEquals(VideoViewActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("result", result.getStringExtra("fromactivity"));
		File out = new File(result.getStringExtra("videopath"));
		// E.g. "VIDEO_42.mkv" matches; the name is also the failure message.
		assertTrue(out.getName(), out.getName().matches("VIDEO_\\d+\\.\\w+"));
		return out;
	}

	private static Intent createWith(EditVideoActivity edit, String choice) throws Exception {
		Spinner spinner = (Spinner) edit.findViewById(R.id.spWaterInput);
		// Every item equal to the choice is selected in turn, so the last match wins.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(choice)) {
				spinner.setSelection(i);
			}
		}
		// Fails when no item matched, because the selection stays where it was.
		assertEquals(choice, spinner.getSelectedItem());
		return Flow.create(edit);
	}

	@Test
	public void convertWritesTheChosenContainer() throws Exception {
		EditVideoActivity edit = Flow.command(2);
		File out = resultVideo(createWith(edit, "mkv"));
		assertTrue(out.getName().endsWith(".mkv"));
		// ffprobe's format name for an .mkv file contains "matroska".
		assertTrue(Flow.probe(out, "format=format_name").contains("matroska"));
	}

	@Test
	public void compressGivesHeight360() throws Exception {
		EditVideoActivity edit = Flow.command(3);
		File out = resultVideo(createWith(edit, "Low"));
		// Splitting on any line break keeps only the first stream's line.
		assertEquals("480,360", Flow.probe(out, "stream=width,height").split("\\R")[0]);
		assertTrue(Flow.probe(out, "stream=codec_name").startsWith("h264"));
	}

	@Test
	public void rotateTurnsThePicture() throws Exception {
		EditVideoActivity edit = Flow.command(7);
		File out = resultVideo(createWith(edit, "90"));
		// the turned 240-high picture leaves black bars left and right of the 320-wide frame
		assertTrue(Flow.pixel(out, 10, 120)[0] < 30);
		// The middle of the frame still shows the gray picture.
		assertTrue(Flow.pixel(out, 160, 120)[0] > 100);
	}

	@Test
	public void cropCutsTheWindow() throws Exception {
		EditVideoActivity edit = Flow.command(12);
		android.graphics.RectF window = ((com.edmodo.cropper.CropImageView) edit
				.findViewById(R.id.cropperView)).getActualCropRect();
		File out = resultVideo(Flow.create(edit));
		assertEquals((int) window.right - (int) window.left + ","
				+ ((int) window.bottom - (int) window.top),
				Flow.probe(out, "stream=width,height").split("\\R")[0]);
	}

	@Test
	public void resizeByTheFactor() throws Exception {
		File out = resultVideo(createWith(Flow.<EditVideoActivity>command(13), "2X"));
		assertEquals("640,480", Flow.probe(out, "stream=width,height").split("\\R")[0]);
	}

	@Test
	public void resizeByAFraction() throws Exception {
		File out = resultVideo(createWith(Flow.<EditVideoActivity>command(13), "1/2X"));
		assertEquals("160,120", Flow.probe(out, "stream=width,height").split("\\R")[0]);
	}

	@Test
	public void slowMotionStretches() throws Exception {
		File out = resultVideo(createWith(Flow.<EditVideoActivity>command(14), "1/2"));
		// 4 s played at half speed gives about 8 s, within 0.3 s.
		assertEquals(8.0, Double.parseDouble(Flow.probe(out, "format=duration")), 0.3);
	}

	@Test
	public void fastMotionShrinks() throws Exception {
		File out = resultVideo(createWith(Flow.<EditVideoActivity>command(15), "3"));
		// 4 s at three times speed gives about 1.33 s, within 0.15 s.
		assertEquals(4.0 / 3, Double.parseDouble(Flow.probe(out, "format=duration")), 0.15);
	}
}
