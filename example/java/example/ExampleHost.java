/* The start: one short example in which the host game framework (played by Host) loads the plug-in through
 * AdapterFactory and calls its adapters as the framework would, under Robolectric and against the stub server.
 * It is not a test. Run: mvn -q test-compile exec:java */
package example;

import android.app.AlertDialog;
import android.content.Intent;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.util.QGSdkUtils;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.net.Connect;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import stubserver.StubServer;
import unnamed.AdTrackingManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android classes the plug-in uses, such as activities, the main Looper
 * and dialogs, on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    public static void main(String[] args) {
        // Runs the single test through JUnitCore so the example can start from exec:java. Each
        // failure's stack trace is printed, and the exit status is 0 only when the run succeeded.
        Result result = JUnitCore.runClasses(ExampleHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host().start();
        Host.GameActivity activity = host.activity;
        System.out.println("plug-in " + host.factory.adtSdk().getChannelSdkVersion() + "/"
                + host.factory.adtSdk().getSdkSubVersion() + " loaded, tag " + ActivityAdapter.tag);

        host.factory.adtSdk().init(activity);
        // The request reaches the stub server asynchronously, so await keeps running the main
        // looper until the server has recorded one.
        Host.await(() -> !StubServer.received("/v1/system/init").isEmpty());
        System.out.println("the QG server got the device data: " + StubServer.received("/v1/system/init").get(0));

        host.loginWith("quick_img_qq");
        // Simulates QQ waking the game with a different open id.
        host.factory.adtActivity().onNewIntent(new Intent().putExtra(YSDKApi.EXTRA_WAKEUP_OPEN_ID, "qq_from_wakeup"));
        // awaitDialog is given the dialog showing now, so it returns only a dialog shown after it.
        AlertDialog choice = (AlertDialog) Host.awaitDialog(ShadowDialog.getLatestDialog());
        System.out.println("QQ wakes the game up with another account; the plug-in asks which one to use: the player takes it");
        choice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The notifier prints the user name and then the uid. The expected user name is "QQ_"
        // followed by the woken open id.
        host.awaitEvent("login onSuccess QQ_qq_from_wakeup");
        GameRoleInfo role = Host.role();
        // The role is set before paying, and the same role object is passed to both pay calls.
        host.factory.adtUser().setGameRoleInfo(activity, role, false);
        OrderInfo order = Host.order();

        // The stub's pay type picks the plug-in's path, as the waits that follow show: "4" starts
        // an activity for a result, and "1" shows the coin dialog.
        StubServer.setOtherPayType("4");
        // Each pay call gets a fresh order from Connect.createOrder for the same game order.
        host.factory.adtPay().pay(activity, Connect.getInstance().createOrder(order), "", order, role);
        // peek leaves the started intent in place for finishPayCentre, which takes it.
        Host.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The centre's result code goes back through the game activity to the plug-in's
        // onActivityResult before the success event is awaited.
        System.out.println("the plug-in opens the H5 pay centre (request, address): " + host.finishPayCentre(true));
        host.awaitEvent("pay onSuccess");

        StubServer.setOtherPayType("1");
        host.factory.adtPay().pay(activity, Connect.getInstance().createOrder(order), "", order, role);
        AlertDialog coins = (AlertDialog) Host.awaitDialog(ShadowDialog.getLatestDialog());
        System.out.println("the plug-in shows the game coin balance: " + shadowOf(coins).getMessage().toString().replace('\n', ' ')
                + "; the player recharges, and YSDK answers unpaid");
        // The positive button buys or recharges depending on balance against price. Here it
        // recharges, and the unpaid answer ends in a pay failure.
        coins.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.awaitEvent("pay onFailed");

        System.out.println("callFunction 101, 999, 5: \"" + host.factory.adtExtend().callFunction(activity, 101) + "\", \""
                + host.factory.adtExtend().callFunction(activity, 999) + "\", \""
                + host.factory.adtExtend().callFunction(activity, 5) + "\"");

        AdTrackingManager.getInstance().init(activity, "XXKT001", "0123456789abcdef",
                String.valueOf(QGSdkUtils.getNetworkType(activity)));
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("uid", host.factory.adtUser().getUserInfo(activity).getUID());
        AdTrackingManager.getInstance().sendEvent("/v1/login", fields);
        Host.await(() -> !StubServer.received("/api/v1/login").isEmpty());
        // Only the field names the server received are printed.
        System.out.println("the ad-tracking host got: " + StubServer.received("/api/v1/login").get(0).keySet());

        // Logout and exit run last. Their notifier events are printed by Host but not awaited.
        host.factory.adtUser().logout(activity);
        host.factory.adtSdk().exit(activity);
    }
}
