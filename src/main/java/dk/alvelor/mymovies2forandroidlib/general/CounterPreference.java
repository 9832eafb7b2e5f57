/*
 * Preference row that shows an integer count in its widget area. setCount stores the value and
 * calls notifyChanged so that the row is bound again, and onBindView then writes the stored count
 * into the view with id counter.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidpro.R;

public class CounterPreference extends Preference {

	private TextView counterView;
	private int count;
	
    public CounterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.counter_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The view is looked up on every bind because each bind may pass a different row view; if
        // the widget layout lacks the id, the count is just not shown.
        counterView = (TextView)view.findViewById(R.id.counter);
        if (counterView != null) {
        	counterView.setText(String.valueOf(count));
        }
    }

    public void setCount(int count) {
        this.count = count;
        notifyChanged();
    }
}
