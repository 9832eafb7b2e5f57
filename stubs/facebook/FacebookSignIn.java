/*
 * Stand-in for the Facebook sign-in service, which is not rebuilt here. Its sign-in screen signs
 * no one in: it closes at once with the answer "not signed in" (RESULT_CANCELED) unless a test's
 * own call to answerWith sets another answer.
 */
package facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class FacebookSignIn {

    /** The request code of the sign-in screen's result. */
    public static final int REQUEST_CODE = 4711;

    /** What a signed-in user's account asks for. */
    public enum Outcome { LOG_IN, REGISTER, SIGNED_IN }

    private static final String EXTRA_OUTCOME = "outcome";

    private static Outcome answer;

    private FacebookSignIn() {
    }

    /** Sets the sign-in screen's next answers; null is "not signed in". */
    public static void answerWith(Outcome outcome) {
        answer = outcome;
    }

    /** Opens the sign-in screen; its result comes to the activity's onActivityResult. */
    public static void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE);
    }

    /** The outcome of a sign-in screen's result, or null when no one signed in. */
    public static Outcome outcomeOf(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return (Outcome) data.getSerializableExtra(EXTRA_OUTCOME);
    }

    /** The sign-in screen. */
    public static class SignInActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (answer == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTCOME, answer));
            }
            finish();
        }
    }
}
