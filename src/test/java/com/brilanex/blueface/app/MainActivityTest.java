package com.brilanex.blueface.app;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** Logs in through the login screen and returns the main screen it opens. */
    public static MainActivity loginToMain(String phone) {
        login(phone, "123456");
        MainActivity main = awaitStarted(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        return main;
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** M1 */
    @Test
    public void tabsSwitchAndTwoBacksOnHomeExit() {
        MainActivity main = loginToMain("13800000004");
        click(main, R.id.re_chat);
        assertTrue(main.chatfragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        back(main);
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.chatfragment.isVisible());
        back(main);
        assertEquals("再按一次退出程序", toast());
        back(main);
        assertTrue(main.isFinishing());
        assertFalse(WebSocketService.isConnected);
    }

    /** M2: what others did while I was away shows once I log in. */
    @Test
    public void loginSyncsChatsAndVisitors() {
        Peer man = new Peer("13800000003");
        String girl = new Peer("13800000002").userId; // logs the girl in elsewhere first; the app logs in again
        man.http("FIND_USER_BY_ID", "userId", girl);
        new Peer("13800000004").http("FIND_USER_BY_ID", "userId", girl);
        man.http("GIVE_PRESENT", "targetId", girl, "presentId", "20001", "num", "1", "fromType", "2");

        System.err.println("T0 "+System.currentTimeMillis());
        MainActivity main = loginToMain("13800000002");
        System.err.println("T1 "+System.currentTimeMillis());
        await("chats", () -> ChatRecordsMgr.getSP() != null && !ChatRecordsMgr.getSP().getList().isEmpty());
        assertEquals("阿强", ChatRecordsMgr.getSP().getList().get(0).getUserBaseInfoWsVo().getNickName());
        System.err.println("T2 "+System.currentTimeMillis());
        click(main, R.id.re_profile);
        System.err.println("T3 "+System.currentTimeMillis());
        TextView badge = main.findViewById(R.id.tv_tip_num_visitors);
        await("visitor badge", () -> "2".equals(badge.getText().toString()));
    }
}
