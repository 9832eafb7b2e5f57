/*
 * Preference that edits an integer with a seek bar kept across row bindings. Its range runs from
 * min to android:max, with defaults of 0 and 100. onCreateView inflates the row layout, and
 * onBindView moves the one SeekBar instance into that row's container and sets its progress from
 * the stored value. Progress changes are clamped and rounded, offered to the change listener and
 * persisted. The summary is refreshed when the user lifts their finger.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import dk.alvelor.mymovies2forandroidpro.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Log tag is the runtime class name, so subclasses log under their own name.
	 */
	private final String logTag = this.getClass().getName();

	/**
	 * A single seek bar lives for the whole life of the preference and is moved between row views,
	 * so its state survives rebinding.
	 */
	private SeekBar seekBar;
	private int max = 100;
	private int min = 0;
	private int step = 1;
	private int value;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeekBar(context, attrs);
	}
	
	private void initSeekBar(Context context, AttributeSet attrs) {
		readMaxAttribute(attrs);
		// The seek bar gets the preference's XML attributes too, so attributes meant for it can be
		// given on the preference element.
		seekBar = new SeekBar(context, attrs);
		// The seek bar always counts from 0, so progress is the value minus min; with min 0 and
		// max 100 it spans 0 to 100.
		seekBar.setMax(max - min);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void readMaxAttribute(AttributeSet attrs) {
		this.max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		RelativeLayout layout = null;

		try {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout)inflater.inflate(R.layout.seek_bar_preference, parent, false);
		} catch (Exception e) {
			Log.e(logTag, "Error creating seek bar preference", e);
		}

		// If inflation fails, this returns null after logging.
		return layout;
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		try
		{
			// move our seekbar to the new view we've been given
			ViewParent oldContainer = seekBar.getParent();
			ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);

			// A view can have only one parent, so the bar must be removed from its previous row
			// before it can be added to the new container.
			if (oldContainer != newContainer) {
				// remove the seekbar from the old view
				if (oldContainer != null) {
					((ViewGroup) oldContainer).removeView(seekBar);
				}
				// remove the existing seekbar (there may not be one) and add ours
				newContainer.removeAllViews();
				newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		catch(Exception ex) {
			Log.e(logTag, "Error binding view: " + ex.toString());
		}
		// Runs even when the move fails, so the bar shows the current value whenever it is
		// attached.
		syncProgress(view);
	}

	protected void syncProgress(View view) {
		try {
			seekBar.setProgress(value - min);
		} catch(Exception ex) {
			Log.e(logTag, "Error updating seek bar preference", ex);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Progress is turned back into a value and clamped to min..max. With a step of 5, progress
		// 12 becomes round(2.4) * 5 = 10.
		newValue += min;
		if (newValue > max)
			newValue = max;
		else if (newValue < min)
			newValue = min;
		else if (step != 1 && newValue % step != 0) {
			newValue = Math.round(((float)newValue)/step)*step;
		}

		if(!callChangeListener(newValue)) {
			// When the listener refuses the value, the bar snaps back to the last accepted value
			// and nothing is saved.
			seek.setProgress(value - min);
			return;
		}

		value = newValue; // save new value
		persistInt(newValue);// persist
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// Rebinding waits until the drag ends, because notifyChanged rebinds the row.
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If the XML default attribute is not an integer, it falls back to 50.
		return a.getInt(index, 50);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		if(restoreValue) {
			// The current value, 0 on first use, is the fallback when nothing has been saved yet.
			value = getPersistedInt(value);
		}
		else {			
			int initialValue = 0;
			try {
				initialValue = (Integer)defaultValue;
			}
			catch(Exception ex) {
				// If the default is not an Integer, 0 is saved and used.
				Log.e(logTag, "Invalid default value: " + defaultValue.toString());
			}

			persistInt(initialValue);
			value = initialValue;	
		}
	}
}
