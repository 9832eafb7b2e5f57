/*
 * Declares a collection item type enum whose only constant is UNDEFINED.
 */
package dk.alvelor.mymovies2forandroidlib.gui.b;

public enum CollectionItemType {
    UNDEFINED
}
