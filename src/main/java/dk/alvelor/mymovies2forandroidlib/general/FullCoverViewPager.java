/*
 * View pager with two switches. One blocks all touches, and the other turns off swiping while
 * still reporting a tap when a touch is lifted. Both switches make the pager refuse touch events,
 * so they pass on to its children or parent. When paging is off, the tap is sent to the adapter,
 * which must then be a FullCoverPagerAdapter.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullCoverViewPager extends ViewPager {

    /**
     * When true, this wins over both other flags: no touch is handled or intercepted, and no tap
     * is reported.
     */
    private boolean touchBlocked;
    private boolean tapCallbackEnabled;
    private boolean pagingEnabled;

	public FullCoverViewPager(Context context) {
		super(context);
        tapCallbackEnabled = true;
        pagingEnabled = true;
	}

	public FullCoverViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
        tapCallbackEnabled = true;
        pagingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so swipes do not move the pager while paging is
		// disabled or touch is blocked.
		return (touchBlocked || !pagingEnabled) ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;

		if (touchBlocked) {
            result = false;
        } else if (pagingEnabled) {
			result = super.onInterceptTouchEvent(event);
		} else {
            // getAdapter() must return a FullCoverPagerAdapter here, or the cast throws.
            if (event.getAction() == MotionEvent.ACTION_UP && tapCallbackEnabled) {
                ((FullCoverPagerAdapter) getAdapter()).onTap();
            }
            result = false;
        }
        return result;
	}

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public void setTapCallbackEnabled(boolean tapCallbackEnabled) {
        this.tapCallbackEnabled = tapCallbackEnabled;
    }
}
