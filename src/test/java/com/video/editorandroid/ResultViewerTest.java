/*
 * Drives each command that produces a file through to the viewer or list it opens. Each test
 * checks the output file's name pattern and its media figures through Flow.probe, then the
 * viewer's widgets and the MIME type its share button sends. Flow.phone runs before every test.
 * Five of the six tests start from Flow.command, run the job with Flow.create and open the
 * resulting intent with Flow.open. List screens pass a tapped tile on to the next screen through
 * Flow.follow. The shared helper is the common last step: it presses share and unwraps the
 * chooser.
 */
package com.video.editorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The commands whose results open a viewer or a list, and the viewer's share. */
@RunWith(RobolectricTestRunner.class)
public class ResultViewerTest {

	@Before
	public void setUp() {
		Flow.phone();
	}

	/**
	 * Presses share and returns the intent wrapped in the chooser. getNextStartedActivity takes
	 * the oldest queued intent, so any intent the test started earlier must already be consumed.
	 * Otherwise that intent comes back here and the ACTION_CHOOSER assertion fails.
	 */
	private static Intent shared(android.app.Activity viewer) {
		viewer.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void extractAudioOpensTheAudioRow() throws Exception {
		EditVideoActivity edit = Flow.command(0);
		GifViewerActivity viewer = Flow.open(Flow.create(edit));
		// The output path arrives as the audiopath extra, so the test reads the file the app wrote
		// rather than rebuilding its name.
		File audio = new File(viewer.getIntent().getStringExtra("audiopath"));
		// The name must be AUDIO_ followed by digits, e.g. AUDIO_12345.mp3. The probe then
		// confirms the single reported stream type is audio.
		assertTrue(audio.getName().matches("AUDIO_\\d+\\.mp3"));
		assertEquals("audio", Flow.probe(audio, "stream=codec_type"));
		assertEquals(audio.getName(), ((TextView) viewer.findViewById(R.id.tvAudioName)).getText());
		viewer.findViewById(R.id.llAudio).performClick();
		// The play intent is read here, before shared is called, so shared finds the chooser and
		// not this VIEW intent.
		Intent play = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertEquals("audio/*", shared(viewer).getType());
	}

	@Test
	public void videoToGifAtHalfSize() throws Exception {
		EditVideoActivity edit = Flow.command(11);
		GifViewerActivity viewer = Flow.open(Flow.create(edit));
		assertEquals("gifviewer", viewer.getIntent().getStringExtra("fromactivity"));
		File gif = new File(viewer.getIntent().getStringExtra("gifpath"));
		assertTrue(gif.getName().matches("GIFVID_\\d+\\.gif"));
		// The probe returns the csv fields in the order asked. gif,160,120 is half of 320x240 in
		// each dimension, the frame size the snapshot test below measures.
		assertEquals("gif,160,120", Flow.probe(gif, "stream=codec_name,width,height"));
		// GIF output is shown in the WebView.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.webView).getVisibility());
		assertEquals("image/gif", shared(viewer).getType());
	}

	@Test
	public void listedGifShownInTheWebViewSharedAndLeft() throws Exception {
		// Only the folder of a fresh clip is used, so the GIF sits next to it. ffmpeg's lavfi
		// color source writes a one-second, 40x30 red animation, and the .gif extension picks the
		// format.
		File gif = new File(Flow.clip("clip.mp4", 1, "160x120").getParent(), "anim.gif");
		Flow.ffmpeg("-f", "lavfi", "-i", "color=c=red:size=40x30:duration=1", gif.getPath());
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				GifViewerActivity.class);
		// The intent is built by hand with fromactivity listviewer and imgpath, so the viewer's
		// list branch runs without a list screen in front of it.
		intent.putExtra("fromactivity", "listviewer");
		intent.putExtra("imgpath", gif.getPath());
		GifViewerActivity viewer = Flow.open(intent);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.webView).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.ivImage).getVisibility());
		assertTrue(shadowOf((android.webkit.WebView) viewer.findViewById(R.id.webView))
				.getLastLoadDataWithBaseURL().data.contains("file://" + gif.getPath()));
		Intent share = shared(viewer);
		assertEquals("image/gif", share.getType());
		assertEquals("file:///" + gif.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM)
				.toString());
		// Back must finish a viewer opened this way.
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void imagesEveryNSecondsListedAndShown() throws Exception {
		EditVideoActivity edit = Flow.command(4);
		((EditText) edit.findViewById(R.id.edInput)).setText("2");
		SnapImageListActivity list = Flow.open(Flow.create(edit));
		File folder = new File(list.getIntent().getStringExtra("projname"));
		assertTrue(new File(folder, "im1.jpg").isFile());
		assertTrue(new File(folder, "im2.jpg").isFile());
		GridView grid = (GridView) list.findViewById(R.id.lvVideoList);
		// Each file in the folder needs one tile, so the adapter count equals
		// folder.list().length.
		assertEquals(folder.list().length, grid.getAdapter().getCount());
		// getView builds a tile outside any layout pass. Clicking its thumbnail starts the viewer,
		// which Flow.follow picks up.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivVideoThumb).performClick();
		GifViewerActivity viewer = Flow.follow(list);
		// A JPEG is shown in the ImageView, not in the WebView used for GIFs.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivImage).getVisibility());
		assertEquals("image/jpeg", shared(viewer).getType());
	}

	@Test
	public void imageAtTheSeekedTime() throws Exception {
		MyVideoViewActivity snap = Flow.command(5);
		assertEquals("editsanpactivity", snap.getIntent().getStringExtra("fromactivity"));
		SeekBar bar = (SeekBar) snap.findViewById(R.id.sbVideo);
		// setProgress does not call onStopTrackingTouch, so it is called by hand. 3000 ms then
		// reads 00:03 on the left label.
		bar.setProgress(3000);
		snap.onStopTrackingTouch(bar);
		assertEquals("00:03", ((TextView) snap.findViewById(R.id.tvLeftSeek)).getText());
		// The first press plays from the seeked place, so the VideoView reports 3000. A second
		// press follows before Flow.create takes the snapshot.
		snap.findViewById(R.id.btnPlay).performClick();
		assertEquals(3000, ((android.widget.VideoView) snap.findViewById(R.id.videoview))
				.getCurrentPosition());
		snap.findViewById(R.id.btnPlay).performClick();
		GifViewerActivity viewer = Flow.open(Flow.create(snap));
		assertEquals("imgviewer", viewer.getIntent().getStringExtra("fromactivity"));
		File image = new File(viewer.getIntent().getStringExtra("imgpath"));
		assertTrue(image.getName().matches("SNAP_clip_\\d+\\.jpg"));
		// 320,240 means the frame is taken at full size, unlike the halved GIF.
		assertEquals("320,240", Flow.probe(image, "stream=width,height"));
		assertEquals("image/jpeg", shared(viewer).getType());
	}

	@Test
	public void splitIntoPartsListedAndPreviewed() throws Exception {
		MyVideoViewActivity split = Flow.command(6);
		Spinner parts = (Spinner) split.findViewById(R.id.spInput);
		// For this clip the first entry is 2, so selecting position 0 asks for two parts.
		assertEquals("2", parts.getItemAtPosition(0));
		parts.setSelection(0);
		VideoSpilterListActivity list = Flow.open(Flow.create(split));
		File folder = new File(list.getIntent().getStringExtra("projname"));
		String[] names = folder.list();
		assertEquals(2, names.length);
		for (String name : names) {
			// The class [ \d] allows a space or a digit before the last digit, so both SPILTVIDEO
			// 1.mp4 and SPILTVIDEO01.mp4 match.
			assertTrue(name, name.matches("SPILTVIDEO[ \\d]\\d\\.mp4"));
			// Each part must last 2 s within 0.3 s, i.e. two equal halves.
			assertEquals(2.0, Double.parseDouble(Flow.probe(new File(folder, name),
					"format=duration")), 0.3);
		}
		GridView grid = (GridView) list.findViewById(R.id.lvVideoList);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivVideoThumb).performClick();
		MyVideoViewActivity preview = Flow.follow(list);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.btnShare).getVisibility());
		assertEquals("video/*", shared(preview).getType());
	}
}
