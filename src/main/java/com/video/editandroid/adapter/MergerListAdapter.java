/*
 * Renders the static MergerCollageActivity.pathList as video thumbnails, one per path, with a
 * delete control on each real entry. An entry equal to "add", compared case-insensitively, is
 * drawn as an add button with its delete control hidden. Deleting removes the entry from that
 * shared list and refreshes the view, so the activity and the adapter work on the same list.
 */
package com.video.editandroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editorandroid.MergerCollageActivity;
import com.video.xcutter.R;

import java.util.ArrayList;

public class MergerListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<String> videoList = new ArrayList<String>();
	ArrayList<Uri> listUri;
	ImageLoader iloader;

	public MergerListAdapter(Context c) {

		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MergerListAdapter(Context c, ArrayList<String> vdata) {

		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		videoList.addAll(vdata);
	}

	@Override
	public int getCount() {

		// Count and items come straight from the shared static list.
		return MergerCollageActivity.pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return MergerCollageActivity.pathList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.row_merger_list, null);

			holder = new ViewHolder();
			holder.ivVideoThumb = (ImageView) convertView
					.findViewById(R.id.ivVideoThumb);
			holder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.llDelete);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Clears any bitmap left over from a recycled row before deciding what to show.
		holder.ivVideoThumb.setImageBitmap(null);
		
		// "add" marks the placeholder entry for adding another video
		if(!MergerCollageActivity.pathList.get(position).equalsIgnoreCase("add")) {
			
			// The thumbnail is decoded synchronously on the calling thread for every bind, and it
			// can be null when no frame can be read, which leaves the view empty.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
					MergerCollageActivity.pathList.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
			
			holder.ivVideoThumb.setImageBitmap(bitmap);
			
		
		    holder.llDelete.setVisibility(View.VISIBLE);
		
		}else{
			 holder.ivVideoThumb.setImageResource(R.drawable.add_merger_press);
			 // Hiding the delete control keeps the placeholder entry from being removed through
			 // this row.
			 holder.llDelete.setVisibility(View.GONE);
		}

		holder.llDelete.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
		
				// Removes by the position captured at bind time; notifyDataSetChanged then rebinds
				// the rows so later taps use the updated positions.
				MergerCollageActivity.pathList.remove(position);
				notifyDataSetChanged();
				
			}
		});

		return convertView;
	}

	class ViewHolder {

		ImageView ivVideoThumb;
		LinearLayout llDelete;
	}
}
