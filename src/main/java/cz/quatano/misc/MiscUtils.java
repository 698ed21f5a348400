/*
 * Hides the soft keyboard for a view's window through the system input method service.
 */
package cz.quatano.misc;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Miscellaneous support methods
 */
@SuppressWarnings({"unused", "ConstantConditions", "UnusedReturnValue", "WeakerAccess"})
public abstract class MiscUtils {
    /**
     * Hide keyboard.
     *
     * @param context {@link Context}
     * @param view    {@link View}
     */
    public static void hideKeyboard(Context context, View view) {
        // A null context is rejected up front, because the service lookup needs it.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be non-null, since its window token is read. Flag 0 requests hiding with
        // no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
