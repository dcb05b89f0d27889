/*
 * Runs one conversation over the websocket helpers from BaseActivity. initData seeds mMessages
 * from the locally cached conversation in ChatRecordsMgr. For ids "1" to "3" it falls back to a
 * built-in system user when no user data exists. Once the service binds, ListenChat fetches the
 * whole conversation and replaces the list. onMessageResponse drops replies for other targets,
 * then either replaces messages (ListenChat) or appends them (SendChat, NewMsgChat). It sends
 * MarkChat when there are unread messages, and after a MarkChat reply it requests GetAllChat so
 * other screens resync. MessageAdapter renders mMessages directly and picks the side of each row
 * from the message status.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.chat.ChatMessage;
import com.brilanex.blueface.app.chat.ChatMsgStatus;
import com.brilanex.blueface.app.chat.ChatRecordUser;
import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.chat.MessageBody.AlbumMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.MessageBody;
import com.brilanex.blueface.app.chat.MessageBody.NotifyMessageBody;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.SmileUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.dialog.GiftAffirmDialog;
import com.brilanex.blueface.app.view.dialog.GiftBottomDialog;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 与一个用户的聊天。extras: userId (必需；"1" 为在线客服，"2"/"3" 为系统通知)，userData (可选 UserBaseInfo)。
 * 打开时 ListenChat {targetId} 取回整个会话并标记正在查看，MarkChat {targetId} 清未读；
 * SendChat {targetId, msgType, message} 的回复与 NewMsgChat 推送一样是一个会话 (ChatRecordUser)，
 * 其 messageList 追加到本页。礼物走 GiftBottomDialog，渠道 "2"。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This id is compared case-insensitively with reply targetIds and with cached user ids. If it
     * is null, findRecord returns null and every reply fails the targetId filter.
     */
    private String userId;
    /**
     * The intent extra takes priority. Otherwise this comes from the cached record, then the
     * ListenChat reply, then a built-in system user.
     */
    private UserBaseInfo userData;
    /**
     * This list is shared with MessageAdapter and only ever cleared or added to, never reassigned.
     */
    private final List<ChatMessage> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private ListView mListView;
    private EditText et_msg;
    private GridView gv_smiles;
    /**
     * Built in initData and used for every ChatRecordUser parsed from a reply.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        userData = (UserBaseInfo) getIntent().getSerializableExtra("userData");
        gson = new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create();
        // 本地已有的会话先显示出来
        ChatRecordUser record = findRecord();
        // Cached messages are shown before the server answers. The first ListenChat reply replaces
        // them.
        if (record != null) {
            if (userData == null) {
                userData = record.getUserBaseInfoWsVo();
            }
            if (record.getMessageList() != null) {
                mMessages.addAll(Arrays.asList(record.getMessageList()));
            }
        }
        // The built-in system user is used only when neither the intent nor the cached record
        // supplied user data.
        if (userData == null && isSystemId()) {
            userData = new UserBaseInfo();
            userData.initToSystemUser(userId);
        }
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.list_chat);
        et_msg = (EditText) findViewById(R.id.et_msg);
        gv_smiles = (GridView) findViewById(R.id.gv_smiles);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);

        // 表情面板：显示表情，点击插入表情代码
        final String[] codes = getResources().getStringArray(R.array.chat_smiles);
        // The grid shows the rendered smileys while codes keeps their raw text. Both are filled in
        // the same order, so a grid position indexes both.
        List<CharSequence> smiles = new ArrayList<>();
        for (String code : codes) {
            smiles.add(SmileUtils.getSmiledText(this, code));
        }
        gv_smiles.setAdapter(new ArrayAdapter<CharSequence>(this, R.layout.layout_item_smile, smiles));
        gv_smiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw code, not the image, is inserted at the cursor. SmileUtils renders it
                // again when the message is displayed.
                et_msg.getText().insert(et_msg.getSelectionStart(), codes[position]);
            }
        });
    }

    @Override
    protected void initView() {
        updateTitle();
        // "2"/"3" 是系统通知，不能回复；系统用户不能送礼
        boolean isNotice = "2".equals(userId) || "3".equals(userId);
        // For example, userId "1" keeps the input bar but hides the gift button, while "2" and "3"
        // hide both.
        findViewById(R.id.layout_input).setVisibility(isNotice ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_gift).setVisibility(isSystemId() ? View.GONE : View.VISIBLE);
        // Shows any cached messages and scrolls to the newest one.
        refreshList();
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_smile).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        et_msg.setOnClickListener(this);
        // Taps act only on notify bodies that carry a target class, or on album bodies with a
        // friendCircleId. Other rows ignore taps.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBody body = mMessages.get(position).getBody();
                if (body instanceof NotifyMessageBody && ((NotifyMessageBody) body).getCls() != null) {
                    Utils.start_Activity(ChatActivity.this, ((NotifyMessageBody) body).getCls());
                } else if (body instanceof AlbumMessageBody && !TextUtils.isEmpty(((AlbumMessageBody) body).getFriendCircleId())) {
                    Utils.start_Activity(ChatActivity.this, AlbumContentActivity.class,
                            new BasicNameValuePair("friendCircleId", ((AlbumMessageBody) body).getFriendCircleId()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_send:
                sendMsg();
                break;
            case R.id.btn_smile:
                // The smiley button toggles the panel between shown and hidden.
                gv_smiles.setVisibility(gv_smiles.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.et_msg:
                // Tapping the input field closes the smiley panel.
                gv_smiles.setVisibility(View.GONE);
                break;
            case R.id.btn_gift:
                // The sex is passed as null when no user data is available.
                GiftBottomDialog dialog = new GiftBottomDialog(this, userId,
                        userData == null ? null : userData.getSex(), GiftAffirmDialog.GIFT_CHANNEL_CHAT);
                // 送礼后会话里会多一条礼物消息，关闭时重新取回会话
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        sendToTarget(WSAction.ListenChat);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onServiceBindSuccess() {
        // The first ListenChat goes out only once the service is bound, not from initView.
        sendToTarget(WSAction.ListenChat);
    }

    /** ListenChat / MarkChat：只带 targetId */
    private void sendToTarget(WSAction action) {
        // ListenChat and MarkChat carry only the targetId.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", userId);
        sendText(action.getType(), action.getAction(), params);
    }

    private void sendMsg() {
        String text = et_msg.getText().toString();
        // Whitespace-only input is ignored, but the text is sent untrimmed. For example, " hi "
        // keeps its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", userId);
        params.put("msgType", "TEXT");
        params.put("message", text);
        // The message is not added locally here. It appears only when the SendChat reply returns
        // the conversation and appendMessages merges it.
        sendText(WSAction.SendChat.getType(), WSAction.SendChat.getAction(), params);
        // The input is cleared right after sending, before any reply arrives.
        et_msg.setText("");
        gv_smiles.setVisibility(View.GONE);
    }

    @Override
    public void onMessageResponse(Response response) {
        // The base class handles the response first; this method then filters it for the current
        // conversation.
        super.onMessageResponse(response);
        CommonResponseEntity msg = (CommonResponseEntity) response.getResponseEntity();
        JSONObject param = msg.getParam();
        // Replies without a param, or for another conversation, are dropped. optString gives ""
        // when targetId is missing. The match ignores case, so "ABC" matches userId "abc".
        if (param == null || !param.optString("targetId").equalsIgnoreCase(userId)) {
            return;
        }
        if (WSAction.ListenChat.equals(msg.getType(), msg.getOpera())) {
            // 整个会话
            ChatRecordUser record = gson.fromJson(param.toString(), ChatRecordUser.class);
            // The whole list is replaced, discarding cached messages and anything appended before
            // this reply.
            mMessages.clear();
            if (record.getMessageList() != null) {
                mMessages.addAll(Arrays.asList(record.getMessageList()));
            }
            // Server user info is adopted only when the caller passed no userData. Otherwise the
            // title stays as it was.
            if (record.getUserBaseInfoWsVo() != null && getIntent().getSerializableExtra("userData") == null) {
                userData = record.getUserBaseInfoWsVo();
                updateTitle();
            }
            refreshList();
            // MarkChat is sent only when the unread count is positive. Its reply triggers
            // GetAllChat, not another ListenChat.
            if (record.getUnreadMsgNub() > 0) {
                sendToTarget(WSAction.MarkChat);
            }
        } else if (WSAction.SendChat.equals(msg.getType(), msg.getOpera())) {
            // 自己发出的消息，并入会话列表
            appendMessages(param);
            // When no record manager exists, only this page shows the sent message.
            if (ChatRecordsMgr.getSP() != null) {
                // The shared record list is updated and the manager is posted on EventBus so that
                // subscribers can refresh.
                ChatRecordsMgr.getSP().onReceivedMsg(param);
                EventBus.getDefault().post(ChatRecordsMgr.getSP());
            }
        } else if (WSAction.NewMsgChat.equals(msg.getType(), msg.getOpera())) {
            // 会话列表由 MainActivity 合并，这里只显示并标记已读
            appendMessages(param);
            // Every pushed message for this open conversation is marked read immediately.
            sendToTarget(WSAction.MarkChat);
        } else if (WSAction.MarkChat.equals(msg.getType(), msg.getOpera())) {
            // 未读数已清零，重新同步会话列表 (角标、消息页)
            sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), new HashMap<String, Object>());
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {
        // A null error response gets a generic send-failure toast; non-null errors are handled by
        // the base class.
        if (errorResponse == null) {
            showShortToast(R.string.chat_send_fail);
        } else {
            super.onSendMessageError(errorResponse);
        }
    }

    private void appendMessages(JSONObject param) {
        ChatRecordUser record = gson.fromJson(param.toString(), ChatRecordUser.class);
        // When the parsed record or its messageList is missing, nothing is appended and the list
        // is not refreshed.
        if (record != null && record.getMessageList() != null) {
            mMessages.addAll(Arrays.asList(record.getMessageList()));
            refreshList();
        }
    }

    private void refreshList() {
        mAdapter.notifyDataSetChanged();
        if (mMessages.size() > 0) {
            // Scrolls to the last row so the newest message is visible.
            mListView.setSelection(mMessages.size() - 1);
        }
    }

    private void updateTitle() {
        // The nickname is used when present; otherwise the generic chat title is shown.
        txt_title.setText(userData != null && !TextUtils.isEmpty(userData.getNickName()) ? userData.getNickName() : getString(R.string.chat_title));
    }

    private boolean isSystemId() {
        // Ids "1", "2" and "3" count as system users, and none of them get the gift button.
        return "1".equals(userId) || "2".equals(userId) || "3".equals(userId);
    }

    private ChatRecordUser findRecord() {
        // There is nothing to search when the manager is absent or no userId was given.
        if (ChatRecordsMgr.getSP() == null || userId == null) {
            return null;
        }
        for (ChatRecordUser one : ChatRecordsMgr.getSP().getList()) {
            // Entries without user info are skipped, ids match case-insensitively, and the first
            // match wins.
            if (one.getUserBaseInfoWsVo() != null && userId.equalsIgnoreCase(one.getUserBaseInfoWsVo().getUserId())) {
                return one;
            }
        }
        return null;
    }

    /**
     * 消息行：带发送状态的是自己发出的，显示在右侧
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows map one-to-one onto mMessages.
            return mMessages.size();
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
            // A new row is inflated only when there is no view to recycle. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_chat, parent, false);
                holder = new ViewHolder();
                holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.layout_msg = (LinearLayout) convertView.findViewById(R.id.layout_msg);
                holder.img_left = (CustomHead) convertView.findViewById(R.id.img_head_left);
                holder.img_right = (CustomHead) convertView.findViewById(R.id.img_head_right);
                holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatMessage one = mMessages.get(position);
            // Rows with a SUCCESS or FAIL status are treated as sent by this user. All other
            // messages appear on the left.
            boolean isMine = one.isHasStatus(ChatMsgStatus.SUCCESS) || one.isHasStatus(ChatMsgStatus.FAIL);
            // A null createTime shows an empty time label.
            holder.txt_time.setText(one.getCreateTime() == null ? "" : DateUtils.getTimestampString(one.getCreateTime().getTime()));
            // The body text is rendered through SmileUtils so that inserted codes appear as
            // images.
            holder.txt_content.setText(SmileUtils.getSmiledText(context, one.getBody().getMessage()));
            holder.layout_msg.setGravity(isMine ? Gravity.END : Gravity.START);
            holder.img_left.setVisibility(isMine ? View.GONE : View.VISIBLE);
            holder.img_right.setVisibility(isMine ? View.VISIBLE : View.GONE);
            holder.txt_state.setVisibility(isMine ? View.VISIBLE : View.GONE);
            if (isMine) {
                // The right-hand head always shows the logged-in user from SystemConfig.MainUser.
                holder.img_right.setUserInfo(SystemConfig.MainUser);
                holder.txt_content.setBackgroundResource(R.drawable.btn_bg_blue);
                // FAIL takes precedence. Otherwise isReceived chooses between the read and sent
                // labels.
                if (one.isHasStatus(ChatMsgStatus.FAIL)) {
                    holder.txt_state.setText(R.string.chat_state_fail);
                } else {
                    holder.txt_state.setText(one.isReceived() ? R.string.chat_state_read : R.string.chat_state_send);
                }
            } else {
                // The left-hand head uses userData, which may still be null until a ListenChat
                // reply supplies it.
                holder.img_left.setUserInfo(userData);
                holder.txt_content.setBackgroundResource(R.drawable.btn_bg);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView txt_time;
        LinearLayout layout_msg;
        CustomHead img_left;
        CustomHead img_right;
        TextView txt_content;
        TextView txt_state;
    }
}
