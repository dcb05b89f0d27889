/*
 * Reuses CustomAlertDialog's behaviour and only swaps in the gift confirmation layout through the
 * getLayoutId hook.
 */
package com.brilanex.blueface.app.widght;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;

/**
 * 送礼确认页面：与 CustomAlertDialog 相同的参数和返回值，礼物样式的布局。
 */
public class SendGiftDialog extends CustomAlertDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_gift_dialog;
    }
}
