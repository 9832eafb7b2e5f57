/*
 * A SearchView that, on construction, finds its inner text field, turns off input suggestions,
 * themes the hint colour, puts a search icon inside the hint and swaps the search and close icons
 * for theme drawables. When built with a Menu, expanding the action view hides every menu item and
 * collapsing shows them all, notifying listener if one is set. hookCloseButton reaches into the
 * framework's child views to hide one of them and wire the close button to closeButtonListener.
 */
package dk.alvelor.mymovies2forandroidlib.gui.tablet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidlib.gui.common.ThemeUtils;
import dk.alvelor.mymovies2forandroidpro.R;

public class SearchViewWithoutSuggestions extends SearchView {

    private SearchExpandListener listener;

    public SearchViewWithoutSuggestions(Context context) {
        super(context);
        setupSearchView(context, null);
    }

    public SearchViewWithoutSuggestions(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute constructor passes no menu, so expand and collapse leave any menu
        // untouched.
        setupSearchView(context, null);
    }

    public SearchViewWithoutSuggestions(Context context, Menu menu) {
        super(context);
        setupSearchView(context, menu);
    }

    private void setupSearchView(Context context, Menu menu) {
        this.menu = menu;

        EditText txtView = findEditText(this);
        //disable input suggestions
        txtView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        txtView.setHintTextColor(ThemeUtils.getThemeColor(MyMoviesApp.getInstance(), R.attr.text_1Color));

        //add an icon to the hint text

        String hint = context.getString(R.string.search);
        Drawable icon = ThemeUtils.getThemeDrawable(MyMoviesApp.getInstance(), R.attr.ic_search_drawable);
        txtView.setHint(buildHint(txtView, hint, icon));

        //make the search icon look like one used throughout ActionBar selected icons
        ImageView searchButton = (ImageView)findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        icon = ThemeUtils.getThemeDrawable(MyMoviesApp.getInstance(), R.attr.ic_search_drawable);
        // The button was found by resolving the framework id name at run time with getIdentifier;
        // the theme drawable then replaces its default icon.
        searchButton.setImageDrawable(icon);

        //set the close button
        ImageView closeButton = (ImageView)findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        icon = ThemeUtils.getThemeDrawable(MyMoviesApp.getInstance(), R.attr.ic_search_close_drawable);
        closeButton.setImageDrawable(icon);

    }

    /**
     * Depth-first search: it returns the first EditText in child order, descending into each
     * ViewGroup before its later siblings, or null when there is none.
     */
    private EditText findEditText(ViewGroup root) {
        final int childCount = root.getChildCount();
        for (int i=0; i<childCount; i++) {
            View v = root.getChildAt(i);
            if (v instanceof EditText)
                return (EditText)v;
            if (v instanceof ViewGroup) {
                EditText t = findEditText((ViewGroup)v);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    private CharSequence buildHint(EditText txtView, CharSequence rawHint, Drawable icon) {
        // The icon is a square 1.25 times the text size, so 16 px text gives a 20 px icon.
        int iconSize = (int) (txtView.getTextSize() * 1.25);
        icon.setBounds(0, 0, iconSize, iconSize);
        // Three spaces, then the hint. The ImageSpan over index 1 to 2 replaces the middle space,
        // so the icon sits with one space on each side.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        ssb.append(rawHint);
        ssb.setSpan(new ImageSpan(icon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    View.OnClickListener clickListener = null;

    /**
     * This null initializer runs after super() returns but before the constructor body calls
     * setupSearchView, so the menu assigned there is kept.
     */
    private Menu menu = null;

    @Override
    public void onActionViewExpanded() {
        // The menu handling runs only when a menu was given; the framework's expand always runs.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }

            if (listener != null) {
                listener.onSearchExpanded();
            }
        }
        super.onActionViewExpanded();
    }

    @Override
    public void onActionViewCollapsed() {
        if (menu != null) {
            // Every item is made visible again, including any that were hidden before the search
            // expanded.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(true);
            }

            if (listener != null) {
                listener.onSearchCollapsed();
            }
        }
        super.onActionViewCollapsed();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void showCloseButton() {
        //set the close button
        ImageView closeButton = (ImageView)findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Created during field initialisation with this view, and attached only by hookCloseButton.
     */
    private View.OnClickListener closeButtonListener = new CloseButtonClickListener(this);

    public void hookCloseButton() {
        try {
            // Find the inner layout which contains the X image view.

            ViewGroup ll = (ViewGroup)this.getChildAt(0);
            // Indices 0, 2 and 0 rely on the framework SearchView's internal child order. Any
            // cast, null or index failure lands in the empty catch, which can leave the change
            // partly applied.
            ViewGroup childll = (ViewGroup)ll.getChildAt(2);
            View v = childll.getChildAt(0);
            v.setVisibility(View.GONE);

            ImageView closeButton = (ImageView)findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(closeButtonListener);
        } catch (Exception e) {
        }
    }
}
