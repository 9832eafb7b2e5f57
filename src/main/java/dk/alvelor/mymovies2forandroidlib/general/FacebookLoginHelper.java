/*
 * Starts a Facebook sign-in for an activity and turns the result that comes back into a navigation
 * call. The caller must call logIn first, so the openMainScreen choice is stored, and then pass
 * its own onActivityResult arguments to onActivityResult, which picks log-in, registration or the
 * tablet main screen from the sign-in's outcome.
 */
package dk.alvelor.mymovies2forandroidlib.general;

import android.app.Activity;
import android.content.Intent;

import dk.alvelor.mymovies2forandroidlib.gui.tablet.TabletTabActivity;
import facebook.FacebookSignIn;

/**
 * Logs in with Facebook and hands the outcome on to the screen's NavigationListener.
 */
public class FacebookLoginHelper {

    private final Activity activity;
    private final NavigationListener navigationListener;
    /**
     * Set on every logIn call and read only when the result arrives, so a later logIn replaces the
     * choice for any result still to come.
     */
    private boolean openMainScreen;

    /**
     * Made while the activity is being constructed, so it only keeps what it is given.
     */
    public FacebookLoginHelper(Activity activity, NavigationListener navigationListener) {
        this.activity = activity;
        this.navigationListener = navigationListener;
    }

    /**
     * Starts the sign-in. With openMainScreen, a user who is signed in goes on to the main screen.
     */
    public void logIn(boolean openMainScreen) {
        this.openMainScreen = openMainScreen;
        FacebookSignIn.logIn(activity);
    }

    /**
     * Takes every result the screen gets and ignores those that are not the sign-in's. Nothing
     * happens when the sign-in was cancelled or refused.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host passes every result it receives, so anything with a different request code
        // returns here without touching the listener.
        if (requestCode != FacebookSignIn.REQUEST_CODE) {
            return;
        }
        FacebookSignIn.Outcome outcome = FacebookSignIn.outcomeOf(resultCode, data);
        if (outcome == FacebookSignIn.Outcome.LOG_IN) {
            navigationListener.onLogInRequested();
        } else if (outcome == FacebookSignIn.Outcome.REGISTER) {
            navigationListener.onRegisterRequested();
        } else if (outcome == FacebookSignIn.Outcome.SIGNED_IN && openMainScreen) {
            navigationListener.openActivity(TabletTabActivity.class);
        }
    }
}
