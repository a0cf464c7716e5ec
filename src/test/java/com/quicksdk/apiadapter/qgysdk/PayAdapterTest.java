/*
 * Runs PayAdapter payments from start to end against StubServer and YSDKApi: the H5 pay centre, a
 * refused pay request, and the game-coin path, where a balance dialog offers a recharge and then
 * spends the coins. setUp starts a Host, signs out, logs in through the QQ option, spends the
 * whole coin balance, sets the role and clears events. Each test therefore starts with 0 coins and
 * sees only its own callbacks. StubServer.setOtherPayType picks the route: "1" leads to the coin
 * dialog, while "4" and "" start the pay-centre activity.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.AlertDialog;
import android.os.Message;

import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.net.Connect;
import com.tencent.ysdk.api.YSDKApi;

import example.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayAdapterTest {
    private final OrderInfo order = Host.order();
    private final GameRoleInfo role = Host.role();
    private Host host;
    private String openId;

    @Before
    public void setUp() throws Exception {
        host = new Host().start();
        // Signing out first means loginWith always starts from a signed-out state.
        YSDKApi.logout();
        openId = host.loginWith("quick_img_qq").getUID();
        // Spending the full balance leaves 0 coins, the starting value the balance dialog text is
        // checked against.
        YSDKApi.spend(openId, YSDKApi.getBalance(openId));
        host.factory.adtUser().setGameRoleInfo(host.activity, role, false);
        host.events.clear();
    }

    @After
    public void tearDown() {
        // The recharge-pays switch is set through a static call, so it is turned off again to keep
        // it from reaching later tests.
        YSDKApi.setRechargePays(false);
    }

    private String pay(String orderId) {
        host.factory.adtPay().pay(host.activity, orderId, "", order, role);
        // The order id is returned so a caller can chain pay with createOrder and keep the id for
        // later asserts.
        return orderId;
    }

    /** Pays with game coins up to the balance view and gives it back. */
    private AlertDialog payWithCoins(String orderId) {
        StubServer.setOtherPayType("1");
        // The dialog that is latest before paying is passed to awaitDialog, so the wait returns
        // the new balance dialog and not an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        pay(orderId);
        return (AlertDialog) Host.awaitDialog(before);
    }

    private void click(AlertDialog dialog, int button, String awaited) {
        // Events are cleared before the click so that awaitEvent matches only the callback the
        // click causes.
        host.events.clear();
        dialog.getButton(button).performClick();
        host.awaitEvent(awaited);
    }

    @Test
    public void h5PayCentreShowsTheOrderAndReportsPaid() throws Exception {
        StubServer.setOtherPayType("4");
        // The order is created on the server first, so the pay centre and the success event both
        // carry an id the server knows.
        String orderId = pay(Connect.getInstance().createOrder(order));
        // Waits until PayAdapter has started an activity for a result; finishPayCentre then ends
        // it as paid and returns the request code and the URL it was given.
        Host.await(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
        String centre = host.finishPayCentre(true);
        // A leading "22 " shows that the centre was started with request code 22, followed by the
        // server's payCenter URL.
        assertTrue(centre, centre.startsWith("22 " + StubServer.start() + "/payH5/payCenter?"));
        for (String field : List.of("goodsName=元宝", "productCode=XXKT001", "amount=6.0", "channelCode=52",
                "uid=" + UserAdapter.qgUid, "cpOrderNo=" + orderId, "roleName=侠客", "roleLevel=12", "serverName=一区",
                "callbackUrl=http://127.0.0.1/pay/callback", "deviceId=", "&sign=")) {
            assertTrue(field, centre.contains(field));
        }
        assertEquals(List.of("pay onSuccess " + orderId + " cp-1001 extras-1001"), host.events);
        assertEquals("https", StubServer.scheme("/v1/auth/jianchaLayLx"));
    }

    @Test
    public void refusedPayRequestIsAFailure() {
        // Only the next call to that path fails, so the pay turns into onFailed carrying the
        // server's message.
        StubServer.failNext("/v1/auth/jianchaLayLx", "busy");
        pay("QO-busy");
        host.awaitEvent("pay");
        assertEquals(List.of("pay onFailed cp-1001 busy"), host.events);
    }

    @Test
    public void h5PayCentreFailedOrLeftIsAFailure() {
        StubServer.setOtherPayType("");
        // false means the page reported a failed payment and gives Code=-1, while null gives
        // Code=3; both use the empty pay type, which still opens the pay centre.
        for (Boolean paid : new Boolean[]{false, null}) {
            pay("QO-h5");
            Host.await(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
            host.finishPayCentre(paid);
        }
        assertEquals(List.of("pay onFailed cp-1001 Code=-1", "pay onFailed cp-1001 Code=3"), host.events);
    }

    @Test
    public void gameCoinsAreRechargedThenSpent() {
        // With recharge paying, the 6.0 order needs 60 coins (10 per unit of amount), and the
        // balance dialog shows 0 now and 60 needed.
        YSDKApi.setRechargePays(true);
        String orderId = Connect.getInstance().createOrder(order);
        AlertDialog balance = payWithCoins(orderId);
        assertEquals("当前余额：0 游戏币\n本次需要：60 游戏币", shadowOf(balance).getMessage().toString());
        balance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog note = (AlertDialog) Host.awaitDialog(balance);
        assertEquals("支付成功", shadowOf(note).getMessage().toString());
        // The success note is showing but no pay event has arrived yet; it arrives only once the
        // note is dismissed.
        assertTrue(host.events.isEmpty());
        note.dismiss();
        host.awaitEvent("pay");
        assertEquals(List.of("pay onSuccess " + orderId + " cp-1001 extras-1001"), host.events);
        // The 60 recharged coins were spent on the order, so the balance is back to 0.
        assertEquals(0, YSDKApi.getBalance(openId));
    }

    @Test
    public void coinsNotThereYetAreQueriedAgainOnRefresh() {
        String orderId = Connect.getInstance().createOrder(order);
        // Cancelling leaves the order as the current pay, which the refresh dialog below picks up
        // again.
        click(payWithCoins(orderId), AlertDialog.BUTTON_NEGATIVE, "pay onCancel");
        host.events.clear();
        // the balance query after a paid recharge still finds no coins
        PayAdapter.getInstance().handleMessage(Message.obtain(null, 10, 11, 21, 0));
        AlertDialog refresh = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(refresh).getMessage().toString().contains("当前余额：0 游戏币"));
        YSDKApi.setRechargePays(true);
        // Coins are added only after the refresh dialog showed 0, so clicking its positive button
        // queries the balance again and now finds enough.
        YSDKApi.recharge("1", "60", false, null, "", ret -> { });
        refresh.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog note = (AlertDialog) Host.awaitDialog(refresh);
        assertEquals("支付成功", shadowOf(note).getMessage().toString());
        note.dismiss();
        host.awaitEvent("pay");
        assertEquals(List.of("pay onSuccess " + orderId + " cp-1001 extras-1001"), host.events);
    }

    @Test
    public void unpaidRechargeFailsAndCancelCancels() {
        // Recharge does not pay by default, so confirming fails as unpaid, while the negative
        // button reports onCancel.
        click(payWithCoins(Connect.getInstance().createOrder(order)), AlertDialog.BUTTON_POSITIVE, "pay");
        assertEquals(List.of("pay onFailed cp-1001 unpaid"), host.events);
        click(payWithCoins(Connect.getInstance().createOrder(order)), AlertDialog.BUTTON_NEGATIVE, "pay");
        assertEquals(List.of("pay onCancel cp-1001"), host.events);
    }

    @Test
    public void balanceQueryFailedOrUnansweredFailsThePay() {
        // Signed out, the balance query fails with "not signed in"; that becomes the pay failure
        // and a toast that also carries code 10.
        YSDKApi.logout();
        StubServer.setOtherPayType("1");
        pay(Connect.getInstance().createOrder(order));
        host.awaitEvent("pay");
        assertEquals(List.of("pay onFailed cp-1001 not signed in"), host.events);
        assertEquals("查询游戏币余额失败:not signed in:10", ShadowToast.getTextOfLatestToast());
        host.events.clear();
        // A balance answer with a null object fails the pay with the network-failure text.
        PayAdapter.getInstance().handleMessage(Message.obtain(null, 10, 10, 24, null));
        assertEquals(List.of("pay onFailed cp-1001 网络问题导致查询余额失败"), host.events);
    }

    @Test
    public void buyingWithCoinsFailsForAnUnknownOrEmptyOrder() {
        YSDKApi.setRechargePays(true);
        // The 60 coins added first cover the order, so any failure below comes from the order
        // itself and not from the balance.
        YSDKApi.recharge("1", "60", false, null, "", ret -> { });
        click(payWithCoins("QO-unknown"), AlertDialog.BUTTON_POSITIVE, "pay");
        assertEquals(List.of("pay onFailed cp-1001 pay error"), host.events);
        click(payWithCoins(""), AlertDialog.BUTTON_POSITIVE, "pay");
        assertEquals(List.of("pay onFailed cp-1001 pay error"), host.events);
        assertEquals("连接网络失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The balance stays at 60, so neither failed order spent any coins.
        assertEquals(60, YSDKApi.getBalance(openId));
    }

    @Test
    public void delayedOrderIsReportedOnceItGoesThrough() {
        String orderId = Connect.getInstance().createOrder(order);
        click(payWithCoins(orderId), AlertDialog.BUTTON_NEGATIVE, "pay onCancel");
        host.events.clear();
        // Queues the buy task again for the order left after the cancel; the wait on
        // "onNewDelayOrder" makes sure it is held as a delayed order before coins arrive.
        QuickActionManager.getManager().addTask(new TencentBuypropsTask(host.activity, PayAdapter.getInstance().getCurrentPayInfo()));
        Host.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> "onNewDelayOrder".equals(log.msg)));
        YSDKApi.setRechargePays(true);
        YSDKApi.recharge("1", "60", false, null, "", ret -> { });
        // The recharge that follows lets the delayed order go through, and it is reported once as
        // onSuccess with the original order id.
        host.awaitEvent("pay");
        assertEquals(List.of("pay onSuccess " + orderId + " cp-1001 extras-1001"), host.events);
    }
}
