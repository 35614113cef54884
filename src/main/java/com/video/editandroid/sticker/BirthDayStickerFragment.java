/*
 * Shows the birthday stickers as a grid built from the files in a folder under external storage.
 * The folder is filled from the bundled "sticker/birthday" assets when it is missing or holds two
 * entries or fewer. onCreateView sets path first, and listFile, loadUiFromAsset and loadFromAssets
 * all read it. listFile appends to fileList, so each caller makes a new list before calling it.
 * Copying runs on the calling thread while a non-cancelable progress dialog is up; the folder is
 * then listed and handed to StickerListAdapter.
 */
package com.video.editandroid.sticker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.editandroid.adapter.StickerListAdapter;
import com.video.xcutter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BirthDayStickerFragment extends Fragment {

	GridView gvStickerList;
	Context mContext;
	String path;
	ImageLoader imgLoader;
	ArrayList<String> fileList;
	/** Used when Android restores the fragment; the context is then taken from its activity. */
	public BirthDayStickerFragment() {
		this(null, ImageLoader.getInstance());
	}

	public  BirthDayStickerFragment(Context context , ImageLoader imgloader) {
		mContext = context;
		imgLoader = imgloader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) mContext = getActivity();
		
		View rootView = inflater.inflate(R.layout.stickertab_page_item, container, false);
       
		FindByID(rootView);
		
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + getResources().getString(R.string.app_folder_name)+"/Sticker/BirthDay";
		
		File file = new File(path);
		if (file.exists()) {
			
			// With more than two entries the folder is shown as it is. For example, a folder
			// holding only ".nomedia" and one sticker has two entries, so it is filled from the
			// assets again.
			if(file.list().length > 2){
				
				fileList = new ArrayList<String>();
				listFile();
				
				// With no files the grid gets no adapter and stays empty.
				if(fileList.size() > 0){
					StickerListAdapter stickerListAdapter = new StickerListAdapter(mContext, imgLoader, fileList);
					gvStickerList.setAdapter(stickerListAdapter);
				}
				
			}else{
				loadUiFromAsset();
			}
			
		}else{
			
			file.mkdirs();
			loadUiFromAsset();
		}
        
        return rootView;
	}

	private void FindByID(View rootView) {
		gvStickerList = (GridView) rootView.findViewById(R.id.gvVideoList);
	}
	
	public void listFile() {
		
		String directoryPath = path;
		File f = new File(directoryPath);
				
		File[] listfiles = f.listFiles();
		
		for (File file : listfiles) {
			if (file.isDirectory()) {
								
			} else {
				
				// Subfolders and the ".nomedia" marker are skipped, so only plain files reach the
				// grid.
				if (!file.getName().equals(".nomedia")) {

					fileList.add(file.getPath());
				}
			}
		}
	}

	private void loadUiFromAsset(){
		
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("Preparing Sticker..");
		pd.setCancelable(false);
		pd.show();
		loadFromAssets();
		
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		fileList = new ArrayList<String>();
		listFile();

		if(fileList.size() > 0){
			StickerListAdapter stickerListAdapter = new StickerListAdapter(mContext, imgLoader, fileList);
			gvStickerList.setAdapter(stickerListAdapter);
		}
		
	}
	
	
	private void loadFromAssets(){
		
		String[] files = null;
     	try {
			// Each asset name listed here is copied into path under the same name.
			files = mContext.getAssets().list("sticker/birthday");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File filep = new File(path);

		// The ".nomedia" file is created in both branches, and an existing one is left as it is.
		if (filep.exists()) {
			File f = new File(filep, ".nomedia");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			filep.mkdir();
			File f = new File(filep, ".nomedia");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
						
		for(String file : files){
			
			createFileFromInputStream(file, path);
		}
	
	}

	private void createFileFromInputStream(String fileName, String storepath) {
		try {
			
			AssetManager am = mContext.getAssets();
			String assetPath = "sticker/birthday/" + fileName;
			InputStream inputStream = am.open(assetPath);
			
			File f = new File(storepath + "/" + fileName);
			// Files already on disk are not rewritten, so a second run only adds the stickers that
			// are missing.
			if (!f.exists()) {

				OutputStream outputStream = new FileOutputStream(new File(
						storepath + "/" + fileName));

				byte[] buffer = new byte[1024];

				int length;
				// Copies the asset in 1024-byte chunks until read returns no more bytes.
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}

				outputStream.close();

			}
			inputStream.close();

		} catch (IOException e) {
		}
	}
}
