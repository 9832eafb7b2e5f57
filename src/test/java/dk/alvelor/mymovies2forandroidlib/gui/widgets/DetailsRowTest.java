/*
 * Robolectric tests for the movie and person detail rows, each run inside a LoginActivity. The
 * movie-row tests check the key and value text and the value colour. They check that an expandable
 * row cuts values longer than 250 characters to 250 plus "..." and toggles between cut and full
 * text on each click. They also check that the row-click setter shows or hides the underline view.
 * The person-row test checks that its size listener fires once across two layouts.
 */
package dk.alvelor.mymovies2forandroidlib.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.general.PersonDetailsRow;
import dk.alvelor.mymovies2forandroidlib.gui.LoginActivity;
import dk.alvelor.mymovies2forandroidpro.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsRowTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, which setup()
     * takes through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * Gives length-1 'x' characters followed by one 'y', so cutting the text drops the 'y' and cut
     * and full values differ; for example, text(3) is "xxy". A length of 0 throws at the array
     * index.
     */
    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'x');
        chars[length - 1] = 'y';
        return new String(chars);
    }

    private static String shown(MovieDetailsRow row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsKeyAndValue() {
        MovieDetailsRow row = new MovieDetailsRow(activity);
        activity.setContentView(row);
        row.setKeyValue("Director", text(300));
        assertEquals("Director", shown(row, R.id.movie_details_content_cell_key_textview));
        assertEquals(text(300), shown(row, R.id.movie_details_content_cell_value_textview));
        // The row takes a colour resource id, so the assertion compares the text colour with that
        // id resolved by getColor.
        row.setValueColor(android.R.color.holo_red_dark);
        assertEquals(activity.getColor(android.R.color.holo_red_dark),
                ((TextView) row.findViewById(R.id.movie_details_content_cell_value_textview)).getCurrentTextColor());
    }

    @Test
    public void expandableRowCutsLongValuesAndTogglesOnClick() {
        MovieDetailsRow row = new MovieDetailsRow(activity, true);
        row.setValue(text(300));
        // A 300-character value is expected as its first 250 characters plus "...", 253 characters
        // in all.
        String cut = text(300).substring(0, 250) + "...";
        assertEquals(cut, shown(row, R.id.movie_details_content_cell_value_textview));
        // Each click flips between full and cut text, so two clicks return to the cut form.
        row.performClick();
        assertEquals(text(300), shown(row, R.id.movie_details_content_cell_value_textview));
        row.performClick();
        assertEquals(cut, shown(row, R.id.movie_details_content_cell_value_textview));
    }

    @Test
    public void expandableRowKeepsValuesOf250CharactersWhole() {
        MovieDetailsRow row = new MovieDetailsRow(activity, true);
        row.setValue(text(250));
        assertEquals(text(250), shown(row, R.id.movie_details_content_cell_value_textview));
        // View.performClick returns true only when a click listener ran, so this requires that a
        // value of exactly 250 characters leaves the row without one.
        assertFalse(row.performClick());
        // 251 is the shortest length that gets cut.
        row.setValue(text(251));
        assertEquals(text(251).substring(0, 250) + "...", shown(row, R.id.movie_details_content_cell_value_textview));
    }

    @Test
    public void rowClickListenerShowsOrHidesTheUnderline() {
        MovieDetailsRow row = new MovieDetailsRow(activity);
        View underline = row.findViewById(R.id.movie_details_content_cell_clicked_underline);
        final int[] clicks = {0};
        // The counter is a one-element array because a lambda can only capture effectively final
        // locals; the boolean decides whether the underline is VISIBLE or GONE.
        row.setRowClickListener(v -> clicks[0]++, true);
        assertEquals(View.VISIBLE, underline.getVisibility());
        assertTrue(row.performClick());
        assertEquals(1, clicks[0]);
        row.setRowClickListener(v -> clicks[0]++, false);
        assertEquals(View.GONE, underline.getVisibility());
    }

    @Test
    public void personRowCallsItsSizeListenerOnce() {
        PersonDetailsRow row = new PersonDetailsRow(activity);
        final int[] calls = {0};
        row.setSizeListener(() -> calls[0]++);
        // Two layout passes with different widths still give one call, so the listener does not
        // fire again when the size changes.
        row.layout(0, 0, 100, 40);
        row.layout(0, 0, 200, 40);
        assertEquals(1, calls[0]);
    }
}
