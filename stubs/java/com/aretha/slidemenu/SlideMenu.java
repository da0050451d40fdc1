// Stand-in for the SlideMenu view library (com.aretha.slidemenu), which is not served here: a small
// working replacement with only the members the app calls. Its children take their roles in the
// order they are added: the primary menu (left), the secondary menu (right), then the content.
// open(false, ...) shows the primary menu, open(true, ...) the secondary one, by moving the content
// aside; a tap on the content closes the open menu.
package com.aretha.slidemenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {

	private static final int STATE_CLOSE = 0;
	private static final int STATE_OPEN_LEFT = 1;
	private static final int STATE_OPEN_RIGHT = 2;

	private int state = STATE_CLOSE;
	private OnSlideStateChangeListener listener;

	public interface OnSlideStateChangeListener {

		void onSlideStateChange(int slideState);

		void onSlideOffsetChange(float offsetPercent);
	}

	public SlideMenu(Context context) {
		super(context);
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		return state != STATE_CLOSE;
	}

	/** Opens the secondary (right) menu when slideToLeft is true, else the primary (left) one. */
	public void open(boolean slideToLeft, boolean animated) {
		// animated is ignored here and the content jumps at once, where the library slides it over
		// time.
		setState(slideToLeft ? STATE_OPEN_RIGHT : STATE_OPEN_LEFT);
	}

	private void setState(int newState) {
		state = newState;
		View primary = getChildAt(0);
		View secondary = getChildAt(1);
		View content = getChildAt(2);
		primary.setVisibility(state == STATE_OPEN_LEFT ? VISIBLE : INVISIBLE);
		secondary.setVisibility(state == STATE_OPEN_RIGHT ? VISIBLE : INVISIBLE);
		content.setTranslationX(offset() * menuWidth(getWidth()));
		if (listener != null) {
			listener.onSlideOffsetChange(offset());
			listener.onSlideStateChange(state);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (getChildCount() <= 2) {
			child.setVisibility(INVISIBLE);
		}
	}

	/** Where the content stands: 1 moved right by a menu's width, -1 moved left, 0 in place. */
	private float offset() {
		return state == STATE_OPEN_LEFT ? 1 : state == STATE_OPEN_RIGHT ? -1 : 0;
	}

	private static int menuWidth(int width) {
		return width * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			int childWidth = i < 2 ? menuWidth(width) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i == 1 ? width - child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
		}
		if (getChildCount() > 2) {
			getChildAt(2).setTranslationX(offset() * menuWidth(width));
		}
	}

	/** While a menu is open, a touch on the content is taken here, and its release closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isOpen() && onContent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isOpen() || !onContent(event)) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setState(STATE_CLOSE);
		}
		return true;
	}

	private boolean onContent(MotionEvent event) {
		View content = getChildAt(2);
		float x = event.getX() - content.getTranslationX();
		return x >= content.getLeft() && x < content.getRight();
	}
}
