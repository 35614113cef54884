/*
 * Static fields shared across screens; txtimage carries the editor's rendered text bitmap.
 */
package com.video.editorandroid.utils;

import android.graphics.Bitmap;

public class Utils {

	public static String cmdSelect="v2mp3";
	public static String outputVideoUrl="";
	public static Bitmap txtimage=null;
}
