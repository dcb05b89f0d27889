/*
 * Holds the ringtone and vibration toggles and the logout action. Each toggle writes an inverted
 * "off" flag to preferences through Utils.putBooleanValue, and its checked state is read back
 * through SoundPlayUtils. Logout asks for confirmation through CustomAlertDialog. Only an OK
 * result tells the server the user is going offline and then clears the local session.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;

import java.util.HashMap;

/**
 * 设置：来电铃声、振动开关，退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /** 偏好键，SoundPlayUtils 读取；true 表示关闭 (未设置时默认打开) */
    public static final String PREF_SOUND_OFF = "soundOff";
    /**
     * Same convention as PREF_SOUND_OFF, for vibration: true means vibration is turned off.
     */
    public static final String PREF_SHAKE_OFF = "shakeOff";
    /**
     * Request code that ties the confirmation dialog's result back to the logout branch in
     * onActivityResult.
     */
    private static final int RECODE_LOGOUT = 1;

    private ToggleButton tb_sound;
    private ToggleButton tb_shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.setting_title);
        tb_sound = (ToggleButton) findViewById(R.id.tb_sound);
        tb_shake = (ToggleButton) findViewById(R.id.tb_shake);
    }

    @Override
    protected void initView() {
        // Each toggle shows its setting as on or off, the opposite of the stored off flag.
        tb_sound.setChecked(SoundPlayUtils.isIsPlaySound());
        tb_shake.setChecked(SoundPlayUtils.isIsShake());
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        // One listener serves both toggles. Any toggle other than tb_sound is treated as the
        // vibration toggle.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.tb_sound) {
                    // Stores the inverse of the checked state: turning sound on (isChecked true)
                    // writes soundOff=false.
                    Utils.putBooleanValue(context, PREF_SOUND_OFF, !isChecked);
                } else {
                    Utils.putBooleanValue(context, PREF_SHAKE_OFF, !isChecked);
                }
            }
        };
        tb_sound.setOnCheckedChangeListener(listener);
        tb_shake.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_logout:
                // Opens the dialog with no title and with a cancel button, so the user can back
                // out; the result returns with RECODE_LOGOUT.
                startActivityForResult(new Intent(getBaseContext(), CustomAlertDialog.class)
                        .putExtra("titleIsCancel", true)
                        .putExtra("msg", getString(R.string.setting_logout_ask))
                        .putExtra("cancel", true), RECODE_LOGOUT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, back key and outside touch all come back as RESULT_CANCELED and do nothing here.
        if (requestCode == RECODE_LOGOUT && resultCode == Activity.RESULT_OK) {
            // 先通知服务器下线，再清理本地登录信息回到登录页
            sendText(WSAction.LoginOut.getType(), WSAction.LoginOut.getAction(), new HashMap<String, Object>());
            // Called after the offline message has been sent, since clearing the local session
            // first could leave nothing to send it through.
            loginOut();
        }
    }
}
