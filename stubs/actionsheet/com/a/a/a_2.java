/*
 * Stand-in for the action-sheet library that BaqatAdapter calls under these names; that library
 * is not served. It shows the options as a plain list dialog with a cancel button.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

public class a_2 {

    /** Told which option was picked, or that the sheet was cancelled. */
    public interface a_3 {
        void a(a_2 actionSheet, boolean isCancel);

        void a(a_2 actionSheet, int position);
    }

    private final Context context;
    private String cancelTitle = "";
    private String[] options = new String[0];
    private boolean cancelOnTouchOutside;
    private a_3 listener;

    private a_2(Context context) {
        this.context = context;
    }

    /** Starts a sheet; the fragment manager is not needed by this stand-in. */
    public static a_2 a(Context context, FragmentManager fragmentManager) {
        return new a_2(context);
    }

    public a_2 a(String cancelTitle) {
        this.cancelTitle = cancelTitle;
        return this;
    }

    public a_2 a(String... options) {
        this.options = options;
        return this;
    }

    public a_2 a(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public a_2 a(a_3 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the sheet. */
    public a_2 b() {
        final a_2 sheet = this;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(sheet, which);
                    }
                })
                .setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.a(sheet, true);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return this;
    }
}
