/*
 * Casts Android's view lookup to the caller's type; through erasure, a wrong type fails with
 * ClassCastException at the caller, not here.
 */
package util;

import android.view.View;

/** Looks a view up by id for the generated bindings. */
public final class ViewFinder {

    private ViewFinder() {}

    /** Returns the view with this id at or under root, or null when the layout has none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        return (T) root.findViewById(id);
    }
}
