/*
 * Checks changing the password from profile editing, as a logged-in user. Each test reaches the
 * screen through open, fills the three fields with enter, then checks three outcomes: success
 * followed by a fresh login, local validation in the tip line, and a refusal from the server.
 */
package com.brilanex.blueface.app.view.activity;

import android.widget.TextView;

import com.brilanex.blueface.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, P7: changing my password, opened from profile editing. */
public class ModifyPwdActivityTest extends ProfileTestBase {

    /**
     * Logs in and opens profile editing through openEdit, then taps the title bar's right button
     * there; the password screen is picked up once it has started.
     */
    private static ModifyPwdActivity open(String phone) {
        EditInfoActivity edit = openEdit(phone);
        click(edit, R.id.txt_right);
        return awaitStarted(ModifyPwdActivity.class);
    }

    /**
     * Fills old, new and repeated password in that order; calling it again overwrites all three
     * fields, so a second call fully replaces the first input.
     */
    private static void enter(ModifyPwdActivity a, String old, String pwd, String again) {
        type(a, R.id.et_password_old, old);
        type(a, R.id.et_password_new, pwd);
        type(a, R.id.et_password_re, again);
    }

    @Test
    public void changeMyPasswordAndLogInWithTheNewOne() {
        ModifyPwdActivity a = open("13800000004");
        enter(a, "123456", "654321", "654321");
        assertTrue(a.findViewById(R.id.btn_done).isEnabled());
        click(a, R.id.btn_done);
        await("changed", () -> "修改成功".equals(toast()));
        assertTrue(a.isFinishing());
        // relogin waits for a new tokenId, so the nickname comes from a login that accepted the
        // new password, not from the session already open.
        assertEquals("小明", relogin("13800000004", "654321").getNickName());
    }

    /** The tip line tells what is wrong and 确定 stays off: too short, then not the same twice. */
    @Test
    public void tooShortOrMismatchedPasswordKeepsDoneOff() {
        ModifyPwdActivity a = open("13800000003");
        enter(a, "123456", "12345", "12345");
        assertEquals("密码长度为6-16位", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_done).isEnabled());
        // The second input has a valid length, so the tip now has to move on from the length rule
        // to the mismatch rule.
        enter(a, "123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_done).isEnabled());
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        ModifyPwdActivity a = open("13800000001");
        enter(a, "111111", "654321", "654321");
        click(a, R.id.btn_done);
        await("refused", () -> "提示：原密码错误".equals(toast()));
        // The screen stays open after the refusal, so the user can correct the old password and
        // try again.
        assertFalse(a.isFinishing());
    }
}
