/*
 * Lets the user pick one tag, either a chat topic (gambit) or a personality tag (nature),
 * depending on the "selectMarkType" extra. initData loads the matching choice list into mVals,
 * initControl shows it as a flow of tags, and initView shows the current value. A tap saves the
 * tag at once, copies it into SystemConfig.MainUser on success, and closes the screen.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择聊天标签 (selectMarkType 0，存 gambit) 或个性标签 (1，存 nature)。
 * 点一个标签即保存，成功后更新 SystemConfig.MainUser 并关闭，EditInfoActivity 在 onResume 中重读。
 */
public class SelectTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 selects chat tags and the "gambit" field; any other value selects personality tags and the
     * "nature" field. All the branches in this class test only for 0.
     */
    private int markType;
    private List<String> mVals = new ArrayList<>();
    private TagFlowLayout tag_flow;
    private TextView txt_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_tag);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, so the screen opens on chat tags.
        markType = getIntent().getIntExtra("selectMarkType", 0);
        List<String> list = markType == 0 ? DataConfig.getInstance().getChatTagList()
                : DataConfig.getInstance().getNatureList();
        // A null list from DataConfig leaves mVals empty and the tag area shows nothing.
        if (list != null) {
            mVals.addAll(list);
        }
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(markType == 0 ? R.string.select_tag_chat : R.string.select_tag_nature);
        txt_now = (TextView) findViewById(R.id.tv_tag_now);
        tag_flow = (TagFlowLayout) findViewById(R.id.tag_flow);
        // mVals is filled in initData, before this adapter is built on it, so the order initData
        // then initControl matters.
        tag_flow.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv, parent, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    protected void initView() {
        String now = null;
        if (SystemConfig.MainUser != null) {
            // With no user loaded, or no value set, the current tag is shown as the setting_none
            // text.
            now = markType == 0 ? SystemConfig.MainUser.getGambit() : SystemConfig.MainUser.getNature();
        }
        txt_now.setText(String.format(getString(R.string.select_tag_now),
                now == null ? getString(R.string.setting_none) : now));
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        tag_flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                saveTag(mVals.get(position));
                // Returning true consumes the tap, so every tap saves immediately, with no
                // separate confirm step.
                return true;
            }
        });
    }

    private void saveTag(final String tag) {
        RequestParams params = new RequestParams();
        // Only the one field for the current mode is sent; the other field is left out of the
        // request.
        params.put(markType == 0 ? "gambit" : "nature", tag);
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                if (markType == 0) {
                    // The local user object is updated only after the server accepts the change,
                    // so the cached value matches what was saved.
                    SystemConfig.MainUser.setGambit(tag);
                } else {
                    SystemConfig.MainUser.setNature(tag);
                }
                dismissLoadingDialog();
                showShortToast(R.string.tip_load_done);
                Utils.finish(SelectTagActivity.this);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // On failure or timeout the screen stays open, so the user can tap a tag again.
                dismissLoadingDialog();
                showShortToast("提示：" + info);
            }

            @Override
            public void onTimeOut() {
                dismissLoadingDialog();
                showShortToast(R.string.tip_load_time_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
        }
    }
}
