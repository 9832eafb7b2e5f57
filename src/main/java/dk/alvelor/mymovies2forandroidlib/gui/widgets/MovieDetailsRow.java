/*
 * Table row showing a key and a value inside an inflated content layout. On an expandable row,
 * setValue keeps the whole text in fullText and shows a shortened copy of long values. A click on
 * the row then switches between the two through toggleValue, guided by the expanded flag.
 * setRowClickListener installs a caller's listener and shows or removes the underline view.
 */
package dk.alvelor.mymovies2forandroidlib.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidpro.R;

public class MovieDetailsRow extends TableRow {
	
	private Context context;
	/**
	 * Only the (Context, boolean) constructor sets this; the others leave it false.
	 */
	private boolean expandable = false;
	
	private LinearLayout contentView;
	private TextView keyView;
	private TextView valueView;
	private View underlineView;
	private boolean expanded;
	private String truncatedText;
	private String fullText;

	public MovieDetailsRow(Context context, boolean expandable) {
		super(context);
		this.expandable = expandable;
		initViews();
	}

	public MovieDetailsRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MovieDetailsRow(Context context) {
		super(context);
		initViews();
	}
	
	public ViewGroup getContentView() {
		return contentView;
	}

	public void setKeyValue(String key, String value) {
		setKey(key);
		setValue(value);
	}

	public void setKey(String key) {
		keyView.setText(key);
	}
	
	public void setValue(String value) {
        // fullText is kept even on a non-expandable row. The value is first shown whole, and
        // truncateValue may then replace it.
        fullText = value;

        valueView.setText(value);

        if (expandable) {
            truncateValue(value);
        }
	}
	
	public void setValueIcon(int iconResId) {
		getResources().getDrawable(iconResId).setColorFilter(null);
		// Draws the icon left of the value at its intrinsic size; the zeros clear the other three
		// sides.
		valueView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
	}

	public void setRowClickListener(View.OnClickListener clickListener, boolean showClickedBackgroundColor) {
		underlineView.setVisibility(showClickedBackgroundColor ? VISIBLE : GONE);


		// The row holds a single click listener, so this replaces any toggle set by truncateValue,
		// and a later long value on an expandable row replaces this one.
		super.setOnClickListener(clickListener);
	}
	
	public void setValueColor(int colorResId) {
		if (valueView != null) {
			// colorResId is a resource id, resolved here into a colour.
			valueView.setTextColor(getResources().getColor(colorResId));
		}
	}

    /**
     * A 300-character value shows its first 250 characters plus "..." and starts collapsed. Values
     * of 250 characters or fewer are shown whole, and the click listener is left unchanged; a
     * toggle listener left from an earlier long value then shows the whole value either way.
     */
    private void truncateValue(String value) {
        if (expandable) {
            truncatedText = value;
            if (value.length() > 250) {
                truncatedText = value.substring(0, 250) + "...";

                valueView.setText(truncatedText);
                expanded = false;

                this.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleValue();
                        }
                    }
                );
            }
        }
    }

    private void showFullValue() {
        valueView.setText(fullText);
        expanded = true;
    }

    private void showTruncatedValue() {
        valueView.setText(truncatedText);
        expanded = false;
    }

    final void toggleValue() {
        if (expanded) {
            showTruncatedValue();
        } else {
            showFullValue();
        }
    }

	private void initViews() {
		context = getContext();

		// Inflated without a parent, so layout_ attributes on the layout's root are ignored; the
		// row then adds it as a child itself.
		contentView = (LinearLayout)inflate(context, R.layout.movie_details_content_cell_view, null);
		this.addView(contentView);
		
		keyView = (TextView)contentView.findViewById(R.id.movie_details_content_cell_key_textview);
		valueView = (TextView)contentView.findViewById(R.id.movie_details_content_cell_value_textview);

		underlineView = contentView.findViewById(R.id.movie_details_content_cell_clicked_underline);
	}
}
