/*
 * Shows chat conversations as list rows, one per ChatRecordUser in the list it keeps by reference,
 * and lets the user delete one after confirming. getView binds the avatar, the name, an unread
 * badge, the last message with emoticons applied, its time and delivery state, and either an
 * official mark for system users or an age label. Deleting takes two steps that share state. The
 * row's delete button stores its position in deleteID and opens a WarnTipDialog. The dialog's OK
 * listener then removes that index from the list, refreshes the adapter and dismisses the dialog.
 */
package com.brilanex.blueface.app.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.chat.ChatMessage;
import com.brilanex.blueface.app.chat.ChatMsgStatus;
import com.brilanex.blueface.app.chat.ChatRecordUser;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.SmileUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.view.dialog.WarnTipDialog;
import com.brilanex.blueface.app.widght.Head.CustomHead;
import com.brilanex.blueface.app.widght.swipe.SwipeLayout;

import java.util.Hashtable;
import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class ChatRecordAdapter extends BaseAdapter {

    protected Context context;
    private List<ChatRecordUser> conversationList;

    /**
     * Holds the partner id of the row bound most recently; overwritten on every getView call.
     */
    private String ChatID;
    /**
     * Created once per adapter and handed out by reference through getChatRecord.
     */
    private Hashtable<String, String> ChatRecord = new Hashtable<>();

    /**
     * Index of the row whose delete was tapped, written by the button and read by the dialog's OK
     * listener.
     */
    private int deleteID;
    /**
     * Replaced on each delete tap; the OK listener dismisses whichever dialog was opened last.
     */
    private WarnTipDialog Tipdialog;

    public ChatRecordAdapter(Context ctx, List<ChatRecordUser> objects) {
        this.context = ctx;
        this.conversationList = objects;
    }

    public Hashtable<String, String> getChatRecord() {
        return ChatRecord;
    }

    @Override
    public int getCount() {
        return conversationList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_msg,
                    parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
            holder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.swipe.setSwipeEnabled(true);

        // 获取与此用户的会话
        ChatRecordUser conversation = conversationList.get(position);
        // A conversation without user info throws here.
        this.ChatID = conversation.getUserBaseInfoWsVo().getUserId();
        // The partner id goes both into the delete button's tag and into the holder, so either can
        // identify the row.
        holder.txt_del.setTag(ChatID);
        holder.targetId = ChatID;

        UserBaseInfo user = conversation.getUserBaseInfoWsVo();
        UIUtils.setText(context, holder.txt_name, user.getNickName());

        holder.img_head.setUserInfo(user);

        holder.swipe.setSwipeEnabled(false);

        // The badge is shown only for a count above zero and hidden otherwise, so a recycled row
        // loses an old badge.
        if (conversation.getUnreadMsgNub() > 0) {
            holder.unreadLabel.setText(String.valueOf(conversation
                    .getUnreadMsgNub()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabel.setVisibility(View.GONE);
        }
        // With no messages or no last message, content, time and state are cleared so a recycled
        // row shows nothing stale; only the read state sets the state's background.
        holder.txt_state.setBackgroundResource(0);
        if (conversation.getMessageList() != null && conversation.getMessageList().length > 0) {
            ChatMessage lastMessage = conversation.getLastMsg();
            if (lastMessage != null) {
                // The body text is first turned into a Spannable by getSmiledText, then addSmiles
                // runs on that same span before it is shown.
                Spannable span = SmileUtils.getSmiledText(context, lastMessage
                        .getBody().getMessage());
                // 设置内容
                SmileUtils.addSmiles(context, span);
                holder.txt_content.setText(span);
                // 设置时间
                holder.txt_time.setText(DateUtils.getTimestampString(lastMessage.getCreateTime().getTime()));
                // Status is checked in order: SUCCESS, then FAIL, then received. Only the received
                // case sets the blue background; the others keep the background reset to none
                // above.
                if (lastMessage.isHasStatus(ChatMsgStatus.SUCCESS))
                    holder.txt_state.setText("送达");
                else if (lastMessage.isHasStatus(ChatMsgStatus.FAIL))
                    holder.txt_state.setText("失败");
                else
                    // 对方已接收，则显示已读标签
                    if (lastMessage.isReceived()) {
                        holder.txt_state.setText("已读");
                        holder.txt_state.setBackgroundResource(R.drawable.btn_bg_blue);

                    } else
                        holder.txt_state.setText("");
            } else {
                holder.txt_content.setText("");
                holder.txt_time.setText("");
                holder.txt_state.setText("");
            }
        } else {
            holder.txt_content.setText("");
            holder.txt_time.setText("");
            holder.txt_state.setText("");
        }

        // System users get a silenced avatar and an official mark with white text on a button
        // background. Others get the age label with the background cleared, so a recycled row
        // drops the official style.
        if (user.isSystemUser()) {
            holder.img_head.setSilent(true);
            holder.txt_mark.setText("官方");
            holder.txt_mark.setTextColor(context.getResources().getColor(R.color.white));
            holder.txt_mark.setBackgroundResource(R.drawable.btn_main_pressed);
        } else {
            UIUtils.setTextAndColorForAge(context, holder.txt_mark, user.getBirthday(), user.getSex());
            holder.txt_mark.setBackgroundResource(0);
        }

        // A new listener is attached on each bind and captures this row's final position. Taps
        // therefore refer to the index the row held when it was last bound.
        holder.txt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is saved, so confirming removes whatever sits at that index in
                // the list at that moment.
                deleteID = position;
                Tipdialog = new WarnTipDialog((Activity) context,
                        "您确定要删除该聊天吗？");
                Tipdialog.setBtnOkLinstener(onclick);
                Tipdialog.show();
            }
        });
        return convertView;
    }

    /**
     * One listener serves every dialog. List.remove(int) removes by index and shifts later
     * conversations up; notifyDataSetChanged then redraws the rows before the dialog is closed.
     */
    private android.content.DialogInterface.OnClickListener onclick = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            conversationList.remove(deleteID);
            notifyDataSetChanged();
            Tipdialog.dismiss();
        }
    };

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_state;
        TextView txt_del;
        TextView txt_mark;
        TextView txt_time;
        TextView txt_content;
        TextView unreadLabel;
        SwipeLayout swipe;
        String targetId;

        public String getTargetId() {
            return targetId;
        }
    }

    /**
     * Reads a string resource through the given context rather than the adapter's own field.
     */
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

}
