/*
 * Binds appointment offers to rows showing the publisher, or an anonymous placeholder, plus call
 * type, price, conditions and expiry. Each row also has respond and call buttons and a grid of
 * responder avatars. Whether the offer belongs to the logged-in user decides which of these
 * appear. Respond taps go to a listener supplied by the host, while the call button and avatar
 * taps open UserInfoActivity directly, passing the order id and price when a call should follow.
 * The context must be an Activity, because navigation casts it.
 */
package com.brilanex.blueface.app.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.AppointInfo;
import com.brilanex.blueface.app.jsonbean.AppointSender;
import com.brilanex.blueface.app.jsonbean.IBaseUser;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 约玩列表适配器。响应按钮的 tag 是约玩ID；已响应的约玩可呼叫发布者，
 * 自己的约玩显示响应者头像，点头像进入其资料页（带 orderId 可直接呼叫）
 */
public class AppointAdapter extends BaseAdapter {

    /**
     * Passed to UserHeadAdapter on every bind, together with that row's responder list.
     */
    private static final int MAX_HEAD = 5;
    protected Context context;
    LinkedList<AppointInfo> mList;
    /**
     * Set by the host; while it is null, respond taps are ignored.
     */
    private View.OnClickListener onRespondClick;

    public AppointAdapter(Context ctx, LinkedList<AppointInfo> list) {
        context = ctx;
        mList = list;
    }

    public void setOnRespondClick(View.OnClickListener listener) {
        this.onRespondClick = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_appoint, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.txt_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.txt_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.btn_respond = (Button) convertView.findViewById(R.id.btn_respond);
            holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
            holder.gv_heads = (GridView) convertView.findViewById(R.id.gv_heads);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows read mList at bind time, so list changes need notifyDataSetChanged.
        final AppointInfo info = mList.get(position);
        final AppointSender sender = info.getUserBaseInfo();
        // The id match ignores case. With no logged-in user, no offer counts as the user's own;
        // when MainUser is set, its user id must not be null.
        final boolean isMine = SystemConfig.MainUser != null && SystemConfig.MainUser.getUserId().equalsIgnoreCase(info.getUserId());

        // Anonymity hides identity only from other users; the publisher still sees their own
        // details.
        if (info.getIsAnonymity() && !isMine) {
            // Clearing the avatar, name and age also removes whatever a recycled row showed for an
            // earlier offer.
            holder.img_head.setUserInfo(null);
            holder.img_head.setSilent(true);
            holder.txt_name.setText(R.string.appoint_anonymity);
            holder.txt_age.setText("");
        } else if (sender != null) {
            holder.img_head.setUserInfo(sender);
            holder.img_head.setSilent(false);
            UIUtils.setText(context, holder.txt_name, sender.getNickName());
            UIUtils.setTextAndColorForAge(context, holder.txt_age, sender.getBirthday(), sender.getSex());
        }
        // isVideo: "0" 视频，"1" 语音
        holder.txt_type.setText("0".equals(info.getIsVideo()) ? R.string.appoint_video : R.string.appoint_voice);
        holder.txt_price.setText(String.format(context.getString(R.string.format_price), info.getPrice()));

        StringBuilder sb = new StringBuilder();
        // The city condition needs flag "1" and a known city. Example: with both flags "1", the
        // line is the city text, two spaces, then the long text; with neither, the text is empty
        // and the line is hidden.
        if ("1".equals(info.getIsLimitCity()) && sender != null && sender.getCityOne() != null) {
            sb.append(String.format(context.getString(R.string.appoint_limit_city), sender.getCityOne()));
        }
        if ("1".equals(info.getIsLong())) {
            if (sb.length() > 0) sb.append("  ");
            sb.append(context.getString(R.string.appoint_long));
        }
        holder.txt_info.setText(sb.toString());
        holder.txt_info.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
        // A null effect time leaves the time text empty instead of formatting it.
        holder.txt_time.setText(info.getEffectTime() == null ? "" :
                String.format(context.getString(R.string.appoint_effect_time), DateUtils.getTimeFullString(info.getEffectTime())));

        // 响应按钮：别人的约玩才有，已响应则不可再点
        boolean responded = "Y".equalsIgnoreCase(info.getIsResponse());
        holder.btn_respond.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Only "Y", in any case, counts as responded; any other value, including null, leaves the
        // button enabled.
        holder.btn_respond.setText(responded ? R.string.appoint_responded : R.string.appoint_respond);
        holder.btn_respond.setEnabled(!responded);
        // The tag carries the offer id for the host listener to read.
        holder.btn_respond.setTag(info.getId());
        // The wrapper checks the listener at click time, so a listener set after binding still
        // receives taps.
        holder.btn_respond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRespondClick != null) onRespondClick.onClick(v);
            }
        });

        // 呼叫按钮：已响应别人的约玩后呼叫发布者
        holder.btn_call.setVisibility(!isMine && responded ? View.VISIBLE : View.GONE);
        // Visible only for another user's offer that the current user has already responded to; it
        // opens the publisher with this offer's id and price.
        holder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUser(info.getUserId(), info);
            }
        });

        // 响应者头像
        final List<IBaseUser> heads = new ArrayList<>();
        // A fresh list is built on each bind; a null response list gives an empty grid, which is
        // hidden.
        if (info.getResponseList() != null) {
            heads.addAll(info.getResponseList());
        }
        holder.gv_heads.setVisibility(heads.size() > 0 ? View.VISIBLE : View.GONE);
        // A new adapter on each bind means a recycled grid never shows the previous row's
        // responders.
        holder.gv_heads.setAdapter(new UserHeadAdapter(context, heads, MAX_HEAD));
        holder.gv_heads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // On the user's own offer, the responder opens with order id and price so the
                // profile can call directly; on anyone else's offer, only the plain profile opens.
                if (isMine) {
                    // The user id is the tapped cell view's tag, cast to String.
                    openUser((String) view.getTag(), info);
                } else {
                    Utils.start_Activity((Activity) context, UserInfoActivity.class,
                            new BasicNameValuePair("userId", (String) view.getTag()));
                }
            }
        });
        return convertView;
    }

    /**
     * 带约玩ID和价格进入资料页，资料页的约玩按钮直接呼叫
     */
    private void openUser(String userId, AppointInfo info) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", info.getId());
        // A null price becomes 0, and intValue drops any fractional part.
        intent.putExtra("callPrice", info.getPrice() == null ? 0 : info.getPrice().intValue());
        // The cast requires the adapter to have been created with an Activity context.
        Utils.start_Activity((Activity) context, intent);
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_type;
        TextView txt_price;
        TextView txt_info;
        TextView txt_time;
        Button btn_respond;
        Button btn_call;
        GridView gv_heads;
    }
}
