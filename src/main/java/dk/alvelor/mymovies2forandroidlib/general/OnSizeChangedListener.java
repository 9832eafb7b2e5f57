/*
 * Declares one callback with no arguments, onSizeChanged.
 */
package dk.alvelor.mymovies2forandroidlib.general;

public interface OnSizeChangedListener {

    void onSizeChanged();
}
