/*
 * Shows a one-off notice dialog from a fixed layout, scaled with AutoUtils, with a light 0.2 dim
 * behind it and no dismissal on outside touch, and returns it so the caller can close it later.
 * The context must be an Activity, because it is cast to check isFinishing before show.
 */
package com.caldarix.tailwind.CustomView;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TextDialog {

    public static AlertDialog toast(Context context, AlertDialog dialog) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);

        View v = LayoutInflater.from(context).inflate(R.layout.token_notice, null);

        AutoUtils.autoSize(v);

        builder.setView(v);

        AlertDialog dialog1 = builder.create();

        dialog1.getWindow().setDimAmount(0.2f);

        dialog1.setCanceledOnTouchOutside(false);
        if (dialog1 != null && !dialog1.isShowing() && !((Activity) context).isFinishing()) {
            dialog1.show();
        }

        return dialog1;
    }
}
