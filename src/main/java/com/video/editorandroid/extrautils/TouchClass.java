/*
 * Drags an ImageView with the finger while keeping it inside a wwidth by wheight area given to the
 * constructor. ACTION_DOWN records the offset between the raw touch point and the view's
 * translation. Each ACTION_MOVE sets the translation to the finger position minus that offset,
 * then clamps any edge that went out of range.
 */
package com.video.editorandroid.extrautils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchClass implements View.OnTouchListener {

	private int _xDelta;
	private int _yDelta;
	Bitmap bitmap = null;
	private int wheight = 0;
	private int wwidth = 0;
	private int imgheight = 0;
	private int imgwidth = 0;

	Context context = null;

	public TouchClass(Context c, int wt, int ht) {

		wwidth = wt;
		wheight = ht;
		context = c;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final ImageView view = (ImageView) v;
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		imgwidth = view.getWidth();
		imgheight = view.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Example: a touch at raw X 300 on a view translated by 100 stores 200, so moving to
			// 350 translates it to 150 and the view keeps its offset under the finger.
			_xDelta = (int) (X - view.getTranslationX());
			_yDelta = (int) (Y - view.getTranslationY());
			break;
		case MotionEvent.ACTION_MOVE:

			// follow the finger while inside the bounds, then clamp to the edges
			if (view.getX() >= 0 && view.getY() >= 0
					&& view.getX() <= (wwidth - imgwidth)
					&& view.getY() <= (wheight - imgheight)) {
				view.setTranslationX(X - _xDelta);
				view.setTranslationY(Y - _yDelta);
			}

			// Clamping writes an edge translation, either 0 or the area size minus the view size,
			// one corner or side at a time.
			if (view.getX() <= 0 && view.getY() <= 0) {
				view.setTranslationX(0);
				view.setTranslationY(0);
			} else if (view.getY() <= 0
					&& view.getX() >= (wwidth - imgwidth)) {
				view.setTranslationY(0);
				view.setTranslationX(wwidth - imgwidth);
			} else if (view.getY() >= (wheight - imgheight)
					&& view.getX() <= 0) {
				view.setTranslationX(0);
				view.setTranslationY(wheight - imgheight);
			} else if (view.getX() <= 0) {
				view.setTranslationX(0);

			} else if (view.getY() <= 0) {
				view.setTranslationY(0);
			} else if (view.getX() >= (wwidth - imgwidth)
					&& view.getY() >= (wheight - imgheight)) {
				view.setTranslationX(wwidth - imgwidth);
				view.setTranslationY(wheight - imgheight);

			} else if (view.getX() >= (wwidth - imgwidth)) {
				view.setTranslationX(wwidth - imgwidth);
			} else if (view.getY() >= (wheight - imgheight)) {
				view.setTranslationY(wheight - imgheight);
			}

			break;
		default:
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the gesture's move events coming to
		// this listener.
		return true;
	}
}
