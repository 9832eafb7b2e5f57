/*
 * Details row that reports its first size change to a listener and then forgets the listener. Each
 * call to setSizeListener therefore arms exactly one callback.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.util.AttributeSet;

import dk.alvelor.mymovies2forandroidlib.gui.widgets.MovieDetailsRow;

public class PersonDetailsRow extends MovieDetailsRow {

	private OnSizeChangedListener sizeListener;
	
	public PersonDetailsRow(Context context) {
		super(context);
	}

	public PersonDetailsRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.onSizeChanged();
			// Clearing the listener after one call means later resizes, such as rotations or
			// relayouts, do not call it again unless it is set anew.
			sizeListener = null;
		}
	}

	public void setSizeListener(OnSizeChangedListener listener) {
		sizeListener = listener;
	}
}
