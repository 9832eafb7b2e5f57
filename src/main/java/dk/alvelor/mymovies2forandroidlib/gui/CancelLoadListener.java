/*
 * Handles the negative button of the full cover prompt by making the cover tappable again.
 */
package dk.alvelor.mymovies2forandroidlib.gui;

import android.content.DialogInterface;

/**
 * No in the full cover screen's prompt, which closes itself: the cover can be tapped again.
 */
class CancelLoadListener implements DialogInterface.OnClickListener {

    private final FullCoverActivity activity;

    CancelLoadListener(FullCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without this the cover stays unclickable after the prompt, and a later tap would open no
        // prompt.
        activity.coverView.setClickable(true);
    }
}
