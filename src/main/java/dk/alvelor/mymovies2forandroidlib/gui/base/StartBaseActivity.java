/*
 * Shows the signed-out start screen. onCreate applies the saved theme, hides any action bar and
 * inflates the layout a subclass chose. It then makes this activity the click listener for the
 * log-in, register, Facebook and help views. onClick opens the log-in or register activity, starts
 * the Facebook helper, or opens the help address through ACTION_VIEW. That address is formatted
 * with the app's locale string. The helper is built with this activity and receives every activity
 * result, and the NavigationListener callbacks forward to base-class handlers.
 */
package dk.alvelor.mymovies2forandroidlib.gui.base;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.general.FacebookLoginHelper;
import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidlib.general.NavigationListener;
import dk.alvelor.mymovies2forandroidlib.gui.BaseActivity;
import dk.alvelor.mymovies2forandroidlib.gui.LoginActivity;
import dk.alvelor.mymovies2forandroidlib.gui.RegisterActivity;
import dk.alvelor.mymovies2forandroidpro.R;

public abstract class StartBaseActivity extends BaseActivity implements View.OnClickListener, NavigationListener {

    /**
     * Stays -1 unless a subclass constructor assigns a layout resource, and onCreate passes it to
     * setContentView unchanged.
     */
    protected int layoutId = -1;
    /**
     * Built with this activity during field initialisation, before onCreate runs; it receives
     * results through onActivityResult.
     */
    private FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper(this, this);

    @Override
    public void onLogInRequested() {
        handleLogIn();
    }

    @Override
    public void onRegisterRequested() {
        handleRegistration();
    }

    @Override
    public void openActivity(Class activityClass) {
        launchActivity(activityClass);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        //Log in button
        if (id == R.id.log_in) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        //Register button
        else if (id == R.id.register) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
        //Log in with Facebook button
        else if (id == R.id.log_in_with_facebook) {
            facebookLoginHelper.logIn(true);
        }
        //Help and support text view
        else if (id == R.id.help_and_support) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MyMoviesApp.helpUrlFormat, getString(R.string.locale)))));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, so any filtering of results is up to the helper.
        facebookLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to Black when nothing is stored; any value other than Black or White leads to
        // no setTheme call.
        String theme = settings.getString("ApplicationTheme", "Black");

        // setTheme must come before setContentView, or the inflated views would not use the chosen
        // theme.
        if (theme.equals("Black")) {
            setTheme(R.style.ThemeBlack);
        } else if (theme.equals("White")) {
            setTheme(R.style.ThemeWhite);
        }

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(layoutId);

        findViewById(R.id.log_in).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.log_in_with_facebook).setOnClickListener(this);

        TextView helpAndSupportView = (TextView) findViewById(R.id.help_and_support);
        // ORs in the underline flag, so the existing paint flags survive and the help text reads
        // as a link.
        helpAndSupportView.setPaintFlags(helpAndSupportView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helpAndSupportView.setOnClickListener(this);
    }
}
