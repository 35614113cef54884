/*
 * Lists the files directly inside the app's folder on external storage whose names begin with
 * "AUDIO". onCreateView inflates the page, binds the ListView, builds the folder path, fills
 * audioFileList through listAudioFile and hands that list to MyAudioListAdapter.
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
import android.widget.ListView;

import com.video.editandroid.adapter.MyAudioListAdapter;
import com.video.xcutter.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment takes its Context through a second constructor, so the lint check against
 * non-default fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class AudioFragment extends Fragment {
        ListView lvAudioList;
        /**
         * Full paths added by listAudioFile; the list is created once per instance and is only
         * appended to, never cleared.
         */
        ArrayList<String> audioFileList;
        Context mContext;
        
        /** Used when Android restores the fragment; the context is then taken from its activity. */
        public AudioFragment() {
        	this(null);
        }

        public  AudioFragment(Context context){
        	mContext=context;
        	audioFileList=new ArrayList<String>();
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The adapter below needs a context, so the null passed by the default constructor
                // is replaced by the hosting activity.
                if (mContext == null) mContext = getActivity();
                View rootView = inflater.inflate(R.layout.tab_pageaudio_item, container, false);
                FindByID(rootView);
                
                // For example, with storage at /storage/emulated/0 the path becomes
                // /storage/emulated/0/ followed by the app_folder_name string.
                String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_folder_name);
                File file=new File(path);
                if(file.exists()){
                listAudioFile(path);
                }
                // With no matches no adapter is set, so the list shows nothing.
                if(audioFileList.size()>0){
                	MyAudioListAdapter audioListAdapter=new MyAudioListAdapter(mContext,audioFileList);
                	lvAudioList.setAdapter(audioListAdapter);
                }
                return rootView;
        }
        
        private void FindByID(View rootView){
        	lvAudioList=(ListView)rootView.findViewById(R.id.lvAudioList);
        }
        /**
         * Scans one level only, and the prefix test is case-sensitive and does not check for
         * directories, so AUDIO_1.mp3 and a subfolder named AUDIOS are both added while
         * audio_1.mp3 is not.
         */
        public void listAudioFile(String pathname){
    		
    		File f=new File(pathname);
    		File[] listfiles=f.listFiles();
    		for(int i=0;i<listfiles.length;++i){	
    				String name=listfiles[i].getName();
    				if(name.startsWith("AUDIO")){
    					audioFileList.add(listfiles[i].getPath());
    				}
    		}
    	}
}
