package dk.alvelor.mymovies2forandroidlib.gui;

/**
 * The registration screen.
 */
public class RegisterActivity extends BaseActivity {
}
