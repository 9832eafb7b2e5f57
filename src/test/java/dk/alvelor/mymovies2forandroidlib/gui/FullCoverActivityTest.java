/*
 * Tests FullCoverActivity against a local HTTP cover server that each test starts on the port of
 * the mymovies.server property and stops afterwards. The server serves a front and a back zoomable
 * file for cover 42. Tests open the screen with a 20×30 PNG cover, tap it through touch events,
 * answer the prompt, and wait for the background download. They then check the viewer intent that
 * follows or the lack of one.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import coverserver.CoverServer;
import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;
import dk.alvelor.mymovies2forandroidpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullCoverActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private File cover;
    /**
     * The front cover's bytes; the back cover served is the single byte 9, so the file that was
     * saved shows which side was fetched.
     */
    private final byte[] zoomable = {1, 2, 3, 4, 5};

    @Before
    public void startCoverServer() throws IOException {
        File served = folder.newFolder("served");
        Files.write(new File(served, "42_zoomable_front.jpg").toPath(), zoomable);
        Files.write(new File(served, "42_zoomable_back.jpg").toPath(), new byte[] {9});
        server = CoverServer.start(served, URI.create(System.getProperty("mymovies.server")).getPort());

        cover = folder.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void stopCoverServer() {
        server.stop(0);
    }

    /**
     * Each flag is put as a boolean extra set to true, for example isSD or isBack.
     */
    private FullCoverActivity open(String id, String... flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullCoverActivity.class)
                .putExtra("cover", cover.getPath()).putExtra("id", id);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return Robolectric.buildActivity(FullCoverActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cover as a finger does, and gives the prompt that it opens, if any. */
    private static AlertDialog tapCover(FullCoverActivity activity) {
        // Remembered so a prompt that was already open is not returned again as new.
        Dialog before = ShadowDialog.getLatestDialog();
        View view = activity.findViewById(R.id.full_cover);
        // A down and an up event, so the view treats the input as a tap through its click handling
        // and not only through performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        return prompt != before && prompt != null && prompt.isShowing() ? (AlertDialog) prompt : null;
    }

    /** Says Yes to the prompt and waits until the download is over. */
    private static Intent loadZoomable(FullCoverActivity activity) throws InterruptedException {
        // Fails with a NullPointerException if the tap opens no prompt.
        tapCover(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wait), shadowOf(progress).getMessage());
        // Polls up to 500 times 10 ms, about five seconds. It runs the looper each time so the
        // task's posted dismissal runs.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
        // Null when the download failed and no viewer was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheCoverItIsGiven() {
        FullCoverActivity activity = open("42");
        // A height of 30 shows the bitmap came from the given file.
        assertEquals(30, ((BitmapDrawable) activity.coverView.getDrawable()).getBitmap().getHeight());

        cover.delete();
        // With the file gone, the screen still opens, with an empty bitmap.
        assertNull(((BitmapDrawable) open("42").coverView.getDrawable()).getBitmap());
    }

    @Test
    public void noClosesThePromptAndTheNextTapPromptsAgain() {
        FullCoverActivity activity = open("42");
        AlertDialog prompt = tapCover(activity);
        assertEquals(activity.getString(R.string.load_zoomable_prompt), shadowOf(prompt).getMessage());
        // While the prompt is open the cover does not react, so a second tap opens nothing.
        assertNull(tapCover(activity));

        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        // After No, the cover is tappable again and prompts again.
        assertNotNull(tapCover(activity));
    }

    @Test
    public void yesDownloadsTheZoomableCoverAndOpensItAtTheCoverServer() throws Exception {
        FullCoverActivity activity = open("42");
        Intent viewer = loadZoomable(activity);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/png", viewer.getType());
        // Without isSD, the viewer gets the server address for the file name and not a local path.
        assertEquals(MyMoviesApp.coverUrlPrefix + "42_zoomable_front.jpg", viewer.getDataString());
        assertTrue(viewer.getDataString().startsWith(System.getProperty("mymovies.server")));
        // The screen closes once the viewer has been started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coverOnTheSdCardIsSavedThereAndOpenedAsAFile() throws Exception {
        // isSD together with isBack fetches the back file and opens it from the saved copy.
        FullCoverActivity activity = open("42", "isSD", "isBack");
        Uri data = loadZoomable(activity).getData();
        assertEquals("file", data.getScheme());
        assertTrue(data.getPath().endsWith("42_zoomable_back.jpg"));
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(new File(data.getPath()).toPath()));

        activity = open("42", "isSD");
        // Without isBack the same screen fetches the front file's five bytes.
        assertArrayEquals(zoomable, Files.readAllBytes(new File(loadZoomable(activity).getData().getPath()).toPath()));
    }

    @Test
    public void failedDownloadLeavesTheScreenOpen() throws Exception {
        // The server holds no file for cover 7, so no viewer is started.
        FullCoverActivity activity = open("7");
        assertNull(loadZoomable(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineOrLockedCoverIsNotPrompted() {
        // Neither flag gives a prompt on tapping.
        assertNull(tapCover(open("42", "isOffline")));
        assertNull(tapCover(open("42", "isLocked")));
    }
}
