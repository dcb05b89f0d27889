/*
 * Lets the user report another user, whose id, nickname and room come from intent extras. The user
 * picks one or more fixed reasons shown as tags and writes a description, and can also ask for the
 * user to be blocked. A text watcher keeps a character counter and enables Submit when the raw
 * text is 1 to 128 characters. doSend checks the tags and the trimmed text, then posts the report
 * to InformUser and closes the screen on success.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.EmojiFilter;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

/**
 * 举报
 *
 */
public class InformActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_info;
    private TextView txt_char_num;
    /**
     * Upper bound for the description, used by both the watcher and doSend.
     */
    private static final int INPUT_MAX = 128;
    private Button btn_submit;
    private ToggleButton tb_addBlock;
    private TagFlowLayout tag_selected;
    private TagAdapter mAdapter;
    /**
     * Set once from the launching intent in initData and posted unchanged by doSend; targetName is
     * read but not sent.
     */
    private String targetId, targetName, roomId;
    /**
     * Reason labels; a tag's position is its index here.
     */
    private List<String> mVals = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard stays hidden on open, so the tag list is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_inform);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.inform_title));
        et_info = (EditText) findViewById(R.id.et_info);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Submit starts disabled; only the text watcher turns it on.
        UIUtils.setButtonEnabled(context, btn_submit, false);
        txt_char_num = (TextView) findViewById(R.id.tv_char_num);
        // Its checked state is sent as isAddBlack, "1" or "0".
        tb_addBlock = (ToggleButton) findViewById(R.id.tb_accpet_hold);
        tag_selected = (TagFlowLayout) findViewById(R.id.id_flowlayout);

        // mVals is already filled: BaseActivity runs initData before initControl. doSend maps
        // selected tag positions back through mVals, so the order of mVals decides which reason
        // each tag sends.
        mAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv,
                        parent, false);
                tv.setText(s);
                return tv;
            }
        };
        tag_selected.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        // The counter starts from whatever the field holds, normally 0.
        txt_char_num.setText(String.format(getString(R.string.format_font_num_tip), et_info.getText().toString().length(), INPUT_MAX));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("userId");
        targetName = intent.getStringExtra("nickName");
        roomId = intent.getStringExtra("roomId");

        // The order here fixes which reason each tag position sends, so new reasons should be
        // appended to keep positions stable.
        mVals.add("诱导我至微信或其他平台");
        mVals.add("本身与照片不符");
        mVals.add("视频黑屏");
        mVals.add("骚扰信息");
        mVals.add("色情相关");
        mVals.add("垃圾广告");
        mVals.add("敲诈骗钱");
        mVals.add("违反法律");
        mVals.add("性别作假");
        mVals.add("其他");

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        img_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_info.addTextChangedListener(new TextChange());

        // Clicks do nothing extra; doSend reads the selection from getSelectedList.
        tag_selected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;

            case R.id.btn_submit:
                doSend();
                break;


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoPicker.REQUEST_CODE:
                    if (data != null) {
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    }
                    break;

            }
        }
    }

    private void doSend() {
        // Checks run in order: at least one tag, then no emoji, then trimmed length 1 to 128.
        Set<Integer> selected = tag_selected.getSelectedList();
        if (selected.size() < 1) {
            Utils.showShortToast(context, "你还未选择举报类型");
            return;
        }

        String selTag = null;
        // Joins the selected labels with commas in the set's iteration order; positions 1 and 3
        // give mVals[1] + "," + mVals[3].
        Iterator<Integer> iterator = selected.iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            if (selTag == null) {
                selTag = mVals.get(index);
            } else {
                selTag += "," + mVals.get(index);
            }
        }
        RequestParams params = new RequestParams();
        String info = et_info.getText().toString().trim();
        //检测表情符号
        if (EmojiFilter.containsEmoji(info)) {
            Utils.showShortToast(this.context, "输入的描述信息不支持表情或特殊符号");
            return;
        }

        // The watcher counts untrimmed length, so Submit can be enabled for
        // spaces only; this trimmed check rejects such text.
        if (TextUtils.isEmpty(info) || info.length() < 1 || info.length() > INPUT_MAX) {
            Utils.showShortToast(context, "输入的描述信息为空或太长");
            return;
        }

        params.put("targetId", targetId);
        // Sent as a string flag, not a boolean.
        params.put("isAddBlack", tb_addBlock.isChecked() ? "1" : "0");
        params.put("typeTag", selTag);
        params.put("descript", info);
        params.put("roomId", roomId);
        // Each callback dismisses this dialog.
        getLoadingDialog(getString(R.string.tip_opring)).show();
        netClient.post(HttpAction.InformUser, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // On success the screen is finished, so the report cannot be sent twice from it.
                et_info.setText("");
                Utils.showShortToast(context, "已收到您的举报信息");
                Utils.finish(context);
                dismissLoadingDialog();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                // On failure or timeout the screen stays open with the text and tags kept, so the
                // user can submit again.
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }

            @Override
            public void onTimeOut() {
                dismissLoadingDialog();
                Utils.showShortToast(context, getString(R.string.tip_load_time_out));
            }
        });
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
            // Untrimmed length, so one space gives 1 and enables Submit.
            int charNum = et_info.getText().length();
            txt_char_num.setText(String.format(getString(R.string.format_font_num_tip), et_info.getText().toString().length(), INPUT_MAX));
            // Enabled and gray for 1 to 128; 0 or 129 disables Submit and turns the counter red.
            boolean sign = charNum > 0 && charNum <= INPUT_MAX;
            UIUtils.setButtonEnabled(context, btn_submit, sign);
            if (sign) {
                txt_char_num.setTextColor(getResources().getColor(R.color.gray));
            } else {
                txt_char_num.setTextColor(getResources().getColor(R.color.error));
            }
        }
    }

}
