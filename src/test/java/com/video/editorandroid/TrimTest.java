/*
 * Runs the trim job end to end. A 4 s, 320x240 gallery clip is opened in the player and the editor
 * reached through command tile 1 is followed. The slice bar is set to 1000–3000 ms, and the
 * started player intent must carry a VIDEO_ file of about 2 s.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.video.editorandroid.extrautils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

	@Before
	public void setUp() {
		Flow.phone();
	}

	@Test
	public void trimTakesTheDraggedRange() throws Exception {
		VideoViewActivity player = Flow.player(Flow.galleryClip("clip.mp4", 4, "320x240"));
		Flow.tapCommand(player, 1);
		EditVideoActivity edit = Flow.follow(player);
		VideoSliceSeekBar bar = (VideoSliceSeekBar) edit.findViewById(R.id.seekbarVideo);
		// The right thumb starts at the clip's length, 4000 within 100 ms.
		assertEquals(4000, bar.getRightProgress(), 100);
		bar.setLeftProgress(1000);
		bar.setRightProgress(3000);
		edit.findViewById(R.id.btnCreate).performClick();
		Intent result = Flow.awaitStarted(edit);
		assertEquals(VideoViewActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("result", result.getStringExtra("fromactivity"));
		File out = new File(result.getStringExtra("videopath"));
		assertTrue(out.getName().matches("VIDEO_\\d+\\.mp4"));
		assertEquals(2.0, Double.parseDouble(Flow.probe(out, "format=duration")), 0.3);
	}
}
