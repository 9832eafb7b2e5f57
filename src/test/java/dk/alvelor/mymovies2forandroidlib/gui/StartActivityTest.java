/*
 * Tests the start screens' buttons, the Facebook sign-in flow through FacebookLoginHelper, the
 * theme setting and the tablet main screen. FacebookSignIn.answerWith sets the outcome the sign-in
 * screen will return. That outcome is static, so the test teardown clears it after each test. The
 * sign-in helpers drain Robolectric's started-activity list, so the intent each returns is the
 * screen opened in answer to the sign-in result.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import dk.alvelor.mymovies2forandroidlib.general.FacebookLoginHelper;
import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidlib.gui.androidtv.StartAndroidTvActivity;
import dk.alvelor.mymovies2forandroidlib.gui.base.StartBaseActivity;
import dk.alvelor.mymovies2forandroidlib.gui.tablet.TabletTabActivity;
import dk.alvelor.mymovies2forandroidpro.R;
import facebook.FacebookSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void signNoOneIn() {
        // Clears the static outcome so a later test does not inherit this test's answer.
        FacebookSignIn.answerWith(null);
    }

    private static <T extends StartBaseActivity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Intent clickAndGetNextScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click starts nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks Log in with Facebook, lets the stand-in sign-in screen answer, hands its result back. */
    private static Intent logInWithFacebook(Activity activity, FacebookSignIn.Outcome answer) {
        FacebookSignIn.answerWith(answer);
        activity.findViewById(R.id.log_in_with_facebook).performClick();
        // The sign-in must be started for a result with FacebookSignIn.REQUEST_CODE, or
        // FacebookLoginHelper would ignore its result.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookSignIn.REQUEST_CODE, signIn.requestCode);
        // This also takes the sign-in intent off the started list, so the value returned below is
        // only the screen opened after the result.
        assertEquals(signIn.intent, shadowOf(activity).getNextStartedActivity());
        Activity signInScreen = Robolectric.buildActivity(FacebookSignIn.SignInActivity.class, signIn.intent).setup().get();
        // The sign-in screen finishes straight away with its result, so its result code and intent
        // can be read at once.
        assertTrue(signInScreen.isFinishing());
        // Delivers the result to the start screen's onActivityResult, as the system would.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startScreenOpensLogInRegisterAndHelp() {
        StartActivity activity = start(StartActivity.class);
        assertFalse(activity.getActionBar().isShowing());

        assertOpens(LoginActivity.class, clickAndGetNextScreen(activity, R.id.log_in));
        assertOpens(RegisterActivity.class, clickAndGetNextScreen(activity, R.id.register));

        TextView help = activity.findViewById(R.id.help_and_support);
        assertTrue((help.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        Intent browser = clickAndGetNextScreen(activity, R.id.help_and_support);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(String.format(MyMoviesApp.helpUrlFormat, "en"), browser.getDataString());
        assertTrue(browser.getDataString().startsWith(System.getProperty("mymovies.server")));
    }

    @Test
    public void androidTvStartScreenHasTheSameButtons() {
        StartAndroidTvActivity activity = start(StartAndroidTvActivity.class);
        assertFalse(activity.getActionBar().isShowing());
        assertOpens(LoginActivity.class, clickAndGetNextScreen(activity, R.id.log_in));
        assertOpens(RegisterActivity.class, clickAndGetNextScreen(activity, R.id.register));
        assertEquals(Intent.ACTION_VIEW, clickAndGetNextScreen(activity, R.id.help_and_support).getAction());
        // The TV start screen passes a REGISTER outcome on to the registration screen as well.
        assertOpens(RegisterActivity.class, logInWithFacebook(activity, FacebookSignIn.Outcome.REGISTER));
    }

    @Test
    public void facebookLogInHandsEachOutcomeOn() {
        StartActivity activity = start(StartActivity.class);
        // A null outcome opens nothing.
        assertNull(logInWithFacebook(activity, null));
        assertOpens(LoginActivity.class, logInWithFacebook(activity, FacebookSignIn.Outcome.LOG_IN));
        assertOpens(RegisterActivity.class, logInWithFacebook(activity, FacebookSignIn.Outcome.REGISTER));
        // SIGNED_IN reaches the tablet main screen, so the start screen's button asks for the main
        // screen.
        assertOpens(TabletTabActivity.class, logInWithFacebook(activity, FacebookSignIn.Outcome.SIGNED_IN));
    }

    @Test
    public void signedInUserStaysWhenTheMainScreenIsNotAskedFor() {
        StartActivity activity = start(StartActivity.class);
        // The start screen serves as both the activity and the NavigationListener.
        FacebookLoginHelper helper = new FacebookLoginHelper(activity, activity);
        FacebookSignIn.answerWith(FacebookSignIn.Outcome.SIGNED_IN);
        // With false, a SIGNED_IN outcome must open nothing, and the final assertion checks that.
        helper.logIn(false);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Activity signInScreen = Robolectric.buildActivity(FacebookSignIn.SignInActivity.class, signIn).setup().get();
        helper.onActivityResult(FacebookSignIn.REQUEST_CODE, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultsThatAreNotTheSignInsAreIgnored() {
        StartActivity activity = start(StartActivity.class);
        FacebookSignIn.answerWith(FacebookSignIn.Outcome.LOG_IN);
        // Built only to produce a result intent that holds a LOG_IN outcome.
        Activity signInScreen = Robolectric.buildActivity(FacebookSignIn.SignInActivity.class).setup().get();
        Intent other = new Intent(activity, TabletTabActivity.class);
        // A request code one higher than the sign-in's, so the helper must ignore the result even
        // though it holds a LOG_IN outcome.
        activity.startActivityForResult(other, FacebookSignIn.REQUEST_CODE + 1);
        shadowOf(activity).receiveResult(other, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        // Takes off the intent started just above; the null after it shows the result opened no
        // log-in screen.
        assertOpens(TabletTabActivity.class, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int backgroundColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so value.data holds the colour and not a resource
        // reference.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    private static int backgroundColorWithThemeSetting(String theme) {
        if (theme != null) {
            // Stored before the screen is created, so the theme is chosen from it while the screen
            // is created.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("ApplicationTheme", theme).commit();
        }
        return backgroundColor(start(StartActivity.class));
    }

    @Test
    public void themeSettingPicksTheTheme() {
        // Unset, the theme has a black background; White gives white and Black gives black.
        assertEquals(0xFF000000, backgroundColorWithThemeSetting(null));
        assertEquals(0xFFFFFFFF, backgroundColorWithThemeSetting("White"));
        assertEquals(0xFF000000, backgroundColorWithThemeSetting("Black"));
        // Any other value keeps the manifest's theme, the framework's Material theme.
        int manifestTheme = backgroundColorWithThemeSetting("Blue");
        assertTrue(manifestTheme != 0xFF000000 && manifestTheme != 0xFFFFFFFF);
    }

    @Test
    public void tabletMainScreenOpensWithItsLayout() {
        TabletTabActivity activity = Robolectric.buildActivity(TabletTabActivity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The content holds exactly one child, a FrameLayout.
        assertEquals(1, content.getChildCount());
        assertEquals(android.widget.FrameLayout.class, content.getChildAt(0).getClass());
    }
}
