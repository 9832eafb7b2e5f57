/*
 * Tests SeekBarPreference, CounterPreference and TextPreference by adding them to a preference
 * screen, binding their rows and reading the default shared preferences. Adding a preference to
 * the screen is what applies its stored or default value, so the helpers add it before any
 * assertion on storage.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.gui.LoginActivity;
import dk.alvelor.mymovies2forandroidpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    /**
     * Made directly so the tests can create a screen to add preferences to.
     */
    private final PreferenceManager manager = new PreferenceManager(activity, 100);
    private final PreferenceScreen screen = manager.createPreferenceScreen(activity);
    /**
     * The store the added preferences persist to, read back to check what was saved.
     */
    private final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(activity);

    /** Binds the preference's row as a preference screen does. */
    private View bind(Preference preference) {
        // A null convertView makes a fresh row on each call, so binding again shows the
        // preference's current state.
        return preference.getView(null, new LinearLayout(activity));
    }

    /**
     * Builds a preference with key volume and max 50, adds the default only when one is given, and
     * adds the preference to the screen.
     */
    private SeekBarPreference seekBarPreference(String defaultValue) {
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "volume").addAttribute(android.R.attr.max, "50");
        if (defaultValue != null) {
            attributes.addAttribute(android.R.attr.defaultValue, defaultValue);
        }
        SeekBarPreference preference = new SeekBarPreference(activity, attributes.build());
        screen.addPreference(preference);
        return preference;
    }

    private static SeekBar bar(View row) {
        // The bar is the first child of the preference's bar container.
        return (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
    }

    @Test
    public void seekBarPreferenceStoresTheValueOfItsBar() {
        SeekBarPreference preference = seekBarPreference("20");
        SeekBar bar = bar(bind(preference));
        assertEquals(50, bar.getMax());
        assertEquals(20, bar.getProgress());
        // The default of 20 is already stored right after adding, before any change.
        assertEquals(20, stored.getInt("volume", -1));

        bar.setProgress(35);
        assertEquals(35, stored.getInt("volume", -1));
        // Binding a new row shows 35, so the value the bar set is kept by the preference and not
        // only by the old row.
        assertEquals(35, bar(bind(preference)).getProgress());
    }

    @Test
    public void seekBarPreferenceGoesBackWhenTheChangeIsRefused() {
        SeekBarPreference preference = seekBarPreference("20");
        SeekBar bar = bar(bind(preference));
        // The listener refuses every value of 40 or more, so 45 is refused and both the bar and
        // the store stay at 20.
        preference.setOnPreferenceChangeListener((p, value) -> (Integer) value < 40);
        bar.setProgress(45);
        assertEquals(20, bar.getProgress());
        assertEquals(20, stored.getInt("volume", -1));
    }

    @Test
    public void seekBarPreferenceKeepsItsValueInItsRange() {
        SeekBarPreference preference = seekBarPreference("20");
        SeekBar bar = bar(bind(preference));
        // With max 50, a progress of 80 is stored as 50 and -5 as 0.
        preference.onProgressChanged(bar, 80, true);
        assertEquals(50, stored.getInt("volume", -1));
        preference.onProgressChanged(bar, -5, true);
        assertEquals(0, stored.getInt("volume", -1));
    }

    @Test
    public void seekBarPreferenceRestoresAStoredValueOverItsDefault() {
        // A value stored before the preference is added wins over its default of 20.
        stored.edit().putInt("volume", 12).commit();
        assertEquals(12, bar(bind(seekBarPreference("20"))).getProgress());
    }

    @Test
    public void seekBarPreferenceReadsMaxAndDefaultsWhenGivenNone() {
        AttributeSet noMax = Robolectric.buildAttributeSet().build();
        // Without a max attribute the bar's max is 100.
        assertEquals(100, bar(bind(new SeekBarPreference(activity, noMax))).getMax());
        SeekBarPreference preference = seekBarPreference(null);
        preference.setDefaultValue(7);
        // Removing and adding again attaches the preference a second time, which applies the
        // default set after the first attach and stores 7.
        screen.removePreference(preference);
        screen.addPreference(preference);
        assertEquals(7, stored.getInt("volume", -1));
    }

    @Test
    public void counterPreferenceShowsItsCount() {
        CounterPreference preference = new CounterPreference(activity, Robolectric.buildAttributeSet().build());
        // The counter shows 0 before setCount and the set count on the next bind.
        assertEquals("0", ((TextView) bind(preference).findViewById(R.id.counter)).getText().toString());
        preference.setCount(7);
        assertEquals("7", ((TextView) bind(preference).findViewById(R.id.counter)).getText().toString());
    }

    @Test
    public void textPreferenceShowsItsSummaryCentredEvenWhenEmpty() {
        TextPreference preference = new TextPreference(activity);
        TextView summary = bind(preference).findViewById(android.R.id.summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        // The mask drops the vertical bits of the gravity so only the horizontal centring is
        // compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, summary.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
