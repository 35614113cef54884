/*
 * Shows image files from a private copy of the given path list as thumbnails loaded through the
 * Universal Image Loader, each with a delete button. Tapping a thumbnail opens GifViewerActivity
 * with the path under "imgpath" and "listviewer" under "fromactivity". Deleting asks for
 * confirmation, removes the file from storage and only then drops the entry from the adapter's own
 * copy, leaving the caller's list unchanged.
 */
package com.video.editandroid.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.video.editorandroid.GifViewerActivity;
import com.video.xcutter.R;

import java.io.File;
import java.util.ArrayList;

public class MyImageListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ImageLoader imageLoader;
	Context mContext;
	/**
	 * The entries are copied in the constructor, so this adapter alone owns them.
	 */
	ArrayList<String> data = new ArrayList<String>();
	
	public MyImageListAdapter(Context ctx,ImageLoader imgloader, ArrayList<String> data)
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
			
			convertview = inflater.inflate(R.layout.row_img_listadapter,null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);
			// ImageListAdapter inflates the same row layout but never looks up this button.
			holder.btnDelete = (Button) convertview.findViewById(R.id.btnDelete);
			convertview.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertview.getTag();
		}
		
		// Set on every bind, so the button shows whatever visibility the layout or a recycled row
		// had before.
		holder.btnDelete.setVisibility(View.VISIBLE);
		
		// Same loader options as ImageListAdapter: transparent placeholder, memory and disk cache,
		// power-of-two downsampling and a 100 ms delay, rebuilt on each bind.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans)
		.showStubImage(R.color.trans)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		        .delayBeforeLoading(100)
		      
				.displayer(new SimpleBitmapDisplayer()).build();
		
		    imageLoader.displayImage(Uri.parse("file://"+data.get(position)).toString(),holder.ivImage,options);
		    
		    holder.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The path is read at tap time from the adapter's copy, using the position
					// captured when the row was bound.
					Intent intent = new Intent(mContext,GifViewerActivity.class);
					intent.putExtra("fromactivity","listviewer");
					intent.putExtra("imgpath", data.get(position));
					mContext.startActivity(intent);
									
				}
			});
		    
			    holder.btnDelete.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        // Any button other than Yes falls to default and does nothing.
					        switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					        
					        	   File file = new File(data.get(position));
									// The row is dropped only when the file existed and was deleted.
									// Otherwise the list is just refreshed and the entry stays.
									if(file.exists() && file.delete()){
										data.remove(position);
										
										Toast.makeText(mContext, "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
										
									}
									
									notifyDataSetChanged();
				        	
					            break;

					        default:
					            break;
					        }
					    }
					};

					// Both buttons share one listener, and the switch on which decides the action.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
					    .setNegativeButton("No", dialogClickListener).show();
				
				    }
				});
		    
		    
		return convertview;
	}
	
	
	class ViewHolder{

		ImageView ivImage;
		Button btnDelete;
	}

}
