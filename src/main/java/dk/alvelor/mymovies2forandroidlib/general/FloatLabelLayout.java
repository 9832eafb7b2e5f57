/*
 * Vertical layout that places a small label above a single EditText and shows that label in place
 * of the hint once the field has text or focus. The constructor reads padding, text appearance and
 * hint text from styled attributes and adds the label as the first child. The EditText is picked
 * up when it is added as a child. Its text and focus listeners then call updateLabel, which
 * chooses between showLabel and hideLabel. The two swap the hint between the label and the field
 * and can animate the change with a 150 ms scale and slide.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.Styleable;

public class FloatLabelLayout extends LinearLayout {

    /**
     * Set once by the constructor and always the first child, so it sits above the EditText.
     */
    TextView label;
    /**
     * Null until an EditText child is added; the listener methods assume it is set.
     */
    EditText editText;
    /**
     * Kept so that hideLabel can give the hint back to the field after showLabel cleared it.
     */
    CharSequence hint;
    private Interpolator interpolator;

    public FloatLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLabelLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // Attributes are read by index from Styleable.floatLabelLayout; the padding defaults are
        // 3dp left and right and 4dp top and bottom.
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.floatLabelLayout);
        // Default left and right padding in pixels (3dp)
        int labelPaddingLeft = a.getDimensionPixelSize(1, dpToPx(3));
        int labelPaddingTop = a.getDimensionPixelSize(3, dpToPx(4));
        int labelPaddingRight = a.getDimensionPixelSize(2, dpToPx(3));
        int labelPaddingBottom = a.getDimensionPixelSize(4, dpToPx(4));
        hint = a.getText(5);

        label = new TextView(context);
        label.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        // INVISIBLE rather than GONE keeps the label's height reserved, so the field does not jump
        // when the label appears.
        label.setVisibility(View.INVISIBLE);
        label.setText(hint);

        // A top-left pivot makes the scale animations grow and shrink the label toward its
        // top-left corner, aligned with the field's text.
        ViewCompat.setPivotX(label, 0f);
        ViewCompat.setPivotY(label, 0f);
        label.setTextAppearance(context, a.getResourceId(0,
        		android.R.style.TextAppearance_Small));

        a.recycle();

        addView(label, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        interpolator = AnimationUtils.loadInterpolator(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.interpolator.fast_out_slow_in
                : android.R.anim.decelerate_interpolator);
    }

    /**
     * ViewGroup's other addView overloads end up in this one, so both XML inflation and code reach
     * the EditText check here. Making it final stops subclasses from bypassing that check.
     */
    @Override
    public final void addView(View child, int index,
            ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            // If we already have an EditText, throw an exception
            if (editText != null) {
                throw new IllegalArgumentException(
                        "We already have an EditText, can only have one");
            }

            // Update the label visibility with no animation
            editText = (EditText) child;
            // A hint from XML attributes wins. The EditText's own hint is used only when none was
            // given, and is taken before showing the label clears it.
            if (TextUtils.isEmpty(hint)) {
            	setHint(editText.getHint());
            }
            // A field that already has text shows its label at once, without animation.
            updateLabel(false);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // The label animates in only when the text becomes non-empty; clearing the
                    // text updates it without animation.
                    updateLabel(!TextUtils.isEmpty(editText.getText()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // This replaces any focus listener that was set on the EditText before it was added.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateLabel(true);
                }
            });
        }

        // Carry on adding the View...
        super.addView(child, index, params);
    }

    /**
     * The label is visible while the field has text or focus, and it is activated only while the
     * field is focused. The visibility checks make repeated calls do nothing, so the animations do
     * not restart on every keystroke.
     */
    private void updateLabel(boolean animate) {
    	boolean hasText = !TextUtils.isEmpty(editText.getText());
        boolean hasFocus = editText.isFocused();
        label.setActivated(hasFocus);
        if (hasText || hasFocus) {
            if (label.getVisibility() != VISIBLE) {
                showLabel(animate);
            }
        } else {
            if (label.getVisibility() == VISIBLE) {
                hideLabel(animate);
            }
        }
    }

    public void setHint(CharSequence hint) {
    	this.hint = hint;
        label.setText(hint);
    }
    
    private void showLabel(boolean animate) {
        if (animate) {
            label.setVisibility(View.VISIBLE);
            // The label starts one label height lower and scaled to the field's text size, so it
            // looks as if it rises out of the hint. For a 16 sp field with a 12 sp label, the
            // scale is 16 / 12 ≈ 1.33.
            ViewCompat.setTranslationY(label, label.getHeight());

            float scale = editText.getTextSize() / label.getTextSize();
            ViewCompat.setScaleX(label, scale);
            ViewCompat.setScaleY(label, scale);

            // The support library reuses one animator per view, so setListener(null) clears the
            // listener left from an earlier hide animation, which would otherwise run when this
            // show animation ends.
            ViewCompat.animate(label)
                    .translationY(0f).scaleY(1f).scaleX(1f).setDuration(150L).setListener(null)
                    .setInterpolator(interpolator).start();
        } else {
            label.setVisibility(View.VISIBLE);
        }
        // Clearing the field's hint stops the same text from showing both in the label and in the
        // field.
        editText.setHint(null);
        editText.setActivated(true);
    }

    private void hideLabel(boolean animate) {
        if (animate) {
            // This is the reverse of showLabel: the label shrinks back down toward the hint
            // position at the field's text size.
            float scale = editText.getTextSize() / label.getTextSize();
            ViewCompat.setScaleX(label, 1f);
            ViewCompat.setScaleY(label, 1f);
            ViewCompat.setTranslationY(label, 0f);

            ViewCompat.animate(label)
                 .translationY(label.getHeight()).setDuration(150L)
                 .scaleX(scale)
                 .scaleY(scale)
                 .setListener(new LabelHideAnimationListener(this))
                 .setInterpolator(interpolator).start();

        } else {
            // Without animation, the label is hidden and the field's hint is restored at once.
            label.setVisibility(View.INVISIBLE);
            editText.setHint(hint);
        }
        editText.setActivated(false);
    }

    /**
     * Truncates to whole pixels: 3dp at density 1.5 is 4.5 and becomes 4 px.
     */
    private int dpToPx(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, getResources().getDisplayMetrics());
    }
}
