/*
 * Shows a long-duration Snackbar anchored to the given view, with a white "OK" action whose empty
 * handler lets a tap on it close the bar.
 */
package kr.co.jaldelor.note.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {
    public static void showSnackbar(final View point, final String text) {
        Snackbar.make(point, text, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }
}
