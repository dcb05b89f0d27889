package com.brilanex.blueface.app.view.activity;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.DataConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void freshInstallLoadsTheConfigAndOpensTheLoginScreen() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = awaitStarted(LoginActivity.class);
        assertFalse(DataConfig.getInstance().getGiftInfoList().isEmpty());
    }
}
