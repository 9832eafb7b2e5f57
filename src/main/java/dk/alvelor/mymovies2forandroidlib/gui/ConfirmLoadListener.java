/*
 * Handles the positive button of the full cover prompt by starting the zoomable cover download.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import android.content.DialogInterface;

/**
 * Yes in the full cover screen's prompt: loads the zoomable cover.
 */
class ConfirmLoadListener implements DialogInterface.OnClickListener {

    private final FullCoverActivity activity;

    ConfirmLoadListener(FullCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCoverDownload();
    }
}
