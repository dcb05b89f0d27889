/*
 * Prompt dialog with a title, an optional subtitle and two buttons. The jump button starts the
 * target activity from the given context and then closes the dialog, and the cancel button only
 * closes it. A null buttonText keeps the label from the layout.
 */
package com.brilanex.blueface.app.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

/**
 * 提示框：一段提示和一个按钮，按钮打开目标页面并关闭提示。buttonText 为 null 时用默认文字。
 */
public class JumpActivityDialog extends BaseDialog {

    private TextView txt_sub_title;

    public JumpActivityDialog(final Context context, String title, String buttonText, final Class<?> target) {
        super(context);
        setContentView(R.layout.dialog_jump_activity);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Kept in a field because setSubTitle fills it and makes it visible after construction;
        // until then the layout's visibility applies.
        txt_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        Button btn_jump = (Button) findViewById(R.id.btn_jump);
        if (buttonText != null) {
            btn_jump.setText(buttonText);
        }
        btn_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the target first and only then closes the dialog.
                context.startActivity(new Intent(context, target));
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSubTitle(String subTitle) {
        txt_sub_title.setText(subTitle);
        txt_sub_title.setVisibility(View.VISIBLE);
    }
}
