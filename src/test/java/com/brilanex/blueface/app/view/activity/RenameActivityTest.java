/*
 * Exercises the rename screen reached from profile editing: it opens on the current nickname,
 * saves a new one, and refuses empty or over-long names, with each outcome checked by logging in
 * again rather than by reading the screen.
 */
package com.brilanex.blueface.app.view.activity;

import com.brilanex.blueface.app.R;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, P6: renaming, opened from profile editing. */
public class RenameActivityTest extends ProfileTestBase {

    @Test
    public void renameMyNickname() {
        EditInfoActivity edit = openEdit("13800000004");
        click(edit, R.id.rl_nickname);
        RenameActivity rename = awaitStarted(RenameActivity.class);
        // The field starts with the stored nickname of 13800000004.
        assertEquals("小明", rename.<android.widget.EditText>findViewById(R.id.et_name).getText().toString());
        click(rename, R.id.iv_clear);
        type(rename, R.id.et_name, "明明白白");
        click(rename, R.id.txt_right);
        await("saved", rename::isFinishing);
        assertEquals("明明白白", relogin("13800000004", "123456").getNickName());
    }

    /** 确认, and the keyboard's done key, save only 1 to 15 characters. */
    @Test
    public void confirmIsOffForAnEmptyOrTooLongName() {
        EditInfoActivity edit = openEdit("13800000003");
        click(edit, R.id.rl_nickname);
        RenameActivity rename = awaitStarted(RenameActivity.class);
        click(rename, R.id.iv_clear);
        assertFalse(rename.findViewById(R.id.txt_right).isEnabled());
        // Fifteen characters is the longest name that still enables confirm; one more disables it.
        type(rename, R.id.et_name, "一二三四五六七八九十一二三四五");
        assertTrue(rename.findViewById(R.id.txt_right).isEnabled());
        type(rename, R.id.et_name, "一二三四五六七八九十一二三四五六");
        assertFalse(rename.findViewById(R.id.txt_right).isEnabled());
        EditText name = rename.findViewById(R.id.et_name);
        // The done key, first with a sixteen-character name and then with an empty one, must save
        // nothing: the server keeps 阿强 and the screen stays open.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(rename, R.id.iv_clear);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("阿强", relogin("13800000003", "123456").getNickName());
        assertFalse(rename.isFinishing());
    }
}
