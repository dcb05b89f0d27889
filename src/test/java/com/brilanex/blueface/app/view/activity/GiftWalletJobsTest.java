/*
 * Runs the gift and wallet flows end to end. Each test signs a user in through the welcome and
 * login screens, builds a screen with Robolectric, taps its rows and dialog buttons, and waits for
 * toasts or list rows that follow the test server's replies. Server state is also set up or
 * changed behind the app's back through api. api posts one form action, with an optional phone and
 * token pair from mine or apiLogin, and fails unless the reply's result is true. The helpers at
 * the end walk view trees for text, take rows as drawn or build them from the adapter, and poll
 * lists until one row holds all given texts.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.view.page.GiftRecordPage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1-G3 and W1-W7 (jobs.md 2.9-2.10): gifts, pay, VIP, points, bills, withdrawal. */
public class GiftWalletJobsTest extends AppTestBase {

    // ---- G: gifts ----

    @Test
    public void g1SendAChosenGift() {
        start("13800000003");
        GiftActivity gift = giftScreenFor("u1001", "W");
        // The balance is read off the screen before the send, to check the exact charge
        // afterwards.
        int before = num(gift, R.id.tv_money);
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 0);          // 玫瑰, 10
        Dialog d = ShadowDialog.getLatestDialog();
        // rb_10 picks a count of ten; at 10 coins each, the balance must fall by 10 x 10 = 100.
        d.findViewById(R.id.rb_10).performClick();
        d.findViewById(R.id.btn_ok).performClick();
        await("sent", () -> "赠送成功".equals(toast()));
        assertEquals(before - 100, num(gift, R.id.tv_money));
        assertFalse(d.isShowing());
    }

    @Test
    public void g1ChecksGirlOnlyGiftsTooFewCoinsAndARefusedSend() throws Exception {
        start("13800000004");                                 // no coins
        GiftActivity gift = giftScreenFor("u1003", "M");                     // a man
        // For a male target the girls-only item shows the girls-only tip in the price field and
        // hides the ok button.
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 6);          // 口红: girls only
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(gift.getString(R.string.tip_gift_only_gril_rece), text(d.findViewById(R.id.tv_price)));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_ok).getVisibility());
        // Row 0 with no coins leaves ok disabled, while the pay button still leads to PayActivity.
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 0);
        d = ShadowDialog.getLatestDialog();
        assertFalse(d.findViewById(R.id.btn_ok).isEnabled());
        d.findViewById(R.id.btn_goto_pay).performClick();
        awaitStarted(PayActivity.class);

        signIn("13800000003");
        awaitStarted(MainActivity.class);                               // takes the coin pushes
        gift = giftScreenFor("u1001", "W");
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 5);          // 跑车, 5200
        Dialog car = ShadowDialog.getLatestDialog();
        assertTrue(car.findViewById(R.id.btn_ok).isEnabled());
        // meanwhile the coins go on another screen, so the server refuses this send
        int n = SystemConfig.MainUser.getTotalCoin() / 5200;
        // left holds the reply's param with the remaining balance; it is sent again below as the
        // push payload.
        JSONObject left = api(HttpAction.GiftSend.getType(), mine(), "targetId", "u1002", "presentId", "20006", "num", "" + n, "fromType", "0");
        car.findViewById(R.id.btn_ok).performClick();
        // After the server refuses, the ok button reads as a retry and the dialog stays open.
        await("refused", () -> "再次尝试".equals(text(car.findViewById(R.id.btn_ok))));
        assertEquals("提示：金币不足，请充值", toast());
        // the new balance arrives by push; the send is then stopped before asking the server
        server.push(SystemConfig.MainUser.getUserId(), "NOTIFY", "COIN_UPDATE", com.google.gson.JsonParser.parseString(left.toString()).getAsJsonObject());
        await("balance pushed", () -> SystemConfig.MainUser.getTotalCoin() < 5200);
        car.findViewById(R.id.btn_ok).performClick();
        // This second tap is stopped on the device: the toast names the 5200 price and the dialog
        // stays showing.
        assertEquals("余额不足，需要花费5200颜值", toast());
        assertTrue(car.isShowing());
    }

    @Test
    public void g1ARefusalArrivingAfterBackWasPressed() {
        start("13800000003");
        GiftActivity gift = giftScreenFor("u9999", "W");                 // a user no longer on the server
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_ok).performClick();
        // Back is pressed while the send is still in flight; the refusal must still toast, and the
        // dialog must stay closed.
        d.onBackPressed();
        await("refused", () -> "提示：用户不存在".equals(toast()));
        assertFalse(d.isShowing());
    }

    @Test
    public void g2MyGiftRecordsOnBothSides() throws Exception {
        // Two of item 20002 are sent straight through the API, so both users have a record before
        // any screen opens.
        api(HttpAction.GiftSend.getType(), apiLogin("13800000003"), "targetId", "u1002", "presentId", "20002", "num", "2", "fromType", "2");
        start("13800000003");
        GiftRecordActivity mine = Robolectric.buildActivity(GiftRecordActivity.class).setup().get();
        awaitRows(mine.findViewById(R.id.pull_refresh_list), "送出 棒棒糖 x2");
        signIn("13800000002");
        GiftRecordActivity hers = Robolectric.buildActivity(GiftRecordActivity.class).setup().get();
        AbsListView list = ((PullToRefreshListView) hers.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // awaitRows returns the adapter position of the matching row, and that position is used
        // for the tap; the sender's profile must open.
        tapItem(list, awaitRows(list, "收到 棒棒糖 x2"));
        // A one-element array lets the lambda below keep the intent it found, since captured
        // locals must be effectively final.
        Intent[] opened = new Intent[1];
        await("the sender's profile", () -> (opened[0] = nextIntent()) != null && opened[0].getComponent().getClassName().equals(UserInfoActivity.class.getName()));
        assertEquals("u1003", opened[0].getStringExtra("userId"));
    }

    @Test
    public void g3GiftsGivenToOnePost() throws Exception {
        start("13800000003");
        // The id of the first post in the user's friend circle, fetched through the API.
        String post = api(HttpAction.LookFriendCircle.getType(), mine(), "userId", "u1001")
                .getJSONArray("friendCircleList").getJSONObject(0).getString("id");
        AlbumContentActivity album = albumScreen(post);
        click(album, R.id.txt_gift);
        GiftActivity gift = awaitStarted(GiftActivity.class);
        tapItem(gift.findViewById(R.id.pull_refresh_grid), 1);          // 棒棒糖
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await("sent", () -> "赠送成功".equals(toast()));

        // The album is built again so that its gift tab loads after the send.
        album = albumScreen(post);
        click(album, R.id.rb_gift);
        GiftRecordPage page = null;
        // The gift record page is picked out of the fragments by type; if several match, the last
        // one wins.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) if (f instanceof GiftRecordPage) page = (GiftRecordPage) f;
        awaitRows(page.getView().findViewById(R.id.pull_refresh_list), "送出 棒棒糖 x1");
    }

    // ---- W: pay, VIP, points, bills, withdrawal ----

    @Test
    public void w1TopUpEndsUnpaidAndWeChatIsNotInstalled() {
        start("13800000003");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        click(vip, R.id.btn_buy_money);
        PayActivity pay = awaitStarted(PayActivity.class);
        idle();
        View coins = pay.getSupportFragmentManager().getFragments().get(0).getView();
        AbsListView goods = coins.findViewById(R.id.list_view);
        // Three goods must be listed on the coin page.
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals(coins.getHeight(), ((View) coins.findViewById(R.id.btn_buy_channel).getParent()).getBottom());   // the list fills the page above the pay buttons
        // Selects the second good before paying.
        row(goods, 1).findViewById(R.id.btn_select).performClick();
        coins.findViewById(R.id.btn_buy_channel).performClick();
        // The Alipay route ends unpaid here, shown by the failure toast after the reply.
        await("alipay answer", () -> "支付失败".equals(toast()));
        coins.findViewById(R.id.btn_buy_wechat).performClick();
        // The WeChat check toasts at once, with no wait.
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void w2VipStatusAndPrivacySwitches() throws Exception {
        start("13800000003");
        // hideCity is turned on through the API before the screen opens, so the toggle loads
        // checked.
        api(HttpAction.VipSetOff.getType(), mine(), "hideCity", "1");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("尊贵的青铜会员", text(vip.findViewById(R.id.tv_hello)));
        ToggleButton city = vip.findViewById(R.id.tb_hide_city);
        await("settings loaded", city::isChecked);
        // One click turns the setting off and saves it; the server must then report hideCity as
        // false.
        city.performClick();
        await("saved", () -> vip.getString(R.string.tip_setting_done).equals(toast()));
        assertFalse(api(HttpAction.VipLoadSetting.getType(), mine()).getJSONObject("hideSetting").getBoolean("hideCity"));
        ToggleButton rank = vip.findViewById(R.id.tb_hide_rank);       // needs VIP 3
        rank.performClick();
        // For this bronze member the rank toggle stays unchecked, and nothing reaches the server.
        assertFalse(rank.isChecked());
        assertFalse(api(HttpAction.VipLoadSetting.getType(), mine()).getJSONObject("hideSetting").getBoolean("hideRank"));
    }

    @Test
    public void w3ExchangePointsForVipGoods() {
        start("13800000003");
        PointShopActivity shop = Robolectric.buildActivity(PointShopActivity.class).setup().get();
        int points = num(shop, R.id.tv_money);
        AbsListView list = ((PullToRefreshListView) shop.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // This first confirm request is only checked for its message naming 100 points; it is
        // never answered.
        click(shop, R.id.btn_buy);                                      // the first row is drawn selected and chosen
        assertEquals("确定用100积分兑换私信吗？", shadowOf(shop).getNextStartedActivityForResult().intent.getStringExtra("msg"));
        row(list, 1).findViewById(R.id.btn_select).performClick();      // row 0 is the pull header
        click(shop, R.id.btn_buy);
        ShadowActivity.IntentForResult ask = shadowOf(shop).getNextStartedActivityForResult();
        // The confirm dialog is an activity built from the request intent. Its result code and
        // result intent are handed back to the shop, as the system would.
        CustomAlertDialog confirm = Robolectric.buildActivity(CustomAlertDialog.class, ask.intent).setup().get();
        click(confirm, R.id.btn_ok);
        shadowOf(shop).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        await("exchanged", () -> "兑换成功".equals(toast()));
        // The exchanged good costs 100 points, taken from the shown balance.
        assertEquals(points - 100, num(shop, R.id.tv_money));
    }

    @Test
    public void w4BillsOfAGiftOnBothSidesAndClearing() throws Exception {
        start("13800000003");
        // Item 20003 must show as -66 coins for the sender and as +33 for the receiver.
        api(HttpAction.GiftSend.getType(), mine(), "targetId", "u1002", "presentId", "20003", "num", "1", "fromType", "0");
        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        AbsListView list = ((PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        awaitRows(list, "购买 礼物", "-66金币");
        // txt_right clears the bill list; the next gift's bill must then be the only row.
        click(bills, R.id.txt_right);
        await("cleared", () -> rows(list).isEmpty());
        api(HttpAction.GiftSend.getType(), mine(), "targetId", "u1002", "presentId", "20001", "num", "1", "fromType", "0");
        bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        AbsListView again = ((PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        awaitRows(again, "-10金币");
        assertEquals(1, rows(again).size());                             // only the bill after clearing

        signIn("13800000002");
        bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        awaitRows(((PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list)).getRefreshableView(), "收到 礼物", "+33金币");
    }

    @Test
    public void w5WithdrawCash() throws Exception {
        String[] giver = apiLogin("13800000003");                       // tops up, then gives her a car
        // payNotify marks the top-up order paid, so the giver has the coins for the 20006 car sent
        // next.
        String order = api(HttpAction.PayOrder.getType(), giver, "goodsId", "103").getString("orderId");
        server.payNotify(order);
        api(HttpAction.GiftSend.getType(), giver, "targetId", "u1001", "presentId", "20006", "num", "1", "fromType", "2");
        // Her payout account is bound through the API before the screen opens, so it loads already
        // filled.
        api(HttpAction.BindAlipay.getType(), apiLogin("13800000001"), "aliPayAccount", "mei@pay.example", "realName", "小美");
        start("13800000001");
        int profit = SystemConfig.MainUser.getProfitCoin().intValue();
        WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        await("bound account", () -> "mei@pay.example".equals(text(cash.findViewById(R.id.tv_chagnnel_account))));
        // No WeChat account is bound, and the Alipay button refuses while no quota is chosen.
        click(cash, R.id.btn_cash_wechat);
        assertEquals(cash.getString(R.string.cash_tip_no_bind_wechat), toast());
        click(cash, R.id.btn_cash_alipay);
        assertEquals(cash.getString(R.string.cash_num_nosel), toast());
        pickQuota(cash, 10);                                            // 500000
        assertEquals("余额不足", toast());
        pickQuota(cash, 0);                                             // 5000
        assertEquals("5000金币", text(cash.findViewById(R.id.tv_sel_num)));
        click(cash, R.id.btn_cash_alipay);
        await("withdrawn", () -> "已提交成功".equals(toast()));
        // The 5000 withdrawn comes off the profit coins, both in the user object and in the shown
        // receive text.
        assertEquals(profit - 5000, SystemConfig.MainUser.getProfitCoin().intValue());
        assertTrue(text(cash.findViewById(R.id.tv_recvice_num)).contains(String.valueOf(profit - 5000)));
    }

    @Test
    public void w6BindAWeChatPayoutAccount() {
        start("13800000004");
        WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        // The wait ends once the WeChat button shows the opr_binde label, meaning the state loaded
        // with nothing bound.
        await("bind state", () -> cash.getString(R.string.opr_binde).equals(text(cash.findViewById(R.id.btn_binde_wechat))));
        click(cash, R.id.btn_binde_wechat);
        ShadowActivity.IntentForResult req = shadowOf(cash).getNextStartedActivityForResult();
        BindCashChannelActivity bind = Robolectric.buildActivity(BindCashChannelActivity.class, req.intent).setup().get();
        type(bind, R.id.et_account, "xiaoming_wx");
        type(bind, R.id.et_name, "小明");
        click(bind, R.id.btn_submit);
        await("bound", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's result is handed back, and the wallet shows the account from that
        // result.
        shadowOf(cash).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals("xiaoming_wx", text(cash.findViewById(R.id.tv_chagnnel_wechat)));
        // A fresh screen loads from the server, which proves the binding was saved.
        WithdrawCashActivity reopened = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        await("kept", () -> "xiaoming_wx".equals(text(reopened.findViewById(R.id.tv_chagnnel_wechat))));
    }

    @Test
    public void w7WithdrawalRecords() throws Exception {
        String[] her = apiLogin("13800000002");
        api(HttpAction.BindWechat.getType(), her, "wechatPayAccount", "xiao_wx", "realName", "晓晓");
        // The withdrawal is made through the API with platFormType 1; its record must show the
        // WeChat label, 500 coins and the state_dispose text.
        api(HttpAction.WithdrawCashAlipay.getType(), her, "coinNum", "500", "platFormType", "1");
        start("13800000002");
        WithdrawCashActivity cash = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        click(cash, R.id.tv_record);
        CashRecordActivity records = awaitStarted(CashRecordActivity.class);
        awaitRows(((PullToRefreshListView) records.findViewById(R.id.pull_refresh_list)).getRefreshableView(),
                "微信", "500金币", records.getString(R.string.state_dispose));
    }

    // ---- steps ----

    /** As the app starts: the welcome screen loads the config (gifts, goods), then the user logs in. */
    private static void start(String phone) {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // LoginActivity starting is the sign that the welcome screen has finished loading the
        // config.
        awaitStarted(LoginActivity.class);
        signIn(phone);
    }

    private static void signIn(String phone) {
        // Every account used here signs in with the same password.
        login(phone, "123456");
    }

    /** The gift screen as a profile's gift button opens it (UserInfoActivity btn_gift). */
    private static GiftActivity giftScreenFor(String userId, String sex) {
        // The nickName extra is filled with the user id, so the screen has a name to show.
        return Robolectric.buildActivity(GiftActivity.class, new Intent().putExtra("GiftChannel", "2")
                .putExtra("userId", userId).putExtra("sex", sex).putExtra("nickName", userId)).setup().get();
    }

    private static AlbumContentActivity albumScreen(String post) {
        AlbumContentActivity a = Robolectric.buildActivity(AlbumContentActivity.class,
                new Intent().putExtra("friendCircleId", post)).setup().get();
        // The post counts as loaded once its author name is non-empty.
        await("post", () -> !text(a.findViewById(R.id.tv_name)).isEmpty());
        return a;
    }

    /** Opens the quota picker, turns the wheel to index i and confirms. */
    private static void pickQuota(WithdrawCashActivity cash, int i) {
        click(cash, R.id.layout_sel_num);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class, null)).setValue(i);
        // The OK button is found by its label among TextViews, which Buttons are.
        find(picker.getWindow().getDecorView(), TextView.class, cash.getString(android.R.string.ok)).performClick();
        idle();
    }

    private static View find(View v, Class<?> cls, String label) {
        // Searches depth first and checks a view before its children, so the first match wins. A
        // null label matches any view of cls, and a group can match by the joined text of its
        // children.
        if (cls.isInstance(v) && (label == null || label.equals(text(v)))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), cls, label);
            if (f != null) return f;
        }
        return null;
    }

    private static void tapItem(AbsListView grid, int position) {
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(row(grid, position), position, position);
        idle();
    }

    /** The row at position as the list draws it. */
    private static View row(AbsListView list, int position) {
        // getChildAt counts only the drawn children, so the position is offset by the first
        // visible one: with row 3 first on screen, position 5 is child 2. An undrawn row is built
        // fresh from the adapter.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    private static String text(View v) {
        // TextView also covers Buttons and ToggleButtons. A group yields its children's texts
        // joined by single spaces, and a view with no text yields "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        return b.toString().trim();
    }

    private static int num(Activity a, int id) {
        // Throws NumberFormatException unless the view's whole text is an integer.
        return Integer.parseInt(text(a.findViewById(id)));
    }

    /** The texts of the list's data rows (headers left out). */
    private static java.util.List<String> rows(AbsListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Header and footer rows, such as the pull-to-refresh header, are left out of the
            // result.
            if (a.getItemViewType(i) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            out.add(text(a.getView(i, null, list)));
        }
        return out;
    }

    /** Waits for a row holding every given text; returns its position. */
    private static int awaitRows(View v, String... texts) {
        // A pull-to-refresh wrapper is unwrapped to its inner list. Returned positions count
        // header rows too, so they suit tapItem.
        AbsListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
        final int[] at = {-1};
        await("a row with " + String.join(", ", texts), () -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                String t = text(a.getView(i, null, list));
                boolean all = true;
                // A row matches only if it contains every given text.
                for (String s : texts) all &= t.contains(s);
                if (all) { at[0] = i; return true; }
            }
            return false;
        });
        return at[0];
    }

    // ---- the server, as another screen or another user drives it ----

    private static String[] mine() {
        // The phone and token of the in-app user, so SystemConfig.MainUser must be signed in
        // first.
        return new String[]{SystemConfig.MainUser.getPhoneNumber(), SystemConfig.MainUser.getTokenId()};
    }

    private static String[] apiLogin(String phone) throws Exception {
        // Logs in through the API and returns the phone with the token of that login.
        return new String[]{phone, api(HttpAction.Login.getType(), null, "phoneNumber", phone, "password", DES.md5Pwd("123456")).getString("tokenId")};
    }

    /** One action posted as a form, as NetClient posts it; returns the reply's param. */
    private static JSONObject api(String type, String[] session, String... kv) throws Exception {
        // When a session is given, its phone and token are added to the form pairs through
        // Peer.with; the reply is reparsed with org.json.
        JSONObject r = new JSONObject(Peer.reply("/api", type, session == null ? kv : Peer.with(kv, "phoneNumber", session[0], "tokenId", session[1])).toString());
        // The failure message names the action type and the server's errorMsg.
        assertTrue(type + ": " + r.optString("errorMsg"), r.getBoolean("result"));
        return r.getJSONObject("param");
    }
}
