package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the phone's media scanner, which Robolectric never runs: scanFile adds each video
 * or image file to the MediaStore stand-in (its size, and for videos the duration ffprobe reads),
 * then reports onScanCompleted on the main thread, as the phone does.
 */
@Implements(MediaScannerConnection.class)
public class ShadowScanner {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			final MediaScannerConnection.OnScanCompletedListener callback) {
		for (final String path : paths) {
			final Uri uri = add(context, new File(path));
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onScanCompleted(path, uri);
					}
				});
			}
		}
	}

	/** Adds a video or image file to the MediaStore stand-in; other files are left out. */
	public static Uri add(Context context, File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		String extension = name.substring(name.lastIndexOf('.') + 1);
		boolean image = extension.matches("jpe?g|png|gif");
		boolean video = extension.matches("mp4|3gp|mkv|avi|flv|mov|wmv|mpg|mpeg|webm");
		if (!file.isFile() || !(image || video)) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", file.getName());
		values.put("_size", file.length());
		values.put("date_added", file.lastModified() / 1000);
		values.put("datetaken", file.lastModified());
		values.put("mime_type", (image ? "image/" : "video/") + extension);
		if (video) {
			values.put("duration", Ffprobe.durationMs(file.getAbsolutePath()));
		}
		return context.getContentResolver().insert(
				image ? MediaStoreProvider.IMAGES : MediaStoreProvider.VIDEOS, values);
	}
}
