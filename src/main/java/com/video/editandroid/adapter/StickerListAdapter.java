/*
 * Shows sticker image files from a private copy of the given path list and reports a tapped
 * sticker's path back to the hosting StickerTabActivity through setResultData. Images load
 * asynchronously through the passed-in loader with its default display options, since none are
 * given here. The context passed in must be a StickerTabActivity, or the cast on tap throws
 * ClassCastException.
 */
package com.video.editandroid.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editandroid.sticker.StickerTabActivity;
import com.video.xcutter.R;

import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ImageLoader imageLoader;
	Context mContext;
	ArrayList<String> data = new ArrayList<String>();
	
	public StickerListAdapter(Context ctx,ImageLoader imgloader, ArrayList<String> data)
	{
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;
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
		
		if(convertview==null)
		{
			
			convertview = inflater.inflate(R.layout.row_sticker_listadapter,null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);
			convertview.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertview.getTag();
		}
		
	    imageLoader.displayImage(Uri.parse("file://"+data.get(position)).toString(),holder.ivImage);
		    
		    // The listener is reset on each bind, so a recycled view reports the path of the row
		    // it now shows.
		    holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					((StickerTabActivity)mContext).setResultData(
							data.get(position));
									
				}
			});
		    
		return convertview;
	}
	
	
	class ViewHolder{

		ImageView ivImage;
	}

}
