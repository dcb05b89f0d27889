/*
 * Lets the logged-in user send one private message to a batch of other users, picking the batch
 * with one of three buttons. onClick allows a button only at or above a VIP level (vipId 2, 3 or
 * 4) and maps it to sendNumType 0, 1 or 2; a level that is too low opens a purchase prompt
 * instead. seedMsg checks the user's balance, cleans and validates the text, then posts it. On
 * success it stores the returned letter count in SystemConfig.MainUser, resets the form and asks
 * the websocket for a chat sync. Both purchase prompts return through onActivityResult with
 * GOTO_PAY, and confirming one opens PayActivity.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.EmojiFilter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发私信界面
 *
 */
public class GroupMsgActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_info;
    private TextView txt_char_num, txt_msg_count;
    private Button btn_vip1, btn_vip2, btn_vip3;
    /**
     * INPUT_MAX caps the trimmed message length and is shown in the counter; GOTO_PAY is the
     * request code for both purchase prompts.
     */
    private static final int INPUT_MAX = 64, GOTO_PAY = 998;
    /**
     * Minimum letter count that lets a send go ahead without also checking coins.
     */
    private static final int  SEND_COST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place before anything the base
        // class runs during creation.
        setContentView(R.layout.activity_group_send);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.group_send_title));
        et_info = (EditText) findViewById(R.id.et_info);
        txt_char_num = (TextView) findViewById(R.id.tv_char_num);
        txt_msg_count = (TextView) findViewById(R.id.tv_msg_num);
        btn_vip1 = (Button) findViewById(R.id.btn_batch1);
        btn_vip2 = (Button) findViewById(R.id.btn_batch2);
        btn_vip3 = (Button) findViewById(R.id.btn_batch3);
    }

    @Override
    protected void initView() {
        // With no main user the counters and labels are not filled and reload() runs instead.
        if(SystemConfig.MainUser != null) {
            txt_char_num.setText(String.format(getString(R.string.format_font_num_tip), et_info.getText().toString().length(), INPUT_MAX));
            txt_msg_count.setText(String.format(getString(R.string.group_msg_nub), SystemConfig.MainUser.getPrivateLetterNum()));
            // Each label gets two numbers formatted into group_batch_send; only the button's
            // sendNumType goes to the server.
            btn_vip1.setText(String.format(getString(R.string.group_batch_send), 10, 1));
            btn_vip2.setText(String.format(getString(R.string.group_batch_send), 15, 2));
            btn_vip3.setText(String.format(getString(R.string.group_batch_send), 20, 3));
        }else {
            reload();
        }
    }

    @Override
    protected void initData() {
    }


    /**
     * selectCalc is the sendNumType chosen by onClick (0, 1 or 2); each failed check shows a
     * prompt or toast and returns before any request.
     */
    private void seedMsg(int selectCalc) {
        //检测是否足够小纸条
        if (SystemConfig.MainUser.getPrivateLetterNum() < SEND_COST && SystemConfig.MainUser.getTotalCoin() < 10) {
            startActivityForResult(new Intent(getBaseContext(), CustomAlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "颜值和小纸条不足，" + "是否现在就去购买").putExtra("cancel", true), GOTO_PAY);
            return;
        }

        String info = et_info.getText().toString().trim();

        // Emoji are stripped first; the check below rejects anything the filter left, and the
        // empty and length checks see the filtered text.
        info = EmojiFilter.filterEmoji(info);
        /**
         * 检测表情符号
         */
        if (EmojiFilter.containsEmoji(info)) {
            Utils.showShortToast(context, "输入的描述信息不支持表情或特殊符号");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            showShortToast("群发内容不能为空");
            return;
        }

        // Counted after trim and filter, so 70 characters are refused while 64 pass.
        if (info.length() > INPUT_MAX) {
            showShortToast("超出输入长度");
            return;
        }

        hideKeyboard();

        RequestParams params = new RequestParams();

        /**
         * message：消息
         */
        params.put("userId", SystemConfig.MainUser.getUserId());
        params.put("message", info);
        params.put("sendNumType", selectCalc);
        // The loading dialog stays up until one of the three callbacks dismisses it.
        getLoadingDialog(getString(R.string.tip_opring)).show();
        netClient.post(HttpAction.GroupSendMsg, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                dismissLoadingDialog();
                try {

                    // If privateLetterNum is missing, the exception is printed, the old count
                    // stays and the success steps below still run.
                    Integer letterNum = data.getInt("privateLetterNum");
                    SystemConfig.MainUser.setPrivateLetterNum(letterNum);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clearing the field and setting the counter to 0 make the form ready for a new
                // message.
                et_info.setText("");
                txt_msg_count.setText(String.format(getString(R.string.group_msg_nub), SystemConfig.MainUser.getPrivateLetterNum()));
                txt_char_num.setText(String.format(getString(R.string.format_font_num_tip), 0, INPUT_MAX));
                Utils.showShortToast(context, "群发成功");

                //群发成功请求聊天信息同步
                Log.w(TAG,"seedMsg 重新请求聊天消息同步");
                // This empty map is separate from the outer RequestParams; GetAllChat is sent with
                // no arguments.
                Map<String, Object> params = new HashMap<>();
                sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);

            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // On failure or timeout the typed text is kept, so the user can retry.
                Utils.showShortToast(context, "提示：" + info);
                dismissLoadingDialog();
            }

            @Override
            public void onTimeOut() {
                Utils.showShortToast(context, getString(R.string.tip_load_time_out));
                dismissLoadingDialog();
            }
        });

    }


    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        img_right.setOnClickListener(this);
        btn_vip1.setOnClickListener(this);
        btn_vip2.setOnClickListener(this);
        btn_vip3.setOnClickListener(this);
        et_info.addTextChangedListener(new TextChange());
    }

    @Override
    public void onClick(View v) {

        // Read before the switch, so every click, back included, needs SystemConfig.MainUser to be
        // set.
        int vipId = SystemConfig.MainUser.getVipId();

        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;

            case R.id.btn_batch1:
                // Higher batches need higher levels: batch 1 needs vipId 2, batch 2 needs 3, batch
                // 3 needs 4; for example vipId 3 can use the first two.
                if(vipId>=2) {
                    seedMsg(0);
                }else {
                    GotPay();
                }

                break;

            case R.id.btn_batch2:
                if(vipId>=3) {
                    seedMsg(1);
                }else {
                    GotPay();
                }

                break;

            case R.id.btn_batch3:
                if(vipId>=4) {
                    seedMsg(2);
                }else {
                    GotPay();
                }
                break;

        }
    }

    /**
     * Same dialog and request code as the balance prompt in seedMsg, with a message about VIP
     * level.
     */
    private void GotPay() {
        startActivityForResult(new Intent(getBaseContext(), CustomAlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", "Vip等级不够，" + "是否现在就去购买").putExtra("cancel", true), GOTO_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed prompt leads to PayActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both prompts share GOTO_PAY, so confirming either one opens PayActivity.
                case GOTO_PAY:
                    Utils.start_Activity(context, PayActivity.class);
                    break;


            }
        }
    }

    /**
     * 处理描述编辑框输入内容改变
     *
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts trimmed text, so two spaces give 0; this only recolors the counter and never
            // blocks a send.
            int charNum = et_info.getText().toString().trim().length();
            txt_char_num.setText(String.format(getString(R.string.format_font_num_tip), charNum, INPUT_MAX));
            // Gray for 1 to 64 characters, error color for 0 or more than 64.
            boolean sign = charNum > 0 && charNum <= INPUT_MAX;
            if (sign) {
                txt_char_num.setTextColor(getResources().getColor(R.color.gray));
            } else {
                txt_char_num.setTextColor(getResources().getColor(R.color.error));
            }

        }
    }

}
