/*
 * Base for the app's dialogs: every instance uses the TransparentDialog style and closes when the
 * user touches outside it.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.brilanex.blueface.app.R;

/**
 * 居中显示的透明背景对话框基类，内容由子类 setContentView 给出。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setCanceledOnTouchOutside(true);
    }
}
