/*
 * Base for main screens that set their content from a layout id given by the subclass.
 */
package dk.alvelor.mymovies2forandroidlib.gui.base;

import android.os.Bundle;

import dk.alvelor.mymovies2forandroidlib.gui.BaseActivity;

public abstract class MainBaseActivity extends BaseActivity {

    /**
     * Subclasses must set this in their constructor; onCreate shows it.
     */
    protected int layoutId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructors finish before onCreate, so this reads the value the subclass constructor
        // stored.
        setContentView(layoutId);
    }
}
