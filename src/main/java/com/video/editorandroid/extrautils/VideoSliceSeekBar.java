/*
 * Keeps a left and a right value within 0..maxValue with left ≤ right, maps them to x positions on
 * a track inset by the thumb radius, and draws the track, the chosen span, both thumbs and an
 * optional playing mark. Each setter clamps its value and calls notifyChanged, which redraws and
 * reports (left, right). On touch, ACTION_DOWN picks the nearer thumb, ACTION_MOVE passes the
 * finger's x through toProgress to that thumb's setter, and UP or CANCEL releases it. Call
 * setMaxValue, then setRightProgress, then setLeftProgress, because each setter clamps against the
 * value set before it.
 */
package com.video.editorandroid.extrautils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar from 0 to the max value (ms) with a left and a right thumb. Every change, by a
 * setter or by dragging a thumb, is reported to the listener as (left, right). While playing, a
 * third mark shows the playing position.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	public static final int SELECT_THUMB_NONE = 0;
	public static final int SELECT_THUMB_LEFT = 1;
	public static final int SELECT_THUMB_RIGHT = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SeekBarChangeListener listener;
	/**
	 * Stays at 100 until setMaxValue is called.
	 */
	private int maxValue = 100;
	private int leftProgress;
	private int rightProgress;
	/**
	 * -1 means no playing mark; onDraw draws it only for values of 0 or more.
	 */
	private int progressPosition = -1;
	private int selectedThumb = SELECT_THUMB_NONE;
	private boolean blocked;
	/**
	 * Stays at 16 px until setScreenSize is called.
	 */
	private int thumbRadius = 16;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** Sizes the thumbs for a screen of the given width in pixels. */
	public void setScreenSize(int widthPixels) {
		// E.g. a 1080 px screen gives 36; any width below 240 px gives the floor of 8.
		thumbRadius = Math.max(8, widthPixels / 30);
		invalidate();
	}

	public void setMaxValue(int maxValue) {
		// At least 1, so toX never divides by zero.
		this.maxValue = Math.max(1, maxValue);
		invalidate();
	}

	public void setLeftProgress(int progress) {
		// Clamped into [0, right]; because right starts at 0, setting left before right gives 0.
		leftProgress = Math.max(0, Math.min(progress, rightProgress));
		notifyChanged();
	}

	public void setRightProgress(int progress) {
		// Clamped into [left, maxValue], so the right thumb can't pass the left one.
		rightProgress = Math.min(maxValue, Math.max(progress, leftProgress));
		notifyChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	/** 1 while the left thumb is held, 2 for the right one, else 0. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	/** While blocked, the thumbs can't be dragged. */
	public void setSliceBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void videoPlayingProgress(int progress) {
		progressPosition = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		progressPosition = -1;
		invalidate();
	}

	private void notifyChanged() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int progress) {
		// E.g. width 532, radius 16 and max 1000: progress 500 maps to 16 + 500 × 500 / 1000 =
		// 266.
		return thumbRadius + (float) progress * (getWidth() - 2 * thumbRadius) / maxValue;
	}

	private int toProgress(float x) {
		// Inverse of toX, e.g. x 266 gives (266 − 16) × 1000 / 500 = 500. usable is at least 1, so
		// a zero width before layout doesn't divide by zero. Results outside the range are clamped
		// by the setters.
		int usable = Math.max(1, getWidth() - 2 * thumbRadius);
		return Math.round((x - thumbRadius) * maxValue / usable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is still consumed, so the thumbs stay where they are.
		if (blocked) {
			return true;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float toLeft = Math.abs(x - toX(leftProgress));
			float toRight = Math.abs(x - toX(rightProgress));
			// A thumb is grabbed only within two radii of its centre; on a tie, e.g. both thumbs
			// at the same value, the right thumb is chosen.
			if (Math.min(toLeft, toRight) <= 2 * thumbRadius) {
				selectedThumb = toLeft < toRight ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == SELECT_THUMB_LEFT) {
				setLeftProgress(toProgress(x));
			} else if (selectedThumb == SELECT_THUMB_RIGHT) {
				setRightProgress(toProgress(x));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedThumb = SELECT_THUMB_NONE;
			break;
		default:
			break;
		}
		// Returning true on every event keeps the MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 2f);
		paint.setColor(Color.GRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0xC2, 0x18, 0x5B));
		// The chosen span and both thumbs share one colour; the stroke is half the radius, as set
		// above.
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (progressPosition >= 0) {
			paint.setColor(Color.WHITE);
			float px = toX(progressPosition);
			// A white vertical mark two radii tall at the playing position.
			canvas.drawLine(px, y - thumbRadius, px, y + thumbRadius, paint);
		}
	}
}
