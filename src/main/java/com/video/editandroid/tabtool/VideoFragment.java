package com.video.editandroid.tabtool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editandroid.adapter.VideoCursorAdapter;
import com.video.xcutter.R;

/**
 * The Context and ImageLoader come in through a second constructor, so the lint check against
 * non-default fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {
        GridView gvVideoList;
        ImageLoader imgLoader;
        Context mContext;
        /** Used when Android restores the fragment; the context is then taken from its activity. */
        public VideoFragment() {
        	this(null, ImageLoader.getInstance());
        }

        public  VideoFragment(Context context,ImageLoader imgloader){
        	mContext=context;
        	imgLoader=imgloader;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                if (mContext == null) mContext = getActivity();
                View rootView = inflater.inflate(R.layout.tab_page_item, container, false);
                FindByID(rootView);
                Cursor ecursor=null;
                // Any video whose path contains the app folder name matches. Results come newest
                // first by DATE_TAKEN.
                String []whereData=new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"};
                String parameters[]=new String[]{
    					MediaStore.Video.Media._ID,
    					MediaStore.Video.Media.DATA,
    					MediaStore.Video.Media.DISPLAY_NAME,
    					MediaStore.Video.Media.SIZE,
    					MediaStore.Video.Media.DURATION,
    					MediaStore.Video.Media.DATE_ADDED};
    		    
    		    
    		     ProgressDialog pd=new ProgressDialog(mContext);
				pd.setMessage("Loading Videos...");
			    pd.setCancelable(false);
			    pd.show();
                
			    // The query runs synchronously inside onCreateView, so the view is returned only
			    // after the cursor is ready.
			    ecursor=mContext.getContentResolver().query(
    				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
    				parameters, MediaStore.Video.Media.DATA + " like ? ",
    				whereData, MediaStore.Video.Media.DATE_TAKEN+" DESC");
    			ecursor.moveToFirst();
    			
              
                // The adapter keeps and reads from this cursor until the view is destroyed.
                ListAdapter videoListAdapter=new VideoCursorAdapter(mContext,R.layout.row_videolist_adapter,ecursor,imgLoader);
                gvVideoList.setAdapter(videoListAdapter);
                
				if(pd!=null && pd.isShowing()){
					pd.dismiss();
				}
                return rootView;
        }
        @Override
        public void onDestroyView() {
                super.onDestroyView();
                // The next onCreateView queries again, so the cursor is closed with the view.
                ((VideoCursorAdapter) gvVideoList.getAdapter()).changeCursor(null);
        }
        private void FindByID(View rootView){
        	gvVideoList=(GridView)rootView.findViewById(R.id.gvVideoList);
        }
        
}
