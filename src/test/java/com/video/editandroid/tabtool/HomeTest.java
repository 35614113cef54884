/*
 * Robolectric tests that open the home screen through the app's launcher intent and work its three
 * tabs by tapping the tab strip's children. Each test registers the MediaStore provider and
 * creates the external VideoEditor folder, then puts empty files or ffmpeg clips there or in the
 * provider before the screen opens. page taps a tab, runs the main looper and returns the view of
 * the first fragment of the expected class. confirmDelete presses a row's delete button and then
 * the positive button of the latest dialog. The assertions check the tab titles, the selection,
 * which files each tab lists, and the intents the rows and buttons start.
 */
package com.video.editandroid.tabtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.editorandroid.Flow;
import com.video.editorandroid.GifViewerActivity;
import com.video.editorandroid.VideoListActivity;
import com.video.xcutter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.ShadowScanner;

/** The home screen, started as the launcher starts it, and its three tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	/**
	 * Used for the launcher intent and for registering clips with the scanner shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private File folder;

	@Before
	public void setUp() {
		Flow.phone();
		// The same folder that file and move put their files in.
		folder = new File(Environment.getExternalStorageDirectory(), "VideoEditor");
		folder.mkdirs();
	}

	private TabActionActivity home() throws Exception {
		// Flow.open builds whichever activity the launcher intent names, with its type inferred as
		// TabActionActivity here.
		return Flow.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private File file(String name) throws Exception {
		File file = new File(folder, name);
		// Makes any subfolder in the name, e.g. "sub/AUDIO_2.mp3", before the file is created.
		file.getParentFile().mkdirs();
		// The file is left empty; only its name and folder matter to these tests.
		new FileOutputStream(file).close();
		return file;
	}

	/** Taps the tab with the title and returns the view of the page it shows. */
	private static View page(TabActionActivity home, int tab, Class<?> fragment) {
		SlidingTabLayout tabs = (SlidingTabLayout) home.findViewById(R.id.sliding_tabs);
		((LinearLayout) tabs.getChildAt(0)).getChildAt(tab).performClick();
		// 500 ms of main-looper time lets the page change finish and the fragment attach before it
		// is looked for.
		Flow.idle(500);
		assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(shown)) {
				return shown.getView();
			}
		}
		// Fails when no fragment of the class is attached.
		throw new AssertionError(fragment + " not shown");
	}

	private static void confirmDelete(View row, TabActionActivity home) {
		row.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog must ask this exact question before it is confirmed.
		assertEquals("Are you sure?", dialog.getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Runs the main-thread work posted by the delete.
		Flow.idle(100);
	}

	@Test
	public void tabsSwitchPagesAndTheButtonOpensTheGallery() throws Exception {
		// turned once, as a phone turns: Android makes the screen and its pages again
		TabActionActivity home = org.robolectric.Robolectric.buildActivity(TabActionActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
				.setup().recreate().get();
		// The screen was set up and then recreated; the checks below expect the tabs to be rebuilt
		// after that.
		Flow.idle(100);
		LinearLayout strip = (LinearLayout) ((SlidingTabLayout) home
				.findViewById(R.id.sliding_tabs)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("VIDEOS", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("AUDIOS", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals("IMAGES", ((TextView) strip.getChildAt(2)).getText().toString());
		page(home, 1, AudioFragment.class);
		// Selection comes from selectTab running after the page change, not from the tap itself.
		assertTrue(strip.getChildAt(1).isSelected());
		page(home, 2, ImageFragment.class);
		home.findViewById(R.id.btnFloat).performClick();
		// The floating button must start the gallery screen.
		assertEquals(VideoListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videosTabListsTheAppFolderNewestFirst() throws Exception {
		// Three one-second clips; only the two named VIDEO_ are moved into the app folder below.
		File older = Flow.clip("VIDEO_1.mp4", 1, "160x120");
		File newer = Flow.clip("VIDEO_2.mp4", 1, "160x120");
		File other = Flow.clip("holiday.mp4", 1, "160x120");
		older = move(older, 1000);
		// The modified times are 1000 s and 2000 s, so newer must be listed before older.
		newer = move(newer, 2000);
		for (File video : new File[] { older, newer, other }) {
			ShadowScanner.add(app, video);
		}
		AdapterView<?> grid = (AdapterView<?>) page(home(), 0, VideoFragment.class)
				.findViewById(R.id.gvVideoList);
		// holiday.mp4 stays in Movies and is registered too, but must not be listed, so only the
		// two clips in the app folder count.
		assertEquals(2, grid.getCount());
		// Column 1 of the row's cursor holds the file path.
		assertEquals(newer.getPath(), ((Cursor) grid.getItemAtPosition(0)).getString(1));
		assertEquals(older.getPath(), ((Cursor) grid.getItemAtPosition(1)).getString(1));
		ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.ivVideoThumb);
		// Polls up to 100 rounds, each running 100 ms of looper time and sleeping 50 ms of real
		// time, so the thumbnail loaded in the background can arrive.
		for (int i = 0; i < 100 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
			Flow.idle(100);
			Thread.sleep(50);
		}
		assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
	}

	private File move(File video, long modified) {
		File moved = new File(folder, video.getName());
		video.renameTo(moved);
		// Seconds to milliseconds, e.g. 1000 becomes 1,000,000.
		moved.setLastModified(modified * 1000);
		return moved;
	}

	@Test
	public void audiosTabPlaysSharesAndDeletes() throws Exception {
		File audio = file("AUDIO_1.mp3");
		file("VIDEO_1.mp4");
		// Only AUDIO_1.mp3 must be listed: the mp4 and the mp3 in a subfolder are left out, so the
		// count is 1.
		file("sub/AUDIO_2.mp3");
		TabActionActivity home = home();
		AdapterView<?> list = (AdapterView<?>) page(home, 1, AudioFragment.class)
				.findViewById(R.id.lvAudioList);
		assertEquals(1, list.getCount());
		// The row is built straight from the adapter, so the test doesn't depend on the list being
		// laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("AUDIO_1.mp3", ((TextView) row.findViewById(R.id.tvAudioTitle)).getText());
		row.findViewById(R.id.btnPlay).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals(audio.getPath(), play.getData().getPath());
		row.findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the share intent, and the wrapped intent's type is the one checked.
		assertEquals("audio/*", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		confirmDelete(row, home);
		assertFalse(audio.exists());
		// The adapter must drop the deleted row.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void imagesTabShowsAndDeletes() throws Exception {
		File image = file("a.jpg");
		file("VIDEO_1_123/im1.jpg");
		file("VIDEO_1_123/deeper/anim.gif");
		file("Sticker/Smiley/sticker1.jpg");
		file("b.png");
		TabActionActivity home = home();
		AdapterView<?> grid = (AdapterView<?>) page(home, 2, ImageFragment.class)
				.findViewById(R.id.gvVideoList);
		// Of the five files, exactly three must be listed.
		assertEquals(3, grid.getCount());
		int position = 0;
		// The order is not asserted, so the position of a.jpg is searched for.
		while (!grid.getItemAtPosition(position).equals(image.getPath())) {
			position++;
		}
		View cell = grid.getAdapter().getView(position, null, grid);
		cell.findViewById(R.id.ivVideoThumb).performClick();
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(GifViewerActivity.class.getName(), shown.getComponent().getClassName());
		// The viewer is told where it was opened from and which image to show.
		assertEquals("listviewer", shown.getStringExtra("fromactivity"));
		assertEquals(image.getPath(), shown.getStringExtra("imgpath"));
		confirmDelete(cell, home);
		assertFalse(image.exists());
		// Deleting one of the three leaves two.
		assertEquals(2, grid.getAdapter().getCount());
	}
}
