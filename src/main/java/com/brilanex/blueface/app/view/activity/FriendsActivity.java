/*
 * Shows the current user's friends in a list with a side index bar, loading and changing them over
 * the websocket connection rather than over HTTP. Once the service binding succeeds, loadData
 * sends a FriendList request, and onMessageResponse parses the reply's friendList JSON into mList
 * for ContactAdapter. Deleting takes three steps: the adapter's delete click records selDelUserId
 * and opens a confirmation dialog, onActivityResult sends FriendDelete if the user confirms, and
 * the FriendDelete reply removes that friend and clears selDelUserId. While selDelUserId is set,
 * no second deletion can start.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ContactAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.widght.SelectPicPopupWindow;
import com.brilanex.blueface.app.widght.SideBar;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 我的好友
 */
public class FriendsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private WindowManager mWindowManager;
    /**
     * Label handed to SideBar through setTextView; it is created INVISIBLE and lives in its own
     * window rather than in the activity layout.
     */
    private TextView mDialogText;
    private ListView lvContact;
    private SideBar indexBar;
    /**
     * Friends shown by the list: onItemClick indexes it by list position, findUser searches it,
     * and each change to it is followed by notifyDataSetChanged.
     */
    private List<UserBaseInfo> mList = new ArrayList<UserBaseInfo>();
    private ContactAdapter mAdapter;
    private TextView txt_tip, txt_noMsg;
    private SelectPicPopupWindow menuWindow;

    /**
     * Id of the friend whose deletion awaits confirmation or the server's reply; null or empty
     * means no deletion is in progress.
     */
    private String selDelUserId;
    private static final int REQUEST_CODE_DEL=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the content view first means the layout already exists when super.onCreate runs.
        setContentView(R.layout.activity_friends);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        txt_tip = (TextView) findViewById(R.id.tv_nocontent);
        lvContact = (ListView) findViewById(R.id.lvContact);

        mDialogText = (TextView) LayoutInflater.from(context).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);

        indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setListView(lvContact);

        // A wrap-content window of the application type that takes no touches and no focus, so the
        // label sits over the list without taking input from the activity window below it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // This overlay is attached to the window manager, not to the activity's views. It is
        // removed in onDestroy, however the screen is left.
        mWindowManager.addView(mDialogText, lp);

        indexBar.setTextView(mDialogText);

        mAdapter = new ContactAdapter(this, mList, false);
        lvContact.setAdapter(mAdapter);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getText(R.string.title_friends));

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);

        lvContact.setOnItemClickListener(this);

        // The clicked view's tag is read as the friend's user id, and that id is looked up in
        // mList to put the nickname into the confirmation message.
        mAdapter.setOnDelClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an earlier deletion is pending, a second click only shows a toast and
                // leaves selDelUserId unchanged.
                if(!TextUtils.isEmpty(selDelUserId)){
                    showLongToast("你正在删除某个人，请稍后");
                    return;
                }
                selDelUserId =(String) v.getTag();
                UserBaseInfo delUser=findUser(selDelUserId);
                String msg=String.format(context.getString(R.string.meun_confirm_del),
                       delUser.getNickName());

                Intent intent=new Intent(context, CustomAlertDialog.class);
                String title="确认删除？";
                intent.putExtra("title",title);
                intent.putExtra("msg",msg);
                intent.putExtra("cancel",true);
                // The user's answer returns through onActivityResult under REQUEST_CODE_DEL.
                context.startActivityForResult(intent,REQUEST_CODE_DEL);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK sends the delete; selDelUserId then stays set until the FriendDelete
        // reply clears it, so the guard keeps blocking new delete clicks in between.
        if(resultCode==Activity.RESULT_OK &&requestCode==REQUEST_CODE_DEL){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("targetId", selDelUserId);

            sendText(WSAction.FriendDelete.getType(), WSAction.FriendDelete.getAction(), params);
        }else if(requestCode==REQUEST_CODE_DEL){
            // deletion not confirmed, allow choosing again
            selDelUserId="";
        }
    }


    @Override
    public void onDestroy() {
        // Removes the overlay added in initControl, so initControl must have run before the
        // activity is destroyed.
        mWindowManager.removeView(mDialogText);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an mList index, and the friend's id goes to
        // UserInfoActivity under the key userId.
        UserBaseInfo baseInfo = mList.get(position);
        Utils.start_Activity(this, UserInfoActivity.class, new BasicNameValuePair("userId", baseInfo.getUserId()));
    }

    @Override
    public void onServiceBindSuccess() {
        // Loading starts here rather than in onCreate, so the request goes out only after the
        // service binding has succeeded.
        loadData();
    }

    @Override
    public void onMessageResponse(Response response) {
        super.onMessageResponse(response);
        // Every reply is cast to CommonResponseEntity, and its type and opera values select the
        // branch below.
        CommonResponseEntity msg = ((CommonResponseEntity) response.getResponseEntity());
        if (WSAction.FriendList.equals(msg.getType(), msg.getOpera())) {
            // A Timestamp adapter and a fixed date pattern are registered so that date fields
            // inside UserBaseInfo can be parsed from the reply.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .enableComplexMapKeySerialization()
                    .create();
            try {
                String jsonText = msg.getParam().getString("friendList");

                List<UserBaseInfo> friendsList = gson.fromJson(
                        jsonText,
                        new TypeToken<List<UserBaseInfo>>() {
                        }.getType());

                // Parsed friends are added after whatever mList already holds; on a JSONException
                // nothing is added, but the refresh and the tip hiding below still run.
                mList.addAll(friendsList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mAdapter.notifyDataSetChanged();
            txt_tip.setVisibility(View.INVISIBLE);

        }else if(WSAction.FriendApply.equals(msg.getType(), msg.getOpera())){
            showLongToast("添加成功，TA已经是你的好友了");
        }else  if (WSAction.FriendDelete.equals(msg.getType(),msg.getOpera())){
            try {
                // The friend to remove comes from the reply's targetId, not from selDelUserId, and
                // findUser compares ids without regard to case.
                String uId=msg.getParam().getString("targetId");
                UserBaseInfo userBaseInfo=findUser(uId);
                mList.remove(userBaseInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
            // Clearing selDelUserId lets the delete click work again, even when parsing the reply
            // failed.
            selDelUserId="";
        }
    }

    private void loadData() {
        txt_tip.setVisibility(View.VISIBLE);
        txt_tip.setText(R.string.tip_onloading);

        Map<String, Object> params = new HashMap<String, Object>();
        //好友列表
        sendText(WSAction.FriendList.getType(), WSAction.FriendList.getAction(), params);
    }

    /**
     * Linear search by user id, ignoring case; returns the first match, or null when no friend
     * matches.
     */
    private UserBaseInfo findUser(String uId){
        for (UserBaseInfo userBaseInfo:mList){
            if(userBaseInfo.getUserId().equalsIgnoreCase(uId)){
                return userBaseInfo;
            }
        }
        return null;
    }
}
