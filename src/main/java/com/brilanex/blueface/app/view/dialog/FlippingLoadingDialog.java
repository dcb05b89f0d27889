/*
 * Loading dialog that flips an icon next to a line of text. The animation follows visibility: show
 * starts it and dismiss cancels it. By default Back closes the dialog but outside touches do not,
 * and setWaitMode also blocks Back, which leaves closing to the caller.
 */
package com.brilanex.blueface.app.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

/**
 * 加载提示对话框：一个不停翻转的图标和一行提示文字。
 */
public class FlippingLoadingDialog extends Dialog {

    private TextView txt_text;
    private ObjectAnimator flipAnim;

    public FlippingLoadingDialog(Context context, String text) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.dialog_flipping_loading);
        txt_text = (TextView) findViewById(R.id.tv_loading);
        View img = findViewById(R.id.iv_loading);
        // rotationY from 0 to 360 degrees turns the icon around its vertical axis; a 1000 ms
        // duration with INFINITE repeats gives one turn per second until it is cancelled.
        flipAnim = ObjectAnimator.ofFloat(img, "rotationY", 0f, 360f);
        flipAnim.setDuration(1000);
        flipAnim.setRepeatCount(ValueAnimator.INFINITE);
        setText(text);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        txt_text.setText(text);
    }

    /**
     * 等待模式：用户不能关闭，只能等调用方 dismiss（如网络恢复）。
     */
    public void setWaitMode() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        flipAnim.start();
    }

    @Override
    public void dismiss() {
        // Cancelling before super.dismiss stops the endlessly repeating animator, which would
        // otherwise keep running after the dialog is gone.
        flipAnim.cancel();
        super.dismiss();
    }
}
