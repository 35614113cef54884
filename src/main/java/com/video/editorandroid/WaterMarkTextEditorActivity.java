/*
 * Lets the user type a line of text, style it with a font from the app's assets and a picked
 * colour, preview it as a bitmap, and hand that bitmap back through a static field. Done stores
 * the typed text and enables the colour, font, apply and delete controls. Font picks and colour
 * picks re-render through textAsBitmap with the remembered lastfont, lastcolor and lastfontsize,
 * so each change keeps the other settings. Every render overwrites txtImages, which Apply copies
 * into Utils.txtimage before finishing with RESULT_OK, while Delete returns text, font and
 * controls to their starting state.
 */
package com.video.editorandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.video.editorandroid.utils.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WaterMarkTextEditorActivity extends Activity implements
		View.OnClickListener {
	private ImageView imgphoto = null;
	private Button add, color, apply, done, delete;
	/**
	 * Text last confirmed with Done; null means nothing was entered yet or it was deleted, and the
	 * font listener checks it before rendering.
	 */
	public String textString = null;
	AmbilWarnaDialog dialog;
	Context mContext;
	private EditText edittxt;
	private LinearLayout panel;
	Spinner fonts;
	boolean tmpflg = false, flllg = false;
	/**
	 * Current style used by every render; lastfontsize goes to Paint.setTextSize, so 150 means 150
	 * pixels.
	 */
	int lastcolor = Color.WHITE;
	String lastfont = "default";
	int lastfontsize = 150;
	/**
	 * Most recent rendered bitmap, overwritten by each textAsBitmap call and published by Apply.
	 */
	Bitmap txtImages = null;
	TextView tvHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.text_editor_layout);
        
		findViewByID();

		mContext = this;

		add.setOnClickListener(this);
		color.setOnClickListener(this);
		done.setOnClickListener(this);
		apply.setOnClickListener(this);
		delete.setOnClickListener(this);

		// These calls come after setOnClickListener because registering a click listener makes a
		// view clickable; disabling here keeps the style controls inert until Done supplies text.
		color.setClickable(false);
		apply.setClickable(false);
		fonts.setClickable(false);
		delete.setClickable(false);

		// The list index doubles as the asset name: a position n above 0 loads font/n.ttf, while 0
		// keeps the system default typeface.
		String[] array = { "default", "chiller", "curlz", "forte", "gigi",
				"harington", "myriad" };
		ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, array) {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				((TextView) v).setTextColor(Color.WHITE);
				((TextView) v).setTextSize(20);
				if (position != 0) {
					Typeface tsf = Typeface.createFromAsset(getAssets(),
							"font/" + position + ".ttf");
					((TextView) v).setTypeface(tsf);
				}
				// The collapsed spinner view is hidden, so only the dropdown rows show the font
				// samples.
				v.setVisibility(View.GONE);
				return v;
			}

			@SuppressLint("ResourceAsColor")
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setTextSize(25);
				((TextView) v).setTextColor(Color.BLACK);
				((TextView) v).setGravity(Gravity.CENTER);
				if (position != 0) {
					Typeface tsf = Typeface.createFromAsset(getAssets(),
							"font/" + position + ".ttf");
					((TextView) v).setTypeface(tsf);
				}

				return v;
			}
		};
		fonts.setAdapter(fontAdapter);
		fonts.setOnItemSelectedListener(itemSelectedListener);
	}

	private void findViewByID() {
		add = (Button) findViewById(R.id.btnaddtext);
		color = (Button) findViewById(R.id.btnsetcolor);
		fonts = (Spinner) findViewById(R.id.spinner1);
		done = (Button) findViewById(R.id.btndone);
		apply = (Button) findViewById(R.id.btnsend);
		edittxt = (EditText) findViewById(R.id.edittxt);
		panel = (LinearLayout) findViewById(R.id.panel);
		delete = (Button) findViewById(R.id.btndelete);
		imgphoto = (ImageView) findViewById(R.id.imageView1);
		tvHeader=(TextView)findViewById(R.id.tvHeader); 
		Typeface tf=Typeface.createFromAsset(getAssets(), "milfcd.ttf");
		tvHeader.setTypeface(tf, Typeface.BOLD);
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (textString != null) {
				textString = "" + textString;
			}
			// the first selection comes from attaching the adapter and is skipped
			if (tmpflg) {

				// The position becomes the font name, e.g. picking row 3 stores "3" and
				// textAsBitmap loads font/3.ttf, the same asset shown in that dropdown row.
				lastfont = "" + arg2;

				if (arg2 == 0) {
					lastfont = "default";
				}

				if (textString != null) {
					imgphoto.setImageBitmap(textAsBitmap(textString,
					 lastfontsize, lastcolor,true, lastfont));
				}

			}
			tmpflg = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Renders the text on one line onto a bitmap sized to its measured width and its ascent plus
	 * descent; flg allows loading a non-default asset font.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor, boolean flg,String fontname) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);

		if(flg)
		{
			if(fontname!=null&&!fontname.equals("default")){
				Typeface face = Typeface.createFromAsset(getAssets(),
						"font/" + fontname + ".ttf");

				paint.setTypeface(face);
			}
		
		}
		 // Example: with ascent() = -139.4 and descent() = 36.6, baseline is 139 and height 175,
		 // so the bitmap is 173 pixels tall; the added 1 in width covers the fraction the cast
		 // drops.
		 int width = (int)(paint.measureText(text)+1);
	      float baseline = (int)-paint.ascent(); // ascent() is negative
	      int height = (int)(baseline + paint.descent());

		Bitmap image = Bitmap.createBitmap(width, height-2, Bitmap.Config.ARGB_8888);	
		image = makeTransparent(image,0);
		Canvas canvas = new Canvas(image);
		// Drawing at y = baseline puts the tops of the tallest glyphs at row 0.
		canvas.drawText(text, 0, baseline, paint);
		txtImages = image;//this bitmap for adding this text in original video capture
		return image;
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches by view id; Add opens the input panel prefilled with the current text and the
		// cursor at its end.
		if (v.getId() == R.id.btnaddtext) {

			if (textString == null) {
				edittxt.setText("");
			} else {
				edittxt.setText("" + textString);
				edittxt.setSelection(textString.length());
			}
			panel.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.btndelete) {

			imgphoto.setImageBitmap(null);
			textString = null;
			panel.setVisibility(View.GONE);

			// textString is cleared before fonts.setSelection(0), so any onItemSelected call that
			// follows finds no text and does not redraw the deleted preview.
			lastfont = "default";
			fonts.setSelection(0);
			color.setClickable(false);
			apply.setClickable(false);
			fonts.setClickable(false);
			delete.setClickable(false);

			edittxt.setText("");
	        imgphoto.setImageBitmap(null);
			imgphoto.setVisibility(View.GONE);

		} else if (v.getId() == R.id.btnsetcolor) {

			// The picker opens on blue rather than the current colour; onOk re-renders with the
			// chosen colour, then records it in lastcolor so later font changes keep it.
			dialog = new AmbilWarnaDialog(mContext, Color.BLUE,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {

							imgphoto.setImageBitmap(textAsBitmap(textString,
									 lastfontsize, color,true, lastfont));

							lastcolor = color;
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});

			dialog.show();
		} else if (v.getId() == R.id.btnsend) {
			// The result travels through the static Utils.txtimage field, not the result Intent;
			// it is the last bitmap rendered, or null if none was.
			Utils.txtimage = txtImages;
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.btndone) {

			// Blank input only shows a toast and leaves the controls as they were.
			if (edittxt.getText().toString() == null
					|| edittxt.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Enter Text!",
						Toast.LENGTH_SHORT).show();
			} else {

				color.setClickable(true);
				apply.setClickable(true);
				fonts.setClickable(true);
				delete.setClickable(true);
				imgphoto.setVisibility(View.VISIBLE);

				// Stores the text, previews it with the current style, then hides the panel and
				// the soft keyboard.
				textString = edittxt.getText().toString();
				imgphoto.setImageBitmap(textAsBitmap(textString, lastfontsize, lastcolor,true,lastfont));
				panel.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittxt.getWindowToken(), 0);

			}
		}
	}

	/**
	 * Copies src onto a cleared ARGB_8888 bitmap of the same size, drawing it with the given
	 * alpha; with value 0, as textAsBitmap passes, the copy is fully transparent.
	 */
	public  Bitmap makeTransparent(Bitmap src, int value) {
        int width =  src.getWidth();
        int height = src.getHeight();
        Bitmap transBitmap = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(transBitmap);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        // config paint
        final Paint paint = new Paint();
        paint.setAlpha(value);
        canvas.drawBitmap(src, 0, 0, paint);
       return transBitmap;
   }

}
