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
		String[] size = Ffprobe.size(path).split(",");
		switch (keyCode) {
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
			return size.length == 2 ? size[0] : null;
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
			return size.length == 2 ? size[1] : null;
		case MediaMetadataRetriever.METADATA_KEY_DURATION:
			return String.valueOf(Ffprobe.durationMs(path));
		default:
			return null;
		}
	}
}
