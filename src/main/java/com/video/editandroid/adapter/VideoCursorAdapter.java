/*
 * Binds the rows of a MediaStore video cursor to thumbnails. ResourceCursorAdapter inflates the
 * given layout for each new row and calls bindView with the cursor moved to that row. bindView
 * builds the video's content URI from its _ID column and lets the Universal Image Loader fetch and
 * cache the thumbnail for that URI.
 */
package com.video.editandroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.xcutter.R;

 public final class VideoCursorAdapter extends ResourceCursorAdapter {

	Context ctx;
	ImageLoader imageLoader;

	public VideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imgloader) {

		super(context, layout, c);
		ctx = context;
		imageLoader = imgloader;
	}

	@Override
	@SuppressLint("NewApi")
	public void bindView(View view, Context context, Cursor cursor) {

		ImageView videoPreview = (ImageView) view.findViewById(R.id.ivVideoThumb);
		// Example: a row with _ID 42 gives the external video content URI with "/42" appended.
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));

		
		// The options are rebuilt on each bind: transparent placeholder, memory and disk cache,
		// power-of-two downsampling and a 100 ms delay before loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.showStubImage(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		
			imageLoader.displayImage(uri.toString(), videoPreview,options );

	}

	// Returns the row's media id as a string for building the content URI
	private String getLong(Cursor cursor) {

		// Throws IllegalArgumentException if the cursor's projection lacks the _ID column;
		// concatenating with "" turns the long into its decimal string.
		int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		return cursor.getLong(index) + "";

	}

}
