/*
 * Confirmation dialog built on the custom alert layout with its title hidden, showing one message
 * and OK/Cancel buttons. Cancel always just closes it. OK closes it on its own only when no
 * listener is set; once setBtnOkLinstener supplies one, OK calls it with which = 1 and leaves
 * closing to that listener.
 */
package com.brilanex.blueface.app.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

/**
 * 确认框：确定按钮回调 listener.onClick(this, 1)，由调用方关闭；取消按钮直接关闭。
 */
public class WarnTipDialog extends BaseDialog {

    private Button btn_ok;
    private Button btn_cancel;
    private DialogInterface.OnClickListener okListener;

    public WarnTipDialog(Context context, String msg) {
        super(context);
        // 与 CustomAlertDialog 同一布局，不要标题
        setContentView(R.layout.activity_custom_alert);
        // The shared layout includes a title view, and hiding it leaves only the message.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open after OK unless the listener
                // dismisses it.
                if (okListener != null) {
                    okListener.onClick(WarnTipDialog.this, 1);
                } else {
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Passing null restores the close-on-OK behaviour.
     */
    public void setBtnOkLinstener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public void setOkButtonText(String text) {
        btn_ok.setText(text);
    }

    public void setCancelButtonText(String text) {
        btn_cancel.setText(text);
    }
}
