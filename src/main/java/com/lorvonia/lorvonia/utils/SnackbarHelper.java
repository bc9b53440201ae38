/*
 * Builds support-library Snackbars and restyles them before returning them, with white message
 * text and action text in the app's accent color. The two make overloads differ only in whether
 * the message is a string resource or literal text. Snackbar.make does not display anything, so
 * callers still call show().
 */
package com.lorvonia.lorvonia.utils;

import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class SnackbarHelper {


     public static Snackbar make(View coordinatorLayoutView, @StringRes int message, int duration){
        Snackbar snackbar = Snackbar.make(coordinatorLayoutView,message,duration);
        stylizeSnackbar(coordinatorLayoutView,snackbar);
        return snackbar;
    }

    public static Snackbar make(View coordinatorLayoutView, CharSequence message, int duration){
        Snackbar snackbar = Snackbar.make(coordinatorLayoutView,message,duration);
        stylizeSnackbar(coordinatorLayoutView,snackbar);
        return snackbar;
    }

    /**
     * Looks up the library's own snackbar_text and snackbar_action views inside the Snackbar
     * layout. The accent color is read from the anchor view's resources.
     */
    private static Snackbar stylizeSnackbar(View coordinatorLayoutView,Snackbar snackbar){
        TextView mainTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        mainTextView.setTextColor(Color.WHITE);

        TextView snackBarAction = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        snackBarAction.setTextColor(coordinatorLayoutView.getResources().getColor(R.color.accent));
        return snackbar;
    }
}
