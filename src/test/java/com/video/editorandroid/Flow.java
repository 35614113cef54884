package com.video.editorandroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import host.MediaStoreProvider;
import host.ShadowScanner;

/**
 * Test helper: the phone's side of a run (MediaStore, clips made with ffmpeg) and the user's
 * (following the screens the app starts).
 */
public final class Flow {

	static {
		// System.exit(0) is how the app ends after starting a result screen: here it throws, so
		// the test sees the started screen instead.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				boolean fromApp = StackWalker.getInstance().walk(frames -> frames.skip(1).anyMatch(
						f -> f.getClassName().startsWith("com.video.")));
				if (fromApp) {
					throw new SecurityException("exit " + status);
				}
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	private Flow() {
	}

	/** Registers the MediaStore stand-in. */
	public static void phone() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** A clip of the given seconds and size made with ffmpeg in the phone's Movies folder. */
	public static File clip(String name, int seconds, String size) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		File out = new File(dir, name);
		ffmpeg("-f", "lavfi", "-i", "color=c=gray:size=" + size + ":rate=25:duration=" + seconds,
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-g", "25",
				"-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath());
		return out;
	}

	/** A clip put in the phone's gallery (the MediaStore stand-in), as the phone's camera would. */
	public static File galleryClip(String name, int seconds, String size) throws Exception {
		File clip = clip(name, seconds, size);
		ShadowScanner.add(org.robolectric.RuntimeEnvironment.getApplication(), clip);
		return clip;
	}

	public static void ffmpeg(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 3];
		command[0] = "ffmpeg";
		command[1] = "-y";
		command[2] = "-nostdin";
		System.arraycopy(args, 0, command, 3, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (p.waitFor() != 0) {
			throw new IOException("ffmpeg failed: " + String.join(" ", command));
		}
	}

	/** Runs the main thread's due work, advancing its clock; an exit of the app is swallowed. */
	public static void idle(long millis) {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		} catch (SecurityException exit) {
			// the app ended itself after starting its next screen
		}
	}

	/** Waits (running the main thread and the background work) for the activity to start a screen. */
	public static Intent awaitStarted(Activity from) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			idle(100);
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen started by " + from);
	}

	/** Sets up the screen that the intent names, as Android would start it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// the window gets its focus once laid out, as on a phone
		T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		idle(100);
		return activity;
	}

	/** Opens the screen that the activity starts next. */
	public static <T extends Activity> T follow(Activity from) throws Exception {
		return open(awaitStarted(from));
	}

	/** Taps the command tile at the position in the player's grid. */
	public static void tapCommand(VideoViewActivity player, int position) {
		GridView grid = (GridView) player.findViewById(R.id.gvCommandList);
		View tile = grid.getAdapter().getView(position, null, grid);
		tile.findViewById(R.id.ivCommand).performClick();
	}

	/** Opens the player on a clip as the gallery does. */
	public static VideoViewActivity player(File clip) throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				VideoViewActivity.class);
		intent.putExtra("videopath", clip.getAbsolutePath());
		intent.putExtra("fromactivity", "main");
		return open(intent);
	}

	/** Opens the player on a new 4 s 320x240 gallery clip and taps the command tile there. */
	public static <T extends Activity> T command(int position) throws Exception {
		VideoViewActivity player = player(galleryClip("clip.mp4", 4, "320x240"));
		tapCommand(player, position);
		return follow(player);
	}

	/** Presses Create and waits for the result screen the app starts. */
	public static Intent create(Activity edit) throws InterruptedException {
		edit.findViewById(R.id.btnCreate).performClick();
		return awaitStarted(edit);
	}

	/** The red, green and blue bytes of the first frame's w x h pixels at x, y. */
	public static byte[] pixels(File video, int x, int y, int w, int h) throws Exception {
		Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", video.getPath(),
				"-frames:v", "1", "-vf", "format=rgb24,crop=" + w + ":" + h + ":" + x + ":" + y,
				"-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
		byte[] rgb = p.getInputStream().readAllBytes();
		p.waitFor();
		return rgb;
	}

	/** The red, green and blue of the first frame's pixel at x, y. */
	public static int[] pixel(File video, int x, int y) throws Exception {
		byte[] rgb = pixels(video, x, y, 1, 1);
		return new int[] { rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff };
	}

	/** ffprobe's figures of a file, e.g. "format=duration" or "stream=width,height". */
	public static String probe(File file, String entries) {
		return host.Ffprobe.run(file.getPath(), "-show_entries", entries);
	}
}
