/*
 * Measures an image view so that its height follows the drawable's intrinsic aspect ratio at the
 * width the parent offers. A drawable with no intrinsic size falls back to normal ImageView
 * measuring, and with no drawable at all the view measures as zero by zero.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context) {
		super(context);

	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AspectRatioImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getDrawable()!=null && getDrawable().getIntrinsicWidth() > 0
				&& getDrawable().getIntrinsicHeight() > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Only the size part of the width spec is used, whatever its mode, and integer
			// division truncates: a 300 px width with a 200 x 300 drawable gives 300 * 300 / 200 =
			// 450 px height.
			int height = width * getDrawable().getIntrinsicHeight()
					/ getDrawable().getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else if (getDrawable()!=null) {
			// A drawable without an intrinsic size, such as a colour placeholder, has no ratio.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// With no drawable the view takes up no space, even if the layout asks for a fixed
			// size.
			setMeasuredDimension(0, 0);
		}
	}

}
