package com.dorrimex.delima;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sliding sidebar. Its children are the sidebar (animation_layout_sidebar), laid at the left with
 * four fifths of the width, and the content (animation_layout_content), drawn over it with the
 * full size. Opening moves the content right by the sidebar's width; the sidebar is hidden while
 * closed so that touches cannot reach it through the content.
 */
public class AnimationLayout extends ViewGroup {

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		/**
		 * Called when the content is touched while the sidebar is open. Returning true swallows
		 * the touch.
		 */
		boolean onContentTouchedWhenOpening();
	}

	private static final int DURATION = 250;

	private View mSidebar;
	private View mContent;
	private Listener mListener;
	private boolean mOpened;

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSidebar = findViewById(R.id.animation_layout_sidebar);
		mContent = findViewById(R.id.animation_layout_content);
		mSidebar.setVisibility(INVISIBLE);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public boolean isOpening() {
		return mOpened;
	}

	/**
	 * Opens a closed sidebar or closes an open one; animate slides the content instead of moving
	 * it at once.
	 */
	public void toggleSidebar(boolean animate) {
		slide(!mOpened, animate);
	}

	public void closeSidebar(boolean animate) {
		if (mOpened) {
			slide(false, animate);
		}
	}

	private void slide(boolean open, boolean animate) {
		mOpened = open;
		mSidebar.setVisibility(open ? VISIBLE : INVISIBLE);
		mContent.animate().translationX(open ? mSidebar.getWidth() : 0).setDuration(animate ? DURATION : 0);
		if (mListener != null) {
			if (open) {
				mListener.onSidebarOpened();
			} else {
				mListener.onSidebarClosed();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A press on the uncovered content while open goes to the listener; if it takes it, the
		// rest of the gesture stays away from the content.
		return mOpened && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= mContent.getX()
				&& mListener != null && mListener.onContentTouchedWhenOpening();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		// The sidebar always takes four fifths of the width, whatever its layout_width, so that a
		// strip of the content stays visible (and touchable) while it is open.
		mSidebar.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 4 / 5, MeasureSpec.EXACTLY), height);
		mContent.measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mSidebar.layout(0, 0, mSidebar.getMeasuredWidth(), b - t);
		mContent.layout(0, 0, r - l, b - t);
	}
}
