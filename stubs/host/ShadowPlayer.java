package host;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Stand-in for the phone's video player behind VideoView: when a path is set it learns the clip's
 * duration from ffprobe, then calls the prepared listener on the main thread with a MediaPlayer
 * that reports that duration. Play, pause and seek are Robolectric's.
 */
@Implements(VideoView.class)
public class ShadowPlayer extends ShadowVideoView {

	@Implementation
	@Override
	protected void setVideoPath(String path) {
		super.setVideoPath(path);
		final int duration = Ffprobe.durationMs(path);
		setDuration(duration);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getOnPreparedListener() != null) {
					getOnPreparedListener().onPrepared(new MediaPlayer() {
						@Override
						public int getDuration() {
							return duration;
						}
					});
				}
			}
		});
	}
}
