/*
 * Covers the user search opened from the Home tab's left icon. The search helper logs in, opens
 * the screen, types a keyword, taps search and waits for the loading dialog to close, so each test
 * starts from a screen that has handled the server reply. Tests then read the result rows, the
 * row's add-friend button and the empty-result text.
 */
package com.brilanex.blueface.app.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.MainActivityTest;
import com.brilanex.blueface.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends AppTestBase {

    /** From the Home tab's search icon, searches for this keyword; returns the screen once it answered. */
    private static SearchActivity search(String phone, String key) {
        MainActivity main = MainActivityTest.loginToMain(phone);
        click(main, R.id.iv_left);
        SearchActivity search = awaitStarted(SearchActivity.class);
        type(search, R.id.et_search, key);
        click(search, R.id.tv_search);
        // The loading dialog is shown while the request runs, so its closing marks the reply as
        // handled.
        await("search reply", () -> !search.getLoadingDialog().isShowing());
        return search;
    }

    /** H5 */
    @Test
    public void searchingANameListsTheUserAndATapOpensTheProfile() {
        SearchActivity search = search("13800000003", "晓");
        ListView list = search.findViewById(R.id.lv_user);
        // The seed data holds exactly one user matching 晓.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("晓晓", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A row tap opens the profile with that user's id in the userId extra.
        assertEquals("u1002", MainActivityTest.awaitIntent(UserInfoActivity.class).getStringExtra("userId"));
    }

    /** H5, the row's add-friend button */
    @Test
    public void addingAFoundUserAsFriend() {
        SearchActivity search = search("13800000004", "小美");
        ListView list = search.findViewById(R.id.lv_user);
        View add = list.getChildAt(0).findViewById(R.id.btn_add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        await("added", () -> "添加成功".equals(toast()));
        // Once added, the row's button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_add_friend).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchSaysSo() {
        // A keyword of only spaces counts as empty and is refused with a toast.
        SearchActivity search = search("13800000003", "  ");
        assertEquals(search.getString(R.string.search_key_empty), toast());
        type(search, R.id.et_search, "没有这个人");
        click(search, R.id.tv_search);
        TextView none = search.findViewById(R.id.tv_nocontent);
        // No match shows tv_nocontent with the no-result text; both are polled because the reply
        // comes asynchronously.
        await("no result", () -> none.isShown() && none.getText().toString().equals(search.getString(R.string.search_no_result)));
    }
}
