package com.video.editorandroid.extrautils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A Spinner that reports every selection, also a pick of the item already selected, so that a
 * choice such as "Custom" can be made again. The listener is called with a null parent and view.
 */
public class MySpinner extends Spinner {

	private AdapterView.OnItemSelectedListener listener;

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(
			AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (listener != null) {
			listener.onItemSelected(null, null, position, getItemIdAtPosition(position));
		}
	}
}
