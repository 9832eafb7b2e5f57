/*
 * Gives the app's screens shared calls that open the log-in, registration or any other activity by
 * class.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the app's screens: opens the log-in, registration and other screens.
 */
public class BaseActivity extends Activity {

    protected void handleLogIn() {
        launchActivity(LoginActivity.class);
    }

    protected void handleRegistration() {
        launchActivity(RegisterActivity.class);
    }

    /**
     * Builds an explicit intent for the class with no extras or flags and starts it from this
     * activity.
     */
    protected void launchActivity(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
