/*
 * Shows a small message dialog with one of two layouts and returns it, so the caller can pass it
 * back on the next call. Any dialog passed in that is still showing is dismissed first, which
 * keeps a single message on screen when the caller always hands back the last result. The context
 * must be an Activity, and the new dialog is not shown if that activity is finishing.
 */
package com.caldarix.tailwind.CustomView;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MyDialog {
    //编写toast
    public static AlertDialog toast(String msg, Context context, AlertDialog dialog, int type) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);
        View view = null;
        // Type 0 inflates fail_currency and type 1 inflates success; both layouts must contain a
        // TextView with id text.
        switch (type) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.fail_currency, null);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.success, null);
                break;

        }
        TextView content = (TextView) view.findViewById(R.id.text);
        content.setText(msg);
        AutoUtils.autoSize(view);
        builder.setView(view);
        AlertDialog dialog1 = builder.create();
        dialog1.getWindow().setDimAmount(0.2f);
        // A touch outside does not close it, so the caller's code or the back key has to dismiss
        // it.
        dialog1.setCanceledOnTouchOutside(false);
        // The cast fails for a context that is not an Activity.
        Activity activity=(Activity)context;
        // Showing a dialog for a finishing activity would fail on its window, so it is then
        // created and returned but never shown.
        if (dialog1 != null && !dialog1.isShowing() && !activity.isFinishing()) {
            dialog1.show();
        }
        return dialog1;
    }
}
