/*
 * Lets the user pick a gift for a target user from a paged grid in a full-width bottom dialog,
 * showing the current coin balance and a top-up button. The constructor stores target, sex and
 * channel, then initViews splits DataConfig's gift list into pages of pageSize cells, one grid per
 * ViewPager page. Tapping a gift opens GiftAffirmDialog, and this dialog closes once that dialog
 * reports cancel or success; on success the balance label is refreshed. setRoomId may be called
 * after construction because the room id is read at tap time.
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
import com.brilanex.blueface.app.adpter.ExpressionPagerAdapter;
import com.brilanex.blueface.app.adpter.GiftAdpter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.widght.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class GiftBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener onPayClickListener;
    private ViewPager viewPager;
    private TextView txt_money;
    private int pageSize = 8; //一页显示8个表情
    private List<GiftInfo> reslist;
    private GiftInfo selectGift;
    private String targetUserId; //目标用户
    private String roomId;//房间赠送时使用
    private String targetSex;
    private String channel;


    /**
     * The window is made full width and docked at the bottom with no decor padding before the
     * layout is set and the pages are built.
     */
    public GiftBottomDialog(Context context, String targetId, String targetSex, String channel) {
        super(context, R.style.BottomDialogStyle);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        this.mContext = context;
        this.targetUserId = targetId;
        this.targetSex = targetSex;
        this.channel = channel;
        setContentView(R.layout.dialog_gift);
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        List<View> views = new ArrayList<View>();
        // Every gift in the list gets a cell, and an empty list yields no pages.
        reslist = DataConfig.getInstance().getGiftInfoList();

        int total_nub = reslist.size();
        // Float division followed by ceil rounds a partial page up: 19 gifts at 8 per page gives
        // ceil(2.375) = 3 pages, while 16 gives exactly 2.
        int pageNum = (int) Math.ceil(total_nub / (float) pageSize);//算动态多少页
        for (int i = 0; i < pageNum; i++) {
            views.add(getGridChildView(i, pageSize));
        }
        viewPager.setAdapter(new ExpressionPagerAdapter(views));
        txt_money = (TextView) findViewById(R.id.tv_money);
        // Shows the balance read at construction; it is refreshed again only after a successful
        // send.
        txt_money.setText(String.valueOf(SystemConfig.MainUser.getTotalCoin()));
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private void initEvents() {
        findViewById(R.id.btn_money_bug).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
        // Page i takes indexes from i*pageSize up to but not including (i+1)*pageSize, skipping
        // any past the end, so page 2 of 19 gifts gets indexes 16, 17 and 18.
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
                // The tapped cell's ViewHolder supplies the gift id, which is resolved to a
                // GiftInfo through DataConfig.
                String nowGiftID = ((GiftAdpter.ViewHolder) view.getTag()).getGiftID();
                selectGift = DataConfig.getInstance().getGiftInfo(nowGiftID);
                GiftAffirmDialog giftDialog = new GiftAffirmDialog(mContext, selectGift.getId(), targetUserId, targetSex, channel);
                // Passes the room id current at tap time; GiftAffirmDialog sends it only for the
                // live-room channel.
                giftDialog.setRoomId(roomId);
                giftDialog.setGiveReturnListener(new GiftAffirmDialog.OnGiveGiftResult() {
                    @Override
                    public void onResult(int state) {
                        switch (state) {
                            case GiftAffirmDialog.GiveReturn_Cancel:
                                break;
                            case GiftAffirmDialog.GiveReturn_Succeed:
                                // MainUser already holds the balances GiftAffirmDialog stored from
                                // the server reply before it reported success.
                                txt_money.setText(String.valueOf(SystemConfig.MainUser.getTotalCoin()));
                                Utils.showShortToast(mContext, "赠送成功");
                                break;
                        }
                        // Runs for both outcomes, closing the picker after the confirm dialog
                        // reports back.
                        GiftBottomDialog.this.dismiss();
                    }
                });
                giftDialog.show();
            }
        });
        return view;
    }


}
