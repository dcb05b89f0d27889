/*
 * Lets the user send a text feedback message and lists their earlier feedback with any replies.
 * submit checks the trimmed text for length and emoji, posts it, and on success clears the box and
 * calls loadData. loadData fetches the whole list, rebuilds mListItems in place and tells the
 * shared SimpleAdapter to redraw. The tv_nocontent view does double duty as a loading, empty and
 * error indicator.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.EmojiFilter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：提交反馈 (FeedbackSubmit content)，下方列出我的反馈及回复 (FeedbackFind list)
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upper bound on the trimmed feedback length: 200 characters pass, 201 are rejected with the
     * same tip as empty input.
     */
    private static final int MAX_LEN = 200;
    private EditText et_info;
    private Button btn_submit;
    private TextView txt_NoConent;
    private ListView mListView;
    private SimpleAdapter mAdapter;
    /**
     * Backing list owned by mAdapter; it must be mutated in place (clear/add), never replaced, or
     * the adapter keeps showing the old list.
     */
    private List<Map<String, String>> mListItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist if the base class looks them
        // up during its own creation.
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.feedback_title);
        et_info = (EditText) findViewById(R.id.et_info);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
        mListView = (ListView) findViewById(R.id.list_view);
        // Each row shows two lines: "content" goes to text1 and the combined time-plus-reply
        // string under "info" goes to text2.
        mAdapter = new SimpleAdapter(this, mListItems, android.R.layout.simple_list_item_2,
                new String[]{"content", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadDataOnVisible() {
        // Reloads the feedback list from the server each time this hook runs, so the list is
        // fetched again rather than cached.
        loadData();
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String content = et_info.getText().toString().trim();
        // Trimming first means whitespace-only input counts as empty and is rejected.
        if (TextUtils.isEmpty(content) || content.length() > MAX_LEN) {
            showShortToast(R.string.feedback_tip_len);
            return;
        }
        if (EmojiFilter.containsEmoji(content)) {
            showShortToast("输入的描述信息不支持表情或特殊符号");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("content", content);
        // The submit button is disabled while the request is in flight to block duplicate posts.
        // Each of the three callbacks below re-enables it, so none of them may skip that call.
        btn_submit.setEnabled(false);
        netClient.post(HttpAction.FeedbackSubmit, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                btn_submit.setEnabled(true);
                et_info.setText("");
                showShortToast(R.string.feedback_done);
                // Reloads the list after a successful post, so the new entry shows up with its
                // server-assigned time.
                loadData();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                btn_submit.setEnabled(true);
                showShortToast("提示：" + info);
            }

            @Override
            public void onTimeOut() {
                btn_submit.setEnabled(true);
                showShortToast(R.string.tip_load_time_out);
            }
        });
    }

    private void loadData() {
        // The placeholder shows a loading message until the request settles. It is hidden only
        // when at least one item arrives.
        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);
        netClient.post(HttpAction.FeedbackFind, new RequestParams(), new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // The old items are cleared only on success. After a failure or timeout the
                // previous list stays visible under the error text.
                mListItems.clear();
                try {
                    JSONArray array = data.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one = array.getJSONObject(i);
                        Map<String, String> item = new HashMap<>();
                        item.put("content", one.optString("content"));
                        String info = DateUtils.getTimeFullString(DateUtils.ParseDate(one.optString("createTime")), 3);
                        String reply = one.optString("reply");
                        // Rows whose reply field is empty or the literal string "null" show only
                        // the time. Otherwise the reply is appended after two spaces, for example
                        // "<time>  <feedback_reply formatted with the reply>".
                        if (!TextUtils.isEmpty(reply) && !"null".equals(reply)) {
                            info = info + "  " + String.format(getString(R.string.feedback_reply), reply);
                        }
                        item.put("info", info);
                        mListItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                if (mListItems.size() > 0) {
                    txt_NoConent.setVisibility(View.GONE);
                } else {
                    txt_NoConent.setText(R.string.feedback_none);
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                txt_NoConent.setText(R.string.tip_load_err);
                showShortToast("提示：" + info);
            }

            @Override
            public void onTimeOut() {
                txt_NoConent.setText(R.string.tip_load_time_out);
            }
        });
    }
}
