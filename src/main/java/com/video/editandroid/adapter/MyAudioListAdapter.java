package com.video.editandroid.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.video.xcutter.R;

import java.io.File;
import java.util.ArrayList;

public class MyAudioListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context mContext;
	/**
	 * This is an owned copy, so later changes to the caller's list do not reach the adapter, and
	 * deletions here do not reach the caller.
	 */
	ArrayList<String> data = new ArrayList<String>();

	public MyAudioListAdapter(Context ctx, ArrayList<String> data) {
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data.addAll(data);
		mContext = ctx;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated only when no recycled view is offered; its five child views are
		// looked up once and kept in the holder.
		if (convertview == null) {

			convertview = inflater
					.inflate(R.layout.row_audiolist_adapter, null);
			holder = new ViewHolder();
			holder.tvAudioTitle = (TextView) convertview
					.findViewById(R.id.tvAudioTitle);
			holder.llAudio = (LinearLayout) convertview
					.findViewById(R.id.llAudio);
			holder.btnPlay = (Button) convertview.findViewById(R.id.btnPlay);
			holder.btnShare = (Button) convertview.findViewById(R.id.btnShare);
			holder.btnDelete = (Button) convertview
					.findViewById(R.id.btnDelete);

			convertview.setTag(holder);

		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		File file = new File(data.get(position));
		// Shows only the last path segment, so "/a/b/song.mp3" is shown as "song.mp3".
		holder.tvAudioTitle.setText("" + file.getName());

		// Each listener captures the bind-time position and re-reads data at click time, so the
		// path matches the row as it was last bound.
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent playerIntent = new Intent();
				playerIntent.setAction(Intent.ACTION_VIEW);
				File file = new File(data.get(position));
				playerIntent.setDataAndType(Uri.fromFile(file), "audio/*");
				mContext.startActivity(playerIntent);

			}
		});

		// Tapping anywhere on the row plays the file the same way as btnPlay.
		holder.llAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent playerIntent = new Intent();
				playerIntent.setAction(Intent.ACTION_VIEW);
				File file = new File(data.get(position));
				playerIntent.setDataAndType(Uri.fromFile(file), "audio/*");
				mContext.startActivity(playerIntent);

			}
		});

		holder.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file:///" + data.get(position)));
				// The chooser lets the user pick the target app on each share instead of using a
				// stored default.
				mContext.startActivity(Intent.createChooser(shareIntent,
						"Share Audio"));

			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One listener serves both buttons and only BUTTON_POSITIVE acts, so "No" leaves
				// the file and the list untouched.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							File file = new File(data.get(position));
							// The list entry is removed only if the file existed and was deleted.
							// Otherwise the row stays in place, though the list is still refreshed.
							if (file.exists() && file.delete()) {
								data.remove(position);
								Toast.makeText(mContext,
										"Audio Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();
							break;

						default:
							break;
						}
					}
				};

				// AlertDialog needs an activity context here, and show() builds and displays the
				// dialog in one call.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();

			}
		});

		return convertview;
	}

	class ViewHolder {

		TextView tvAudioTitle;
		LinearLayout llAudio;
		Button btnPlay, btnShare, btnDelete;
	}

}
