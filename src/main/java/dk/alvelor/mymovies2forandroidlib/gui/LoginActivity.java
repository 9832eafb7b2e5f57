package dk.alvelor.mymovies2forandroidlib.gui;

/**
 * The log-in screen.
 */
public class LoginActivity extends BaseActivity {
}
