package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.ShadowScanner;

/** From the launcher to the gallery and the player, and the player's controls and grid. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPlayerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Flow.phone();
	}

	@Test
	public void galleryListsThePhonesVideosAndOpensThePlayer() throws Exception {
		File first = Flow.galleryClip("first.mp4", 1, "160x120");
		File second = Flow.clip("second.mp4", 1, "160x120");
		// Five seconds newer, so second must be listed first.
		second.setLastModified(first.lastModified() + 5000);
		ShadowScanner.add(app, second);
		File own = new File(Environment.getExternalStorageDirectory(), "VideoEditor/VIDEO_1.mp4");
		own.getParentFile().mkdirs();
		Flow.clip("x.mp4", 1, "160x120").renameTo(own);
		// A clip in the app's own VideoEditor folder is registered too, yet the gallery must list
		// only two clips.
		ShadowScanner.add(app, own);

		android.app.Activity home = Flow.open(
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		home.findViewById(R.id.btnFloat).performClick();
		VideoListActivity gallery = Flow.follow(home);
		Flow.idle(500);
		GridView grid = (GridView) gallery.findViewById(R.id.lvVideoList);
		assertEquals(2, grid.getCount());
		// Clicks position 0 with no view, which the gallery must open as the newest clip.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(second.getPath(), open.getStringExtra("videopath"));
		VideoViewActivity player = Flow.open(open);
		GridView commands = (GridView) player.findViewById(R.id.gvCommandList);
		assertEquals(16, commands.getAdapter().getCount());
		// The share button must be hidden when the player is opened from the gallery.
		assertEquals(View.GONE, player.findViewById(R.id.btnShare).getVisibility());
	}

	@Test
	public void playerPlaysSeeksAndOpensEachCommand() throws Exception {
		File clip = Flow.clip("clip.mp4", 4, "160x120");
		VideoViewActivity player = Flow.player(clip);
		// The right label shows the 4 s clip's length.
		assertEquals("00:04", ((TextView) player.findViewById(R.id.tvRightSeek)).getText());
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		View play = player.findViewById(R.id.btnPlay);
		SeekBar bar = (SeekBar) player.findViewById(R.id.sbVideo);
		bar.setProgress(2500);
		// The seek happens when tracking stops; 2500 ms shows as "00:02".
		player.onStopTrackingTouch(bar);
		assertEquals("00:02", ((TextView) player.findViewById(R.id.tvLeftSeek)).getText());
		play.performClick();
		assertTrue(video.isPlaying());
		// Playing starts from the point set by the seek.
		assertEquals(2500, video.getCurrentPosition());
		play.performClick();
		assertFalse(video.isPlaying());

		String[] screens = new String[16];
		java.util.Arrays.fill(screens, "EditVideoActivity");
		// Tiles 5 and 6 open MyVideoViewActivity with their own fromactivity value; every other
		// tile opens EditVideoActivity with none.
		screens[5] = "MyVideoViewActivity editsanpactivity";
		screens[6] = "MyVideoViewActivity editactivity";
		for (int i = 0; i < 16; i++) {
			Flow.tapCommand(player, i);
			Intent next = shadowOf(player).getNextStartedActivity();
			String from = next.getStringExtra("fromactivity");
			// The short class name is cut to its last segment, and " " plus fromactivity is added
			// when that extra is present.
			assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", "")
					+ (from == null ? "" : " " + from));
			// Every tile must pass the clip's path on.
			assertEquals(clip.getPath(), next.getStringExtra("videopath"));
		}
	}
}
