/* The host's part of the start, done as the game framework would do it and no more: it hands the plug-in an
 * Application and an Activity under Robolectric, registers the framework's notifiers (each prints what it is
 * told) and passes the game activity's lifecycle to the plug-in. ExampleHost runs it; the tests drive the
 * plug-in through it as well. */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.AdapterFactory;
import com.quicksdk.apiadapter.ui.SwitchThirdActivity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * factory gives the adapters the framework calls. GameActivity makes its own AdapterFactory for
 * the lifecycle calls.
 */
public class Host {
    public final AdapterFactory factory = new AdapterFactory();
    /** What the notifiers were told, in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public GameActivity activity;

    /** Starts the stub server, then does what the framework does when the game starts. */
    public Host start() throws IOException {
        // The stub server starts first, so the plug-in's first requests have somewhere to go.
        StubServer.start();
        // A device has an Android id; Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2e41");
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                tell("init onSuccess");
            }

            public void onFailed(String message, String trace) {
                tell("init onFailed " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                tell("login onSuccess " + userInfo.getUserName() + " " + userInfo.getUID());
            }

            public void onCancel() {
                tell("login onCancel");
            }

            public void onFailed(String message, String trace) {
                tell("login onFailed " + message);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                tell("logout onSuccess");
            }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String orderId, String cpOrderId, String extrasParams) {
                tell("pay onSuccess " + orderId + " " + cpOrderId + " " + extrasParams);
            }

            public void onCancel(String cpOrderId) {
                tell("pay onCancel " + cpOrderId);
            }

            public void onFailed(String cpOrderId, String message, String trace) {
                tell("pay onFailed " + cpOrderId + " " + message);
            }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                tell("exit onSuccess");
            }
        });
        // The activity is built last, so the lifecycle calls it passes to the plug-in find the
        // notifiers already set. setup() runs onCreate, onStart and onResume.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return this;
    }

    private void tell(String event) {
        System.out.println("notifier: " + event);
        events.add(event);
    }

    /** Runs the main thread until a notifier has been told something that starts with the text. */
    public void awaitEvent(String start) {
        // It matches on the start of the text, so callers need not know order ids: "pay onSuccess"
        // matches "pay onSuccess <orderId> cp-1001 extras-1001".
        await(() -> events.stream().anyMatch(event -> event.startsWith(start)));
    }

    /**
     * Logs in through the plug-in's dialog with its QQ or WeChat image, until a notifier is told or the plug-in
     * shows another dialog; gives back the signed-in user.
     */
    public UserInfo loginWith(String image) {
        // Only events told after this point end the wait below.
        int told = events.size();
        factory.adtUser().login(activity);
        // This waits for a dialog newer than the one that is latest once login has returned.
        Dialog dialog = awaitDialog(ShadowDialog.getLatestDialog());
        System.out.println("the plug-in shows its login dialog; the player taps " + image);
        // image names an "id" resource of the plug-in, for example "quick_img_qq".
        dialog.findViewById(ActivityAdapter.getInstance().getResource("id", image)).performClick();
        // A new dialog, such as an error dialog, also ends the wait, so a login that does not
        // finish does not run into the timeout.
        await(() -> events.size() > told || ShadowDialog.getLatestDialog() != dialog);
        return factory.adtUser().getUserInfo(activity);
    }

    /** The game's role, as the game hands it to the framework. */
    public static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerName("一区");
        role.setGameRoleName("侠客");
        role.setGameRoleLevel("12");
        return role;
    }

    /** An order of 60 元宝 for 6 yuan, as the game hands it to the framework. */
    public static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1001");
        order.setGoodsName("元宝");
        order.setGoodsDesc("60元宝");
        order.setAmount(6);
        order.setCallbackUrl("http://127.0.0.1/pay/callback");
        order.setExtrasParams("extras-1001");
        return order;
    }

    /** Runs the main thread until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time, 10_000 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs what background threads have posted to the main looper. The sleep gives
            // those threads time to get on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread until a dialog other than the given one shows, and gives it back. */
    public static Dialog awaitDialog(Dialog before) {
        // isShowing leaves out a dialog that was made but already dismissed.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the H5 pay centre that pay started: the page answers paid (true), failed (false), or the player
     * goes back (null). Its result goes back to the game activity; gives back the centre's address.
     */
    public String finishPayCentre(Boolean paid) {
        // get takes the recorded start off the list, so a second pay's start is the next one
        // taken.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity centre = Robolectric.buildActivity(SwitchThirdActivity.class, started.intent).setup().get();
        // The page is taken to be the first child of the centre's content view.
        WebView page = (WebView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        if (paid == null) {
            centre.onBackPressed();
        } else {
            ((SwitchThirdActivity.PayBridge) shadowOf(page).getJavascriptInterface("QuickPay")).payResult(paid);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // receiveResult finds the request code from the intent, so it must be the intent that pay
        // started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(centre).getResultCode(), null);
        // For example "22 <h5 base>payH5/payCenter?<query>", where 22 is the request code
        // PayTypeRequest uses.
        return started.requestCode + " " + shadowOf(page).getLastLoadedUrl();
    }

    /** The game's activity, which passes its lifecycle to the plug-in as the framework does. */
    public static class GameActivity extends Activity {
        private final IActivityAdapter adapter = new AdapterFactory().adtActivity();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Every callback calls super first and then the adapter.
            super.onCreate(savedInstanceState);
            adapter.onCreate(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            adapter.onStart(this);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            adapter.onRestart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            adapter.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            adapter.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            adapter.onStop(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            adapter.onDestroy(this);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            adapter.onNewIntent(intent);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            adapter.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
