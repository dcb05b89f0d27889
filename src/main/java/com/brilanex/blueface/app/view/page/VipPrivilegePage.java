/*
 * Shows the VIP privilege layout, choosing with the "OpenType" argument between hiding its five
 * controls (value 1) and attaching click handling to them. The layout is inflated on the first
 * onCreateView and returned again on later calls. Before it is reused it is detached from its old
 * parent, and onDestroy drops it along with the context and the control list.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegePage extends Fragment implements View.OnClickListener {
    private Bundle arg;
    private Activity ctx;
    private View layout;
    private List<View> mViewList = new ArrayList<>();
    /**
     * Read from "OpenType"; 1 hides the controls, and any other value makes them clickable.
     */
    private int openMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates and binds only once per instance; later calls reuse the cached layout.
        if (layout == null) {
            ctx = getActivity();
            openMode = arg.getInt("OpenType");
            layout = ctx.getLayoutInflater().inflate(R.layout.view_privilege_vip, null);
            mViewList.add(layout.findViewById(R.id.iv_goto_edit));
            mViewList.add(layout.findViewById(R.id.tb_hide_send_gift));
            mViewList.add(layout.findViewById(R.id.tb_hide_rece_gift));
            mViewList.add(layout.findViewById(R.id.tb_hide_money));
            mViewList.add(layout.findViewById(R.id.tb_hide_rank));
            if (openMode == 1) {
                for (View view : mViewList) {
                    view.setVisibility(View.GONE);
                }
            } else {
                for (View v : mViewList) {
                    v.setOnClickListener(this);
                }
            }

        } else {
            // A view can have only one parent, so the cached layout is removed from the previous
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    public static VipPrivilegePage newInstance(Bundle args) {
        VipPrivilegePage fragment = new VipPrivilegePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Clearing these lets a later onCreateView on the same instance inflate again, because
        // layout is null.
        layout = null;
        ctx = null;
        mViewList.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each of the five control ids shows a long toast, and no setting is changed here.
        switch (v.getId()) {
            case R.id.iv_goto_edit:
                Utils.showLongToast(ctx, "未实现，检测是否VIP，是的话跳转到编辑界面");
                break;
            case R.id.tb_hide_send_gift:
                Utils.showLongToast(ctx, "未实现，检测是否VIP，设置隐藏开关");
                break;
            case R.id.tb_hide_rece_gift:
                Utils.showLongToast(ctx, "未实现，检测是否VIP，设置隐藏开关");
                break;
            case R.id.tb_hide_money:
                Utils.showLongToast(ctx, "未实现，检测是否VIP，设置隐藏开关");
                break;
            case R.id.tb_hide_rank:
                Utils.showLongToast(ctx, "未实现，检测是否VIP，设置隐藏开关");
                break;
        }
    }
}
