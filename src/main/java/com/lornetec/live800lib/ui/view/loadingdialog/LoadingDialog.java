/*
 * Provides two dialog factories. One wraps CloseViewDialog so that a tap outside dismisses it. The
 * other shows an animated icon with a message and cannot be cancelled. Neither method shows the
 * dialog; the caller calls show() and later dismiss().
 */
package com.lornetec.live800lib.ui.view.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetec.live800lib.ui.view.closeviewdialog.CloseViewDialog;
import com.lornetec.live800lib.util.MResource;

public class LoadingDialog {
    public static Dialog createColseViewDialog(Context context, CloseViewDialog.CloseViewDialogListener listener) {
        CloseViewDialog dialog = new CloseViewDialog.Builder(context, listener).create();
        // Touching outside the window dismisses this dialog without calling either listener
        // method.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(MResource.getIdByName(context, "layout", "liv_dialog_loading"),
                null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(MResource.getIdByName(context, "id", "liv_dialog_view"));// 加载布局
        // 加载图标的ImageView
        ImageView tipIV = (ImageView) v.findViewById(MResource.getIdByName(context, "id", "liv_img"));
        // 提示文字
        TextView tipTV = (TextView) v.findViewById(MResource.getIdByName(context, "id", "liv_tipTextView"));
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context,
                MResource.getIdByName(context, "anim", "liv_loading_animation"));
        // The animation is attached before the dialog is built, so no extra call is needed after
        // show().
        tipIV.startAnimation(animation);// 使用ImageView显示动画
        tipTV.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, MResource.getIdByName(context, "style", "liv_loading_dialog"));// 创建自定义样式dialog

        // With cancel disabled, only an explicit dismiss() closes this dialog, and the caller owns
        // that step.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // Only the inner liv_dialog_view layout becomes the content, sized to fill the dialog
        // window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }


}
