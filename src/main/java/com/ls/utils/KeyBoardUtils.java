/*
 * Hides the soft keyboard for the window that holds the given view, using that view's window
 * token; a null view does nothing.
 */
package com.ls.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    public static void hideKeyboard(View theView) {
        if (theView == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) theView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(theView.getWindowToken(), 0);
    }
}
