/*
 * Builds and shows a two-button confirmation dialog with CustomDialog. Cancel only closes it,
 * while confirm closes it and then notifies the caller.
 */
package app.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import widget.CustomDialog;

public class DialogHelper {
    /**
     * 显示一个确认警告提示(有确定和取消两个按钮)
     *
     * @param msg 消息
     */
    public static void showConfirmDialog(Context context, String title, String msg, final View.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // The listener receives null as its View, so implementations must not read
                        // the view argument.
                        listener.onClick(null);
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.show();

        // Text colors are applied to the buttons of the dialog after it is shown: cancel in dark,
        // confirm in red.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#191F25"));//取消
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#F92833"));//确定
    }
}
