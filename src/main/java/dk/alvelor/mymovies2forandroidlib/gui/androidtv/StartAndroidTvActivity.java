/*
 * Sets the TV start layout id in the constructor, so the shared base onCreate inflates that layout
 * instead.
 */
package dk.alvelor.mymovies2forandroidlib.gui.androidtv;

import dk.alvelor.mymovies2forandroidlib.gui.base.StartBaseActivity;
import dk.alvelor.mymovies2forandroidpro.R;

public class StartAndroidTvActivity extends StartBaseActivity {

    public StartAndroidTvActivity() {
        layoutId = R.layout.start_android_tv_activity;
    }
}
