/*
 * Shows a grid of .jpg and .gif files found anywhere under the app's folder on external storage,
 * skipping files whose names start with "sticker". onCreateView binds the grid and calls listFile
 * on the folder when it exists. Only if something was found does it pass fileList and the shared
 * ImageLoader to MyImageListAdapter. listFile recurses and only appends to fileList, which the
 * constructor creates once.
 */
package com.video.editandroid.tabtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editandroid.adapter.MyImageListAdapter;
import com.video.xcutter.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The Context and ImageLoader come in through a second constructor, so the lint check against
 * non-default fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment {
        GridView gvImageList;
        ImageLoader imgLoader;
        Context mContext;
        ArrayList<String> fileList;
        /** Used when Android restores the fragment; the context is then taken from its activity. */
        public ImageFragment() {
        	this(null, ImageLoader.getInstance());
        }

        public  ImageFragment(Context context,ImageLoader imgloader){
        	mContext=context;
        	imgLoader=imgloader;
        	fileList=new ArrayList<String>();
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                if (mContext == null) mContext = getActivity();
                View rootView = inflater.inflate(R.layout.tab_page_item, container, false);
                FindByID(rootView);
                String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name);
                File file=new File(path);
                if(file.exists()){
                listFile(path);
                }
                if(fileList.size()>0){
                	MyImageListAdapter imageListAdapter=new MyImageListAdapter(mContext,imgLoader,fileList);
                	gvImageList.setAdapter(imageListAdapter);
                }
                return rootView;
        }
        private void FindByID(View rootView){
        	// The grid's id is gvVideoList inside tab_page_item, the same layout VideoFragment
        	// inflates.
        	gvImageList=(GridView)rootView.findViewById(R.id.gvVideoList);
        }
        
        /**
         * Files at the top level are tested directly. Each subdirectory's files are tested too,
         * and any directory inside it is passed back to listFile, so every depth is reached. For
         * example, with folder/a/b/c.jpg, a is opened, b is recursed into, and c.jpg is added as a
         * top-level file of b.
         */
        public void listFile(String pathname){
    		
    		File f=new File(pathname);
    		File[] listfiles=f.listFiles();
    		for(int i=0;i<listfiles.length;++i){
    			if(listfiles[i].isDirectory()){
    				File[] internalFile=listfiles[i].listFiles();
    				for(int j=0;j<internalFile.length;++j){
    					if(internalFile[j].isDirectory()){
    						// Reusing the parameter does not disturb the outer loop, which already
    						// holds its own listfiles array.
    						pathname=internalFile[j].getAbsolutePath();
    						listFile(pathname);    						
    					}else{
    						String path=internalFile[j].getPath();
    						String name=internalFile[j].getName();
    						// The suffix test runs on the whole path, is case-sensitive and has no
    						// dot, so x.jpg and xjpg pass while x.JPG and x.jpeg do not; the
    						// sticker test looks at the name only.
    						if(( path.endsWith("jpg")  || path.endsWith("gif"))  && !name.startsWith("sticker")){
    							fileList.add(path);
    						}
    					}	
    				}
    			}else{
    				String path=listfiles[i].getPath();
					String name=listfiles[i].getName();
					if(( path.endsWith("jpg")  || path.endsWith("gif"))  && !name.startsWith("sticker")){
						fileList.add(path);
					}
    			}
    		}
    	}
        
}
