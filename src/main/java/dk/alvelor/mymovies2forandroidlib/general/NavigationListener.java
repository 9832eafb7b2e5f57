/*
 * Lets a helper ask its screen to open log-in, registration or any activity class.
 */
package dk.alvelor.mymovies2forandroidlib.general;

/**
 * Carries out where a screen's helper sends the user.
 */
public interface NavigationListener {

    void onLogInRequested();

    void onRegisterRequested();

    void openActivity(Class activityClass);
}
