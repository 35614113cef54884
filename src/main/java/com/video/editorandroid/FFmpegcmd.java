package com.video.editorandroid;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg with a C-style argument vector: args[0] is the program's name ("ve" or "ffmpeg")
 * and the rest are ffmpeg's arguments.
 */
public class FFmpegcmd {

	/**
	 * Runs the machine's ffmpeg, waits for it to end and returns its exit status (-1 when it
	 * could not be run). Its output is discarded, so it never blocks on a full pipe, and its
	 * input is empty, so it never waits for a key.
	 */
	public static int ffmpeg(String[] args) {
		List<String> command = new ArrayList<String>();
		command.add("ffmpeg");
		command.addAll(Arrays.asList(args).subList(1, args.length));
		try {
			Process process = new ProcessBuilder(command)
					.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
					.redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			return process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
