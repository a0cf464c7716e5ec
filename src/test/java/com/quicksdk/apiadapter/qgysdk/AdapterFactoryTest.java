/*
 * Checks that every AdapterFactory, however it is made, hands back the same adapter objects, that
 * activity lifecycle calls and intents reach YSDK, and that exit, version and extend-function
 * calls answer as expected. It also checks that the WeChat entry activity passes its intent on to
 * YSDK. Each test starts a new Host in setUp and reads its factory, activity and events list. What
 * reaches YSDK is checked through the messages logged under the "YSDK" tag, which ysdkLog
 * collects.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.content.Intent;

import com.tencent.tmgp.xxkt.wxapi.WXEntryActivity;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().start();
    }

    /**
     * Keeps only the message text and drops level and throwable, so containsAll can compare plain
     * strings; containsAll ignores order and extra entries.
     */
    static List<String> ysdkLog() {
        return ShadowLog.getLogsForTag("YSDK").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void handsOutOneAdapterOfEachKind() {
        // A freshly built factory must return the identical objects held by the host's factory, so
        // assertSame compares identity, not equality.
        AdapterFactory other = new AdapterFactory();
        assertSame(host.factory.adtPay(), other.adtPay());
        assertSame(host.factory.adtActivity(), other.adtActivity());
        assertSame(host.factory.adtSdk(), other.adtSdk());
        assertSame(host.factory.adtUser(), other.adtUser());
        assertSame(host.factory.adtExtend(), other.adtExtend());
    }

    @Test
    public void lifecycleReachesYsdk() {
        assertEquals("channel.qgysdk", ActivityAdapter.tag);
        assertSame(host.activity, ActivityAdapter.getInstance().getCtx());
        // Startup logs include the launch intent's own toString after "handleIntent", and the
        // listeners appear by class name.
        assertTrue(ysdkLog().containsAll(List.of("onCreate GameActivity", "handleIntent " + host.activity.getIntent(),
                "setBuglyListener SdkAdapter", "setUserListener YsdkCallback", "onResume")));
        // The same Intent object is logged and then rebuilt with toString below, so the two
        // strings match only if onNewIntent passes this exact intent to YSDK.
        Intent intent = new Intent("wake");
        host.factory.adtActivity().onPause(host.activity);
        host.factory.adtActivity().onStop(host.activity);
        host.factory.adtActivity().onRestart(host.activity);
        host.factory.adtActivity().onNewIntent(intent);
        // Request code 7 must show up in the log; result 0 and null data are simply passed along.
        host.factory.adtActivity().onActivityResult(host.activity, 7, 0, null);
        host.factory.adtActivity().onDestroy(host.activity);
        assertTrue(ysdkLog().containsAll(List.of("onPause", "onStop", "onRestart", "handleIntent " + intent,
                "onActivityResult 7", "onDestroy")));
    }

    @Test
    public void exitsWithoutDialog() {
        // Exit reports success straight into host.events with no dialog shown, which matches
        // isShowExitDialog returning false.
        host.factory.adtSdk().exit(host.activity);
        assertEquals(List.of("exit onSuccess"), host.events);
        assertEquals("1.3.6", host.factory.adtSdk().getChannelSdkVersion());
        assertEquals("52", host.factory.adtSdk().getSdkSubVersion());
        assertFalse(host.factory.adtSdk().isShowExitDialog());
    }

    @Test
    public void extendFunctionsGoToImmersiveIcon() {
        // The thread name is captured so the log lines prove performFeature ran on the test's own
        // thread.
        String mainThread = Thread.currentThread().getName();
        // Ids 101 and 999 answer with an empty string and count as supported, while 5 gets the
        // failure text and is unsupported.
        assertEquals("", host.factory.adtExtend().callFunction(host.activity, 101));
        assertEquals("", host.factory.adtExtend().callFunction(host.activity, 999));
        assertEquals("Failed, no such function", host.factory.adtExtend().callFunction(host.activity, 5));
        assertTrue(ysdkLog().containsAll(List.of("performFeature bbs on " + mainThread, "performFeature vplayer on " + mainThread)));
        assertTrue(host.factory.adtExtend().isFunctionSupported(101));
        assertTrue(host.factory.adtExtend().isFunctionSupported(999));
        assertFalse(host.factory.adtExtend().isFunctionSupported(5));
    }

    @Test
    public void weChatEntryHandsItsIntentToYsdk() {
        Intent answer = new Intent().putExtra("wx", "answer");
        // setup runs the create, start and resume steps with the given intent, after which the
        // entry must have handed that intent to YSDK and be finishing.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(ysdkLog().contains("handleIntent " + entry.getIntent()));
        assertTrue(entry.isFinishing());
    }
}
