package com.welrenix.mes.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import sensortest.com.commonshare.R;

/**
 * This class contains some methods for plain Android applications; every method needs a Context.
 */
public abstract class DialogUtil {

    /**
     * Without a listener, the OK button only dismisses the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialog(context, title, message, null);
    }

    /**
     * This method show Alert dialog based on given context
     *
     * @param context
     *        Android context
     *
     * @param title
     *        String which will be shown as dialog title
     *
     * @param message
     *        String which will be shown as dialog message
     *
     * @param listener
     *        OnClickListener object which will be used when dialog button clicked (neutral button)
     */
    public static void showAlertDialog(Context context, String title, String message, OnClickListener listener) {
        // The button is added after create(), so AlertDialog.setButton is used instead of the
        // builder.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        // The message is parsed as HTML, so plain text containing "<" or "&" must be escaped. A
        // null message leaves the body empty. The other dialogs here pass text as-is.
        alertDialog.setMessage(message == null ? null : Html.fromHtml(message));
        // The OK label is a literal, not a string resource.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", listener);
        alertDialog.show();
    }

    /**
     * This method shows Android Toast
     *
     * @param context
     *        Android context
     *
     * @param message
     *        String which will be shown
     */
    public static void showToast(Context context, String message) {
        // Always uses the long duration. Use the overload below for a short toast.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * This method shows Android Toast with specified duration
     *
     * @param context
     *        Android context
     *
     * @param message
     *        String which will be shown
     *
     * @param duration
     *        Toast duration, Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * This method show alert dialog Ok and Cancel buttons on it
     *
     * @param context
     *        Android Context
     *
     * @param title
     *        String which will e printed as Alert dialog title
     *
     * @param message
     *        String which will e printed as Alert dialog message
     *
     * @param listener
     *        OnClickListener which will be used when user clicked to OK button
     */
    public static void showOkCancelDialog(Context context, String title, String message, OnClickListener listener) {
        // A null cancel listener lets Annuler simply dismiss.
        showOkCancelDialog(context, title, message, listener, null);
    }

    /**
     * This method show alert dialog Ok and Cancel buttons on it
     *
     * @param context
     *        Android Context
     *
     * @param title
     *        String which will e printed as Alert dialog title
     *
     * @param message
     *        String which will e printed as Alert dialog message
     *
     * @param listener
     *        OnClickListener which will be used when user clicked to OK button
     *
     * @param cancelListener
     *        OnClickListener which will be used when user clicked to Cancel button
     */
    public static void showOkCancelDialog(
            Context context,
            String title,
            String message,
            OnClickListener listener,
            OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        // The Cancel label is the literal "Annuler", whatever the device language.
        builder.setNegativeButton("Annuler", cancelListener);

        // Builder.show() creates and shows in one call, so callers get no dialog reference.
        builder.show();
    }

    /**
     * This method show dialog which contains user defined view
     *
     * @param context
     *        Android Context
     *
     * @param title
     *        String which will e printed as Alert dialog title
     *
     * @param view
     *        user defined view
     *
     * @param listener
     *        OnClickListener which will be used when user clicked to OK button
     */
    public static void showCustomDialog(Context context, String title, View view, OnClickListener listener) {
        // Defaults the positive button label to "OK".
        showCustomDialog(context, title, view, listener, "OK");
    }

    /**
     * This method show dialog which contains user defined view
     *
     * @param context
     *        Android Context
     *
     * @param title
     *        String which will e printed as Alert dialog title
     *
     * @param view
     *        user defined view
     *
     * @param listener
     *        OnClickListener which will be used when user clicked to OK button
     *
     * @param positiveButton
     *        String which will be shown as positive button
     */
    public static void showCustomDialog(Context context, String title, View view, OnClickListener listener, String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        // Back or an outside tap closes the dialog without calling either listener.
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton, listener);
        builder.setNegativeButton("Annuler", null);

        // The view must not already have a parent, or Android throws when the dialog adds it.
        builder.setView(view);

        builder.show();
    }

    /**
     * This method show dialog which contains user defined view
     *
     * @param context
     *        Android Context
     *
     * @param title
     *        String which will e printed as Alert dialog title
     *
     * @param view
     *        user defined view
     *
     * @param okListener
     *        OnClickListener which will be used when user clicked to OK button
     *
     * @param cancelListener
     *        OnClickListener which will be used when user clicked to Cancel button
     */
    public static void showCustomDialog(
            Context context,
            String title,
            View view,
            OnClickListener okListener,
            OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Annuler", cancelListener);

        builder.setView(view);

        builder.show();
    }

    /**
     * Not cancelable, so only the OK button closes it. The title and button label come from
     * resources, and icon is a drawable resource id.
     */
    public static void showWarningDialog(Context context, int icon, CharSequence message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.warning_text)).setIcon(icon).setCancelable(false).setMessage(message).setPositiveButton(context.getString(R.string.ok_text), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() dismisses and would also fire an OnCancelListener, but none is
                        // set here.
                        dialog.cancel();
                    }
                });
        dialog.create().show();

    }
    /**
     * Same as showWarningDialog, but with a caller-supplied title.
     */
    public static void showDialog(Context context, int icon, String title,CharSequence message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title).setIcon(icon).setCancelable(false).setMessage(message).setPositiveButton(context.getString(R.string.ok_text), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.create().show();

    }

}
