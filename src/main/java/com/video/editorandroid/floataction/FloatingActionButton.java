package com.video.editorandroid.floataction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The home screen's floating button: a plain button with a word on it.
 */
public class FloatingActionButton extends Button {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
