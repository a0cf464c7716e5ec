/* The start: one short example in which the host game framework (played by Host) loads the plug-in through
 * AdapterFactory and calls its adapters as the framework would, under Robolectric and against the stub server.
 * It is not a test. Run: mvn -q test-compile exec:java */

import android.app.AlertDialog;
import android.app.Dialog;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.util.QGSdkUtils;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.net.Connect;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;
import unnamed.AdTrackingManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    public static void main(String[] args) {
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
        Host.await(() -> !StubServer.received("/v1/system/init").isEmpty());
        System.out.println("the QG server got the device data: " + StubServer.received("/v1/system/init").get(0));

        host.factory.adtUser().login(activity);
        Dialog login = Host.awaitDialog(null);
        System.out.println("the plug-in shows its login dialog; the player taps QQ");
        login.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_qq")).performClick();
        host.awaitEvent("login");

        GameRoleInfo role = new GameRoleInfo();
        role.setServerName("一区");
        role.setGameRoleName("侠客");
        role.setGameRoleLevel("12");
        host.factory.adtUser().setGameRoleInfo(activity, role, false);
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1001");
        order.setGoodsName("元宝");
        order.setGoodsDesc("60元宝");
        order.setAmount(6);
        order.setCallbackUrl("http://127.0.0.1/pay/callback");
        order.setExtrasParams("extras-1001");

        StubServer.setOtherPayType("4");
        host.factory.adtPay().pay(activity, Connect.getInstance().createOrder(order), "", order, role);
        Host.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        System.out.println("the plug-in opens the H5 pay centre (request, address): " + host.finishPayCentre(true));
        host.awaitEvent("pay onSuccess");

        StubServer.setOtherPayType("1");
        host.factory.adtPay().pay(activity, Connect.getInstance().createOrder(order), "", order, role);
        AlertDialog coins = (AlertDialog) Host.awaitDialog(login);
        System.out.println("the plug-in shows the game coin balance: " + shadowOf(coins).getMessage().toString().replace('\n', ' ')
                + "; the player recharges, and YSDK answers unpaid");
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
        System.out.println("the ad-tracking host got: " + StubServer.received("/api/v1/login").get(0).keySet());

        host.factory.adtUser().logout(activity);
        host.factory.adtSdk().exit(activity);
    }
}
