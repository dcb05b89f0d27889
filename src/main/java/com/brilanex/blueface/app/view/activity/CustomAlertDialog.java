/*
 * Shows a confirmation prompt as a separate activity and reports the user's choice through its
 * result code. onCreate sets a cancelled result before anything else, and onClick upgrades it to
 * OK only for the confirm button. Every other way out keeps the cancelled result. The title,
 * message and cancel button are all driven by intent extras.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

/**
 * 以对话框样式显示的确认页面，供 startActivityForResult 调用。
 * 参数：msg 提示内容；title 标题（titleIsCancel 为 true 时不显示标题）；cancel 是否显示取消按钮。
 * 确定返回 RESULT_OK，取消、返回键或点击外部返回 RESULT_CANCELED。
 */
public class CustomAlertDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Sets the default result first, so leaving by back key, by outside touch or by the cancel
        // button all return RESULT_CANCELED with no extra handling.
        setResult(RESULT_CANCELED);

        TextView txt_title = (TextView) findViewById(R.id.tv_title);
        TextView txt_msg = (TextView) findViewById(R.id.tv_msg);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

        String title = getIntent().getStringExtra("title");
        // titleIsCancel wins over title: with both extras set, the title view is hidden. With
        // neither set, the title view keeps whatever text the layout gives it.
        if (getIntent().getBooleanExtra("titleIsCancel", false)) {
            txt_title.setVisibility(View.GONE);
        } else if (title != null) {
            txt_title.setText(title);
        }
        txt_msg.setText(getIntent().getStringExtra("msg"));
        // The cancel button shows only when the "cancel" extra is true; when the extra is missing
        // it stays hidden and the dialog offers a single button.
        btn_cancel.setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /** 页面布局，子类可换成自己的样式 */
    protected int getLayoutId() {
        return R.layout.activity_custom_alert;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            setResult(RESULT_OK);
        }
        // Both buttons finish the activity; only the OK branch above changes the result, so cancel
        // returns the RESULT_CANCELED set in onCreate.
        finish();
    }
}
