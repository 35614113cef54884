/*
 * Shows the image files listed in the static SnapImageListActivity.imgList, loading each one
 * asynchronously through the Universal Image Loader instance passed in. The adapter keeps no copy
 * of the list, so count and items reflect that shared list at the moment they are read. A tap on
 * an image hands its path to the owning activity's callShareIntent, so the context given to the
 * constructor must be a SnapImageListActivity.
 */
package com.video.editandroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.editorandroid.SnapImageListActivity;
import com.video.xcutter.R;

public class ImageListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ImageLoader imageLoader;
	Context mContext;
	
	public ImageListAdapter(Context ctx,ImageLoader imgloader)
	{
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgloader;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		
		// Reads the shared list directly, so changes to it appear once the list view is refreshed.
		return SnapImageListActivity.imgList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return SnapImageListActivity.imgList.get(position);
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
			
			convertview = inflater.inflate(R.layout.row_img_listadapter,null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);
			convertview.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertview.getTag();
		}
		
		
		// The options are rebuilt on each bind: a transparent placeholder while loading or for an
		// empty URI, memory and disk caching, power-of-two downsampling and a 100 ms delay before
		// loading starts.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans)
		.showStubImage(R.color.trans)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		        .delayBeforeLoading(100)
		      
				.displayer(new SimpleBitmapDisplayer()).build();
		
		    imageLoader.displayImage(Uri.parse("file://"+SnapImageListActivity.imgList.get(position)).toString(),holder.ivImage,options);
		    
		   // The click handler casts the context, so it throws ClassCastException if the adapter
		   // was built with any other kind of context.
		   holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					((SnapImageListActivity)mContext).callShareIntent(SnapImageListActivity.imgList.get(position));
					
					
					
				}
			});
		
		return convertview;
	}
	
	
	class ViewHolder{

		ImageView ivImage;
	}

}
