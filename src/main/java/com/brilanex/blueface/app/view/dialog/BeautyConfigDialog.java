/*
 * Shows a full-width dialog docked to the bottom of the screen whose layout holds a
 * BeautyControlView, and lets the caller attach an OnFUControlListener to that view. The
 * constructor finishes all window and content setup, so setFUControlListener can be called any
 * time after construction. The dialog closes on back press or on a touch outside it.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.faceunity.OnFUControlListener;
import com.faceunity.ui.BeautyControlView;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.GiftInfo;

import java.util.List;

public class BeautyConfigDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener onPayClickListener;
    private ViewPager viewPager;
    private TextView txt_money;
    private int pageSize = 8; //一页显示8个表情
    private List<GiftInfo> reslist;
    private GiftInfo selectGift;

    /**
     * Window attributes are set before setContentView. The decor padding is zeroed and the width
     * is set to MATCH_PARENT, so the panel spans the screen edge to edge at the bottom.
     */
    public BeautyConfigDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        this.mContext = context;
        setContentView(R.layout.dialog_beauty_config);
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        findViewById(R.id.faceunity_control);
    }

    /**
     * 设置 FaceUnity 控制回调
     *
     * @param l 回调监听
     */
    public void setFUControlListener(@NonNull OnFUControlListener l) {
        // The view is looked up on each call rather than kept in a field, and the cast requires
        // the faceunity_control id in dialog_beauty_config to be a BeautyControlView.
        final BeautyControlView mFaceunityControlView = (BeautyControlView) findViewById(R.id.faceunity_control);
        mFaceunityControlView.setOnFUControlListener(l);
    }

    private void initEvents() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}
