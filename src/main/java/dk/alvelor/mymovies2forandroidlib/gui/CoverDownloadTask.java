/*
 * Runs off the main thread. It fetches the zoomable cover from the cover server into a file, then
 * goes back to the UI thread to dismiss the screen's progress dialog and open the image. It reads
 * coverId, fromBack and isSD from the activity, and the activity must have shown progressDialog
 * before the task runs. The target directory and the string passed to openImage both depend on
 * isSD, and a failed download only closes the dialog.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import android.util.Log;

import dk.alvelor.mymovies2forandroidlib.general.MyMoviesApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the zoomable cover of the full cover screen, then opens it in a viewer. Covers kept on
 * the SD card are saved there and opened as files; others are opened at the cover server.
 */
class CoverDownloadTask implements Runnable {

    private final FullCoverActivity activity;

    CoverDownloadTask(FullCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: coverId 42 with fromBack false gives 42_zoomable_front.jpg, which is both the
        // file name and the tail of the URL.
        final String name = activity.coverId + (activity.fromBack ? "_zoomable_back.jpg" : "_zoomable_front.jpg");
        // Covers kept on the SD card go to the app's external Covers directory; all others go to
        // the cache directory.
        File file = new File(activity.isSD ? activity.getExternalFilesDir("Covers") : activity.getCacheDir(), name);
        boolean downloaded = false;
        try {
            download(MyMoviesApp.coverUrlPrefix + name, file);
            // Set only if download returned without an exception, so a non-200 response or a
            // broken stream leaves it false.
            downloaded = true;
        } catch (IOException e) {
            Log.e("CoverDownloadTask", "Error downloading zoomable cover " + name, e);
        }
        // For SD covers the viewer gets the saved file's absolute path; otherwise it gets only the
        // file name.
        final String image = activity.isSD ? file.getAbsolutePath() : name;
        // Copied to a final local so the posted Runnable can read it.
        final boolean open = downloaded;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed whether or not the download worked, so the screen never keeps its
                // progress dialog.
                activity.progressDialog.dismiss();
                if (open) {
                    activity.openImage(image);
                }
            }
        });
    }

    /**
     * Streams the response body into the file, and throws IOException for any status other than
     * 200 before the file is created.
     */
    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Needed because the external Covers directory may not exist yet.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The output is closed before the input. The connection is disconnected in the
                // outer finally even when the status check throws.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
