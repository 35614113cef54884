package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's MediaMetadataRetriever: the width, height and duration of the file,
 * read with ffprobe.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever {

	private String path;

	@Implementation
	protected void setDataSource(String path) {
		this.path = path;
	}

	@Implementation
	protected String extractMetadata(int keyCode) {
		switch (keyCode) {
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
			return sizePart(0);
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
			return sizePart(1);
		case MediaMetadataRetriever.METADATA_KEY_DURATION:
			return String.valueOf(Ffprobe.durationMs(path));
		default:
			return null;
		}
	}

	/** Width (0) or height (1) of the file's video, or null when it has none. */
	private String sizePart(int index) {
		String[] size = Ffprobe.size(path).split(",");
		return size.length == 2 ? size[index] : null;
	}
}
