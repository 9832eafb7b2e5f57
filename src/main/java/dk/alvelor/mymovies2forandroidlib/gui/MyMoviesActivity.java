package dk.alvelor.mymovies2forandroidlib.gui;

/**
 * A screen of the app.
 */
public class MyMoviesActivity extends BaseActivity {
}
