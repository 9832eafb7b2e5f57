/*
 * Checks that AspectRatioImageView measures nothing without a drawable, and that with a drawable
 * it takes the exact width and derives the height from the drawable's ratio.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import dk.alvelor.mymovies2forandroidlib.gui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    @Test
    public void heightFollowsTheWidthAndTheDrawablesRatio() {
        // The activity is only a context for the view.
        AspectRatioImageView view = new AspectRatioImageView(Robolectric.buildActivity(LoginActivity.class).setup().get());
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // The AT_MOST limit of 20 is lower than the expected height of 150, so the assertions show
        // that the height limit is ignored.
        int height = View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.AT_MOST);

        view.measure(width, height);
        assertEquals(0, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());

        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(width, height);
        // A 200×100 bitmap at width 300 gives a height of 300 × 100 / 200 = 150.
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // A placeholder without an intrinsic size has no ratio to follow.
        view.setImageDrawable(new ShapeDrawable());
        view.measure(width, height);
        assertEquals(300, view.getMeasuredWidth());
        assertTrue(view.getMeasuredHeight() >= 0);
    }
}
