/*
 * Builds toasts, with null text shown as empty, but does not show them; the caller must call
 * show().
 */
package com.soltelor.milemex.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

/**
 * The app's toasts: makeText for notices, makeRedText for errors, in red.
 */
public class MileMexToast {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text == null ? "" : text, duration);
    }

    public static Toast makeRedText(Context context, String text, int duration) {
        // The span covers the whole string from 0 to its length, so all of the text is red; an
        // empty string gets an empty span.
        SpannableString redText = new SpannableString(text == null ? "" : text);
        redText.setSpan(new ForegroundColorSpan(Color.RED), 0, redText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Toast.makeText(context, redText, duration);
    }
}
