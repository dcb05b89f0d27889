package com.brilanex.blueface.app.view.dialog;

import android.widget.Button;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.view.activity.VipActivity;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.faceunity.OnFUControlListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G4: the two bottom dialogs nothing opens yet, shown and used. */
public class GiftDialogsTest extends AppTestBase {

    @Test
    public void faceAndBeautyDialogsShowAndAnswer() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();     // loads the config, as the app starts
        awaitStarted(LoginActivity.class);
        login("13800000003", "123456");
        VipActivity host = Robolectric.buildActivity(VipActivity.class).setup().get();

        FaceConfigBottomDialog face = new FaceConfigBottomDialog(host);
        face.show();
        assertTrue(face.findViewById(R.id.vPager) != null);
        Button pay = new Button(host);
        pay.setId(R.id.btn_money_bug);
        face.onClick(pay);                                              // its pay button, with no listener set
        awaitStarted(PayActivity.class);

        BeautyConfigDialog beauty = new BeautyConfigDialog(host);
        beauty.show();
        beauty.setFUControlListener(new OnFUControlListener() { });
        beauty.onBackPressed();                                         // cancelable: back closes it
        idle();
        assertFalse(beauty.isShowing());
    }
}
