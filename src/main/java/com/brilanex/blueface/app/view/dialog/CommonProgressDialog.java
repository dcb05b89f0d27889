/*
 * Progress dialog with the progress-number text turned off, so only the percentage that
 * ProgressDialog shows remains.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框（安装包更新），进度按百分比显示。
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        // 只显示百分比，不显示“已下载/总数”
        setProgressNumberFormat(null);
    }
}
