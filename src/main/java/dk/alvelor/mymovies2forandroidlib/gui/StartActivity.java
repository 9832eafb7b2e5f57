/*
 * Sets the phone start layout id in the constructor, so the shared base onCreate inflates that
 * layout.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import dk.alvelor.mymovies2forandroidlib.gui.base.StartBaseActivity;
import dk.alvelor.mymovies2forandroidpro.R;

public class StartActivity extends StartBaseActivity {

    public StartActivity() {
        layoutId = R.layout.start;
    }
}
