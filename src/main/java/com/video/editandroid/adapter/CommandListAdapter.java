/*
 * Shows a fixed list of command buttons, one icon per row from commandRes, and turns a tap into a
 * screen launch. commandRes and commandArr are parallel arrays read with the same position: the
 * icon comes from the first and the command key from the second. A tap stores the key in the
 * static Utils.cmdSelect, picks the target activity from that key and starts it with the current
 * Utils.outputVideoUrl as the "videopath" extra. Only the per-row view holder is cached.
 */
package com.video.editandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.video.editorandroid.EditVideoActivity;
import com.video.editorandroid.MergerCollageActivity;
import com.video.editorandroid.MyVideoViewActivity;
import com.video.editorandroid.utils.Utils;
import com.video.xcutter.R;

public class CommandListAdapter extends BaseAdapter{

	    private LayoutInflater inflater;
	    private final Context mContext;

	    public CommandListAdapter(Context c) {
	     mContext = c;
	     // The inflater is taken once from the context and reused for every new row.
	     inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {

	     // Row count follows commandRes only, so commandArr must hold at least as many entries in
	     // the same order, or a tap on a later row throws ArrayIndexOutOfBoundsException.
	     return commandRes.length;
	    }

	    @Override
	    public Object getItem(int position) {
	     return commandRes[position];
	    }

	    @Override
	    public long getItemId(int position) {
	     return position;
	    }

	    /**
	     * Caches the row's ImageView so recycled rows skip findViewById.
	     */
	    class ViewHolder{
	     ImageView ivCommand;
	    }

	  
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {

	     ViewHolder holder;

	     // A null convertView means no recycled row is available, so a new one is inflated and its
	     // holder attached as the tag; otherwise the holder stored earlier is reused.
	     if (convertView == null) {
	      convertView = inflater.inflate(R.layout.row_command_list,
	        null);
	      holder = new ViewHolder();
	      holder.ivCommand = (ImageView) convertView
	        .findViewById(R.id.ivCommand);

	      convertView.setTag(holder);
	     } else {
	      holder = (ViewHolder) convertView.getTag();
	     }

	     holder.ivCommand.setImageResource(commandRes[position]);

	   // The listener is replaced on every bind, so the captured position always matches the row
	   // currently shown.
	   holder.ivCommand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				// This is static shared state written before the launch, so code reading
				// Utils.cmdSelect later sees the chosen key.
				Utils.cmdSelect = commandArr[position];
				Intent intent = null;
				
				   
			         
	  			     // Example: position 5 gives "vsnapattime", which opens MyVideoViewActivity
	  			     // with fromactivity "editsanpactivity"; position 6 gives "vspilter" with
	  			     // "editactivity"; position 0 gives "v2mp3", which falls through to
	  			     // EditVideoActivity.
	  			     if(Utils.cmdSelect.equals("vmerger")){
	  				 	 intent = new Intent(mContext, MergerCollageActivity.class);
	   					  
	  			     }else if(Utils.cmdSelect.equals("vsnapattime")){
	  				 	  intent = new Intent(mContext, MyVideoViewActivity.class);
	  			        intent.putExtra("fromactivity", "editsanpactivity");
	  			     }else if(Utils.cmdSelect.equals("vspilter")){
	  			         intent = new Intent(mContext, MyVideoViewActivity.class);
	  			         intent.putExtra("fromactivity", "editactivity");
	  			     }else{
	  				 	 intent = new Intent(mContext, EditVideoActivity.class);
	  			     }	   	
	  			      
	  			    	// Every branch above assigns intent, so it is non-null here, and the video
	  			    	// path is read at tap time rather than at bind time.
	  			    	intent.putExtra("videopath",  Utils.outputVideoUrl);
	  			      mContext.startActivity(intent);
			 
		}
		});
	     return convertView;
	    }

	   /**
	    * One icon per row, where index i pairs with commandArr[i]; both arrays hold 16 entries.
	    */
	   int[] commandRes = {
		  R.drawable.audioextract_btn_selector,
		  R.drawable.trim_btn_selector,
		  R.drawable.convertor_btn_selector,
		  R.drawable.compress_btn_selector,
		  R.drawable.videotoimg_btn_selector,
		  R.drawable.videosnap_btn_selector,
		  R.drawable.spilter_btn_selector,
		  R.drawable.rotate_btn_selector,
		  R.drawable.watermark_btn_selector,
		  R.drawable.textwatermark_btn_selector, 
		  R.drawable.stickerwatermark_btn_selector, 
		  R.drawable.gifvideo_btn_selector,
		  R.drawable.cropvideo_btn_selector,
		  R.drawable.resizer_btn_selector,
		  R.drawable.slowmotion_btn_selector,
		  R.drawable.fastmotion_btn_selector,
		 
		 };
	   
	   String[] commandArr= {
				"v2mp3","vcuttor","vconvertor",
				"vcompress","vsnapatinterval","vsnapattime","vspilter",
				"vrotate","vwatermark","vtextmark","vstickermark","v2gif",
				"vcrop","vresizer","vslowmotion","vfastmotion"
	   	   };
}
