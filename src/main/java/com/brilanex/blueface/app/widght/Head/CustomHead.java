/*
 * A user avatar widget: a head image with a frame image over it, set up from XML attributes and
 * then driven by a user object. setUserInfo stores the user and calls updataUserInfo. That method
 * picks a built-in icon for the reserved ids 1, 2 and 3, a sex-based default head when there is no
 * head path, or otherwise a load through BitmapUtil, and then picks a frame from the VIP id. A
 * click goes to a custom listener if one is set; otherwise it opens UserInfoActivity for ordinary
 * ids. Silent mode swallows every click.
 */
package com.brilanex.blueface.app.widght.Head;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.IBaseUser;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;

import org.apache.http.message.BasicNameValuePair;

/**
 * 全局统一用户头像 VIP->头像框状态
 */
public class CustomHead extends RelativeLayout implements View.OnClickListener {

    private static int const_index = 0;
    /**
     * When set, it replaces the default profile navigation in onClick.
     */
    private OnClickListener onClickListener;
    private IBaseUser mUser;
    /**
     * When true, onClick returns before either the listener or the navigation runs.
     */
    private boolean isSilent;
    
    private ImageView headImage;
    private ImageView headFrame;

    public CustomHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.custom_user_head, this, true);
        headImage = (ImageView) findViewById(R.id.head_img);
        headFrame = (ImageView) findViewById(R.id.head_frame);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomHead);
        if (attributes != null) {
            // -1 marks an absent attribute, so the image from the layout stays unless head_src is
            // given.
            int imgDrawable = attributes.getResourceId(R.styleable.CustomHead_head_src, -1);
            if (imgDrawable != -1) {
                headImage.setImageResource(imgDrawable);
            }
            // The same margin goes on all four sides of the head image; without the attribute it
            // is 0.
            int margin = attributes.getDimensionPixelSize(R.styleable.CustomHead_head_margin, 0);
            UIUtils.setMargins(headImage, margin, margin, margin, margin);
            int frameDrawable = attributes.getResourceId(R.styleable.CustomHead_head_frame, -1);
            if (frameDrawable != -1) {
                headFrame.setBackgroundResource(frameDrawable);
            }
            // Called after the last read, because the TypedArray must not be used once recycled.
            attributes.recycle();
        }
        // The view is its own click listener, so every click passes through onClick and its silent
        // and listener checks.
        setOnClickListener(this);
    }

    public void setHeadClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSilent(boolean silent) {
        this.isSilent = silent;
    }

    public ImageView getHeadImage() {
        return headImage;
    }

    public ImageView getHeadFrame() {
        return headFrame;
    }

    /**
     * A null user is accepted: updataUserInfo then shows the default female head and hides the
     * frame.
     */
    public void setUserInfo(IBaseUser user) {
        mUser = user;
        updataUserInfo();
    }

    public void updataUserInfo() {
        // Cancel any pending Glide load first, so a late network image cannot overwrite the
        // default head or a fixed icon when this view is reused.
        Glide.with(getContext()).clear(headImage);
        if (mUser == null) {
            headImage.setImageResource(R.drawable.head_w_r);
            headFrame.setVisibility(INVISIBLE);
        } else {
            // Ids are compared as strings, ignoring case; the three reserved ids get built-in
            // drawables instead of a loaded head.
            if (mUser.getUserId() .equalsIgnoreCase("1")) {
                headImage.setImageResource(R.drawable.icon_public);
            } else if (mUser.getUserId().equalsIgnoreCase("3")) {
                headImage.setImageResource(R.drawable.icon_qunliao);
            } else if (mUser.getUserId().equalsIgnoreCase("2")) {
                headImage.setImageResource(R.drawable.icon_addfriend);
            } else {
                if (TextUtils.isEmpty(mUser.getHeadIconPath()) || mUser.getHeadIconPath().length() < 1) {
                    // Only "M", in any case, gives the male default; any other sex value, null
                    // included, gives the female one.
                    if ("M".equalsIgnoreCase(mUser.getSex())) {
                        headImage.setImageResource(R.drawable.head_m_r);
                     } else {
                        headImage.setImageResource(R.drawable.head_w_r);
                     }
                 } else {
                    BitmapUtil.autoPlaceHead(getContext(), headImage, mUser.getHeadIconPath(), mUser.getSex());
                }
            }
            // VIP ids 1 to 4 each select a frame drawable; any other value, such as 0, hides the
            // frame with GONE, while a null user hides it with INVISIBLE.
            boolean isShowFrame = true;
            if (mUser.getVipId() == 1) {
                headFrame.setBackgroundResource(R.drawable.frame_vip);
            } else if (mUser.getVipId() == 2) {
                headFrame.setBackgroundResource(R.drawable.frame_v1);
            } else if (mUser.getVipId() == 3) {
                headFrame.setBackgroundResource(R.drawable.frame_v2);
            } else if (mUser.getVipId() == 4) {
                headFrame.setBackgroundResource(R.drawable.frame_v3);
            } else {
                isShowFrame = false;
            }
            headFrame.setVisibility(isShowFrame ? VISIBLE : GONE);
        }
    }

    //------------------------------------------------------- 头像规则 start ------------------------------------------------
    //1. 如果是广播、群聊、交友  就显示内置图片
    //2. 如果为男头像 并且 头像是null 需替换成 男默认头像
    //3. 如果为女头像 并且 头像是null 需替换成 女默认头像
    //4. 如果这三个条件都不满足，加载网络图片
    //------------------------------------------------------- 头像规则 end ------------------------------------------------

    @Override
    public void onClick(View v) {
        if (isSilent) {
            return;
        }
        if (onClickListener == null) {
            // 跳转到用户资料页
            if (mUser != null && mUser.getUserId() != null) {
                // Empty ids and the reserved ids 1, 2 and 3 never open a profile, matching the
                // built-in icons above.
                if (!TextUtils.isEmpty(mUser.getUserId()) && !mUser.getUserId().equalsIgnoreCase("1") && !mUser.getUserId().equalsIgnoreCase("3") && !mUser.getUserId().equalsIgnoreCase("2")) {
                    // The cast needs the view's context to be an Activity whenever this default
                    // navigation is used.
                    Utils.start_Activity((Activity) getContext(), UserInfoActivity.class, new BasicNameValuePair("userId", mUser.getUserId()));
                }
            }
        } else {
            onClickListener.onClick(v);
        }
    }
}
