/*
 * Builds and shows a dialog that asks the user to turn on GPS or mobile data, picking the prompt
 * text from an integer state. The same state is handed back through the SystemDialogClick
 * callbacks, so one implementer can tell which prompt was answered. The context must be an
 * Activity that implements SystemDialogClick, because it is cast to both.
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

public class SystemStatusDialog {

    public static AlertDialog showSystemDialog(Context context, AlertDialog dialog, final int state) {

        // The cast is done up front, so a context without the interface fails with
        // ClassCastException before any view is built.
        final SystemDialogClick systemDialogClick = (SystemDialogClick) context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context ,R.style.Dialog);

        View v = LayoutInflater.from(context).inflate(R.layout.open_system_status, null);

        TextView textView = (TextView) v.findViewById(R.id.system_notice);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);

        TextView sure = (TextView) v.findViewById(R.id.sure);

        /**
         * 取消按钮
         */
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemDialogClick.cancel(state);
            }
        });

        /**
         * 打开系统设置按钮
         */
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemDialogClick.sure(state);
            }
        });

        // State 1 gives the GPS prompt and state 2 the mobile data prompt; any other value keeps
        // whatever text the layout defines.
        switch (state) {
            case 1 :
                textView.setText("GPS尚未打开，是否立即设置？");
                break;
            case 2 :
                textView.setText("数据网络已关闭，是否开启？");
                break;
        }

        AutoUtils.autoSize(v);

        builder.setView(v);

        AlertDialog dialog1 = builder.create();

        dialog1.setCanceledOnTouchOutside(false);

        dialog1.getWindow().setDimAmount(0);

        Activity activity = (Activity) context;

        if (!dialog1.isShowing() && !activity.isFinishing()) {
            dialog1.show();
        }

        return dialog1;
    }

    public interface SystemDialogClick {
        void cancel (int state);
        void sure (int state);
    }
}
