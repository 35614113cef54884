/*
 * Rows are kept in a single SQLite database that SQLiteDatabase.create(null) makes in memory. They
 * last only as long as this provider object, whereas the phone's MediaStore keeps its rows on
 * disk.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.video.editorandroid.FFmpegcmd;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's MediaStore provider (authority "media"), which Robolectric lacks: one
 * SQLite table of videos and images, served at content://media/external/video/media,
 * .../images/media and their single rows .../&lt;id&gt;. Queries hand the caller's projection,
 * selection, arguments and sort order to SQLite. A row asked for as an image gives its
 * thumbnail: a video's frame made with ffmpeg, or the image itself.
 */
public class MediaStoreProvider extends ContentProvider {

	public static final Uri VIDEOS = Uri.parse("content://media/external/video/media");
	public static final Uri IMAGES = Uri.parse("content://media/external/images/media");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
				+ " _data TEXT, _display_name TEXT, _size INTEGER, duration INTEGER,"
				+ " date_added INTEGER, datetaken INTEGER, mime_type TEXT)");
		return true;
	}

	/** "video" or "images", from the uri's path. */
	private static String kind(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	private static boolean isRow(Uri uri) {
		return uri.getPathSegments().size() > 3;
	}

	private static String where(Uri uri, String selection) {
		String where = "kind = ?" + (isRow(uri) ? " AND _id = ?" : "");
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		args.add(kind(uri));
		if (isRow(uri)) {
			args.add(uri.getLastPathSegment());
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("media", projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[] { "mime_type" }, null, null, null)) {
			return isRow(uri) && c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		String path;
		try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
			if (!isRow(uri) || !c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			path = c.getString(0);
		}
		File file = new File(path);
		if (kind(uri).equals("video")) {
			file = new File(getContext().getCacheDir(), "thumb" + uri.getLastPathSegment() + ".jpg");
			FFmpegcmd.ffmpeg(new String[] { "ffmpeg", "-y", "-i", path, "-frames:v", "1", "-vf",
					"scale=96:-2", file.getPath() });
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("kind", kind(uri));
		return ContentUris.withAppendedId(uri, db.insert("media", null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("media", where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("media", values, where(uri, selection), whereArgs(uri, selectionArgs));
	}
}
