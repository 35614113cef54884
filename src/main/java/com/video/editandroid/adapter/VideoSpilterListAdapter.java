/*
 * Shows each video path from the activity's static videoList as a row with a micro-size thumbnail.
 * A tap on the thumbnail opens MyVideoViewActivity with that path and the origin marker "mylist".
 * The adapter keeps no copy of the list: the count, the items and the rows are all read from
 * videoList when they are asked for.
 */
package com.video.editandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.video.editorandroid.MyVideoViewActivity;
import com.video.editorandroid.VideoSpilterListActivity;
import com.video.xcutter.R;

public class VideoSpilterListAdapter  extends BaseAdapter{
	

	LayoutInflater inflater;
	Context mContext;
	
	public VideoSpilterListAdapter(Context ctx){
		
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;

	}
	
	@Override
	public int getCount() {
		return VideoSpilterListActivity.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return VideoSpilterListActivity.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a slot in the list rather than a
		// particular video.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.row_img_listadapter, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);
			
			// The holder is stored on the row so that a recycled row can skip the findViewById
			// lookup.
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		// The thumbnail is decoded from the path on every call, for new and recycled rows alike.
		// A null result clears the image, so a recycled row never keeps the one it had.
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(VideoSpilterListActivity.videoList.get(position),MediaStore.Video.Thumbnails.MICRO_KIND);
		holder.ivImage.setImageBitmap(bmp);
		// A new listener replaces the old one on each bind. A recycled row therefore opens the
		// video at its current position, not the one it was first built for.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MyVideoViewActivity.class);
				intent.putExtra("videopath", ""+VideoSpilterListActivity.videoList.get(position));
				intent.putExtra("fromactivity", "mylist");

				mContext.startActivity(intent);
				
			}
		});
		
		return convertview;
	}
	
	class ViewHolder {
		ImageView ivImage;

	}

}
