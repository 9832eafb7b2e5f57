/*
 * Preference whose summary is always shown, centred horizontally, under the title.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextPreference extends Preference {

    public TextPreference(Context context) {
        super(context);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The summary is made visible even when empty; rows without the standard summary view are
        // left as they are.
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setVisibility(View.VISIBLE);
            summary.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
