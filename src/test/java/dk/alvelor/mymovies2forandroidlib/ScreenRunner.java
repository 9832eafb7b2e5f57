/*
 * Builds an intent for the chosen screen from system properties and starts the activity through
 * Robolectric's full lifecycle. It prints the visible views that have ids, performs the given
 * clicks one after another, and saves a PNG of the activity's window. Each click goes to the
 * dialog stored by the previous click while that dialog is still showing, and otherwise to the
 * activity.
 */
package dk.alvelor.mymovies2forandroidlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here; not part of the test run. System properties:
 * screen (an activity's simple or full name; StartActivity when unset), extras (name=value,...;
 * true/false give booleans, name:int=N an int), clicks (view id names in order, in the dialog when
 * one is showing) and png (where the screen's picture goes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    /**
     * The screen started by run; click and the PNG capture use it.
     */
    private Activity activity;
    /**
     * The most recent dialog a click has opened; clicks go into it while it is showing.
     */
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, screen(app, System.getProperty("screen", "StartActivity")));
        // Each entry is split at its first '='. For example, page:int=2 puts int 2 under page,
        // isSD=true puts a boolean, and id=42 puts the string "42".
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            String name = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (name.endsWith(":int")) {
                // Drops the four characters of ":int" to get the extra's key.
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        // setup() runs create, start and resume, so the screen is drawn and clickable before
        // anything is printed.
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Screen " + activity.getClass().getName() + " " + intent.getExtras());
        show(activity.getWindow().getDecorView(), "  ");
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (!click.isEmpty()) {
                click(click);
            }
        }
        // The picture is taken after all clicks, so it shows the final state and not the first
        // screen.
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png);
    }

    /**
     * Looks through the activities declared in the app's manifest and returns the first whose name
     * equals the given name or ends with "." plus it. For example, StartActivity matches a fully
     * qualified name ending in .StartActivity. If none matches, it throws
     * IllegalArgumentException.
     */
    private static Class<?> screen(Application app, String name) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return Class.forName(info.name);
            }
        }
        throw new IllegalArgumentException("No screen " + name);
    }

    private void click(String idName) throws InterruptedException {
        boolean inDialog = dialog != null && dialog.isShowing();
        View root = inDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // getIdentifier returns 0 when the app has no such id, so the framework's ids are tried
        // next, such as those of an AlertDialog's buttons.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        View view = root.findViewById(id);
        System.out.println("Click " + idName + (inDialog ? " in the dialog" : "") + (view == null ? ": no such view" : ""));
        if (view == null) {
            return;
        }
        view.performClick();
        // Runs the work the click queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // While a progress dialog is showing, background work such as a download is still posting
        // back, so this polls up to 1000 times 10 ms (about ten seconds) and runs the looper each
        // time.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with the stored dialog keeps a dialog from being reported again on every later
        // click.
        if (latest != null && latest != dialog) {
            dialog = latest;
            if (latest instanceof AlertDialog) {
                System.out.println("  -> dialog: title \"" + shadowOf((AlertDialog) latest).getTitle() + "\", message \""
                        + shadowOf((AlertDialog) latest).getMessage() + "\"" + (latest.isShowing() ? "" : " (closed)"));
                show(latest.getWindow().getDecorView(), "     ");
            }
        } else if (inDialog && !dialog.isShowing()) {
            System.out.println("  -> the dialog closed");
        }
        // Empties Robolectric's list of started intents, so the next click reports only the
        // screens it starts itself.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  -> starts " + next.toUri(0));
        }
        if (activity.isFinishing()) {
            System.out.println("  -> the screen closes");
        }
    }

    /**
     * Skips invisible views together with their whole subtree. It prints only views with ids, and
     * all at the same indent, so the output is a flat list.
     */
    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " "
                    + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
