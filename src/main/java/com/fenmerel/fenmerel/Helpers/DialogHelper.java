package com.fenmerel.fenmerel.Helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the confirmation and result dialogs of the adapters. The context must carry an AppCompat
 * theme, which every activity of the app does.
 */
public class DialogHelper {

    public static AlertDialog.Builder alertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
