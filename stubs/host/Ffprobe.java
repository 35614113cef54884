package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in helper: reads a media file's figures with Debian's ffprobe, as a phone's media
 * framework would.
 */
public final class Ffprobe {

	private Ffprobe() {
	}

	/** Duration in ms, or 0 when ffprobe can't read one. */
	public static int durationMs(String path) {
		String out = run(path, "-show_entries", "format=duration");
		try {
			return (int) Math.round(Double.parseDouble(out) * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "width,height" of the first video stream, or "" when there is none. */
	public static String size(String path) {
		return run(path, "-select_streams", "v:0", "-show_entries", "stream=width,height");
	}

	/** ffprobe's csv output for the file with the given options, or "" when it fails. */
	public static String run(String path, String... entries) {
		String[] command = new String[entries.length + 6];
		command[0] = "ffprobe";
		command[1] = "-v";
		command[2] = "error";
		System.arraycopy(entries, 0, command, 3, entries.length);
		command[entries.length + 3] = "-of";
		command[entries.length + 4] = "csv=p=0";
		command[entries.length + 5] = path;
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			try (InputStream in = process.getInputStream()) {
				String out = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				return process.waitFor() == 0 ? out : "";
			}
		} catch (IOException e) {
			return "";
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}
}
