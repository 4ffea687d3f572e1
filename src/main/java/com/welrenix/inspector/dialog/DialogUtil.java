/*
 * Static helpers that build and show alert dialogs and toasts from a given Context, with "OK" and
 * "Annuler" button labels. The short overloads forward to longer ones with a null listener or an
 * "OK" label, so each dialog variant is built in one place. Every helper shows its dialog or toast
 * at once and returns nothing, so callers react only through the listeners they pass.
 */
package com.welrenix.inspector.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Abstract, so it cannot be instantiated directly; every member is static.
 */
public abstract class DialogUtil {
    public static void showAlertDialog(Context context, String title, String msg) {
        // With a null listener the button still exists, and pressing it only closes the dialog,
        // because AlertDialog buttons dismiss after running their listener.
        DialogUtil.showAlertDialog(context, title, msg, null);
    }

    public static void showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener positiveBtnListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // The builder is left empty and the dialog is created at once, so the title, message and
        // button are set on the AlertDialog itself rather than on the builder.
        AlertDialog dialog = dialogBuilder.create();

        dialog.setTitle(title);
        dialog.setMessage(msg);

        // The listener is attached to the neutral slot, so the single OK button shows in the
        // neutral position.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", positiveBtnListener);

        dialog.show();
    }

    public static void showToast(Context context, String msg) {
        // Always uses Toast.LENGTH_LONG; the overload below takes the duration from the caller.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);

        toast.show();
    }

    public static void showToast(Context context, String msg, int lengthType) {
        // lengthType is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, msg, lengthType);

        toast.show();
    }

    public static void showOkCancelDialog(Context context, String title, String msg, DialogInterface.OnClickListener okBtnListener) {
        // Passes null as the cancel listener, so Annuler only closes the dialog.
        DialogUtil.showOkCancelDialog(context, title, msg, okBtnListener, null);
    }

    public static void showOkCancelDialog(Context context, String title, String msg, DialogInterface.OnClickListener okBtnListener,
                                          DialogInterface.OnClickListener cancelBtnListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton("OK", okBtnListener);
        dialogBuilder.setNegativeButton("Annuler", cancelBtnListener);

        // Builder.show creates the dialog and shows it in one call.
        dialogBuilder.show();
    }

    public static void showCustomDialog(Context context, String title, View contentView, DialogInterface.OnClickListener okBtnListener) {
        // Uses "OK" as the confirm label; in the overload it calls, the Annuler button gets no
        // listener.
        DialogUtil.showCustomDialog(context, title, contentView, okBtnListener, "OK");
    }

    public static void showCustomDialog(Context context, String title, View contentView,
                                        DialogInterface.OnClickListener okBtnListener, String okBtnTxt) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(title);

        // Cancelable, so a back press or an outside tap closes the dialog without calling
        // okBtnListener.
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(okBtnTxt, okBtnListener);
        dialogBuilder.setNegativeButton("Annuler", null);

        // contentView becomes the dialog body, and no message is set.
        dialogBuilder.setView(contentView);

        dialogBuilder.show();
    }

    /**
     * Differs from the overload above only in taking a cancel listener instead of a custom confirm
     * label.
     */
    public static void showCustomDialog(Context context, String title, View contentView,
                                        DialogInterface.OnClickListener okBtnListener, DialogInterface.OnClickListener cancelBtnListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(title);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("OK", okBtnListener);
        dialogBuilder.setNegativeButton("Annuler", cancelBtnListener);
        dialogBuilder.setView(contentView);

        dialogBuilder.show();
    }
    //SHOW ATTENTION DIALOG
    public static void showWarningDialog(Context context, int icon, CharSequence msg)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle("Attention");
        // icon is a drawable resource id handed to the builder.
        alertDialogBuilder.setIcon(icon);
        // Not cancelable, so back and outside taps are ignored and only the OK button closes the
        // warning.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // cancel closes the dialog; no cancel listener is set here, so nothing
                        // else runs.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Same as showWarningDialog except that the caller supplies the title.
     */
    public static void showDialog(Context context, int icon, String title, CharSequence msg)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(icon);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
