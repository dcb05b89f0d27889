/*
 * Shows a full-width bottom dialog with the dialog_faceu_config layout, and holds gift-paging and
 * pay-button logic like GiftBottomDialog's. getGridChildView builds one page of a gift grid from
 * reslist. Tapping a gift opens a GiftAffirmDialog with the stored target, sex, channel and room,
 * and this dialog closes whatever the confirm dialog reports. A tap on btn_money_bug goes to the
 * listener set by setOnPayClickListener, or opens PayActivity when none is set.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.GiftAdpter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.widght.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class FaceConfigBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener onPayClickListener;
    private ViewPager viewPager;
    private TextView txt_money;
    /**
     * Number of gifts per grid page; getGridChildView uses it to slice reslist.
     */
    private int pageSize = 8; //一页显示8个表情
    private List<GiftInfo> reslist;
    private GiftInfo selectGift;
    private String targetUserId; //目标用户
    private String targetSex;
    private String roomId;//房间赠送时使用
    private String channel;


    public FaceConfigBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        this.mContext = context;
        this.channel = channel;
        setContentView(R.layout.dialog_faceu_config);
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {


    }



    /**
     * Read when a gift is tapped, not when pages are built, so it can be set any time before the
     * user picks a gift.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private void initEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Without a custom listener mContext is cast to Activity, so this branch needs the
            // dialog to have been built with an Activity context.
            case R.id.btn_money_bug:
                if (onPayClickListener != null)
                    onPayClickListener.onClick(view);
                else
                    Utils.start_Activity((Activity) mContext, PayActivity.class);
                break;
        }
    }

    public void setOnPayClickListener(View.OnClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }


    /**
     * 生成一页礼物网格
     *
     * @param i
     * @param pageSize
     * @return
     */
    private View getGridChildView(int i, int pageSize) {
        View view = View.inflate(mContext, R.layout.gift_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<GiftInfo> list = new ArrayList<GiftInfo>();
        // Page i covers reslist indexes i*pageSize to (i+1)*pageSize-1. With 8 per page and 19
        // gifts, page 2 spans 16..23, but only 16, 17 and 18 exist, so the last page holds 3
        // gifts.
        for (int j = i * pageSize; j < (i + 1) * pageSize; j++) {
            if (j < reslist.size()) {
                list.add(reslist.get(j));
            }
        }

        GiftAdpter giftAdpter = new GiftAdpter(mContext, list);
        gv.setAdapter(giftAdpter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                view.setSelected(true);
                // The gift id comes from the tapped cell's ViewHolder tag and is resolved to a
                // full GiftInfo through DataConfig before the confirm dialog is built.
                String nowGiftID = ((GiftAdpter.ViewHolder) view.getTag()).getGiftID();
                selectGift = DataConfig.getInstance().getGiftInfo(nowGiftID);
                GiftAffirmDialog giftDialog = new GiftAffirmDialog(mContext, selectGift.getId(), targetUserId, targetSex, channel);
                giftDialog.setRoomId(roomId);
                giftDialog.setGiveReturnListener(new GiftAffirmDialog.OnGiveGiftResult() {
                    @Override
                    public void onResult(int state) {
                        switch (state) {
                            case GiftAffirmDialog.GiveReturn_Cancel:
                                break;
                            case GiftAffirmDialog.GiveReturn_Succeed:
                                // On success the balance label is read again from MainUser, after
                                // GiftAffirmDialog has stored the new buyCoin and profitCoin
                                // there.
                                txt_money.setText(String.valueOf(SystemConfig.MainUser.getTotalCoin()));
                                Utils.showShortToast(mContext, "赠送成功");
                                break;
                        }
                        // Runs for both cancel and success, so the picker closes whenever the
                        // confirm dialog reports back.
                        FaceConfigBottomDialog.this.dismiss();
                    }
                });
                giftDialog.show();
            }
        });
        return view;
    }


}
