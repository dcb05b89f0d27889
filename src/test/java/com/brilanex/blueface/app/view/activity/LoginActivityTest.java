package com.brilanex.blueface.app.view.activity;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void phoneLoginOpensTheMainScreenWithTheSocketOpen() {
        login("13800000003", "123456");
        MainActivity main = awaitStarted(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        assertTrue(main.findViewById(com.brilanex.blueface.app.R.id.re_home) != null);
    }
}
