/*
 * Checks that SdkAdapter.init reports success and then posts device data to the QG server, and how
 * a ysdkconf.ini line sets AppConfig debug mode. It also checks that QGSdkUtils gives null for an
 * AES key of the wrong length, and that DataManager requests answer on the main thread. setUp
 * forces debug mode off so each ini case starts from the live setting. withIni gives an
 * IniActivity whose getAssets returns a mocked AssetManager holding only the chosen ini text, or
 * throwing when there is none.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.content.res.AssetManager;
import android.os.Looper;

import com.quicksdk.apiadapter.tencent.util.DataManager;
import com.quicksdk.apiadapter.tencent.util.HttpRequest;
import com.quicksdk.apiadapter.tencent.util.QGParameter;
import com.quicksdk.apiadapter.tencent.util.QGSdkUtils;
import com.quicksdk.utility.AppConfig;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().start();
        AppConfig.getInstance().setDebugMode(false);
    }

    /** A game activity whose assets hold only the given ysdkconf.ini, or none when it is null. */
    private Host.GameActivity withIni(String ini) throws Exception {
        // Only "ysdkconf.ini" is stubbed; a Mockito mock returns null for any other asset name.
        AssetManager assets = mock(AssetManager.class);
        if (ini == null) {
            when(assets.open("ysdkconf.ini")).thenThrow(new FileNotFoundException("ysdkconf.ini"));
        } else {
            when(assets.open("ysdkconf.ini")).thenReturn(new ByteArrayInputStream(ini.getBytes("UTF-8")));
        }
        // with is called after setup, so the activity uses its real assets while it is created,
        // and only the init call that follows sees the mock.
        return Robolectric.buildActivity(IniActivity.class).setup().get().with(assets);
    }

    public static class IniActivity extends Host.GameActivity {
        private AssetManager assets;

        IniActivity with(AssetManager assets) {
            this.assets = assets;
            return this;
        }

        @Override
        public AssetManager getAssets() {
            // Until with has been called, the field is null and the real assets are used.
            return assets == null ? super.getAssets() : assets;
        }
    }

    @Test
    public void initReportsSuccessThenSendsDeviceDataToQG() {
        // The count taken before init means only the request caused by this init is inspected.
        int sent = StubServer.received("/v1/system/init").size();
        host.factory.adtSdk().init(host.activity);
        // The success callback is already in events when init returns, while the device data is
        // sent later, hence the wait below.
        assertEquals(List.of("init onSuccess"), host.events);
        assertFalse("the shipped ini points at the live environment", AppConfig.getInstance().isDebugMode());
        Host.await(() -> StubServer.received("/v1/system/init").size() > sent);
        Map<String, String> device = StubServer.received("/v1/system/init").get(sent);
        assertEquals("android", device.get("osName"));
        assertEquals("XXKT001", device.get("productCode"));
        assertEquals("robolectric", device.get("deviceName"));
        assertEquals(String.valueOf(host.activity.getResources().getDisplayMetrics().widthPixels), device.get("screenWidth"));
        assertEquals(String.valueOf(host.activity.getResources().getDisplayMetrics().densityDpi), device.get("dpi"));
    }

    @Test
    public void iniTurnsDebugModeOnOnlyForAWholeTestUrlLine() throws Exception {
        // A line starting with ';' and a line with spaces around '=' both leave debug off.
        host.factory.adtSdk().init(withIni(";YSDK_URL=https://ysdktest.qq.com\nYSDK_URL = https://ysdktest.qq.com\n"));
        assertFalse(AppConfig.getInstance().isDebugMode());
        // A line that differs only in letter case turns debug on, so case is ignored but spacing
        // and a leading ';' are not; init still reports success each time.
        host.factory.adtSdk().init(withIni("OTHER=1\nysdk_url=HTTPS://YSDKTEST.QQ.COM\n"));
        assertTrue(AppConfig.getInstance().isDebugMode());
        assertEquals(List.of("init onSuccess", "init onSuccess"), host.events);
    }

    @Test
    public void initFailsWithoutIniOrActivity() throws Exception {
        // A missing ini and a null activity both fail with the same "context is null" message.
        host.factory.adtSdk().init(withIni(null));
        host.factory.adtSdk().init(null);
        assertEquals(List.of("init onFailed context is null", "init onFailed context is null"), host.events);
    }

    @Test
    public void aesGivesNullForAKeyOfTheWrongLength() {
        // AES takes only 16, 24 or 32-byte keys; "short" has 5 bytes, so both directions give null
        // instead of throwing.
        assertNull(QGSdkUtils.encryptAES("data", "short"));
        assertNull(QGSdkUtils.decryptAES("ZGF0YQ==", "short"));
    }

    /** Sends a request to the QG server and gives back what reached the request, and on which thread. */
    private String request(String url, String body) {
        // A one-element array lets the anonymous callback store its answer, since a captured local
        // must be effectively final.
        String[] answer = new String[1];
        DataManager.getInstance().requestHttp(new HttpRequest<String>() {
            @Override
            public void onSuccess(String result) {
                // The prefix records whether the callback ran on the main looper, which is what
                // the asserts below check.
                answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + result;
            }

            @Override
            public void onFailed(String error) {
                answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "main failed " : "other failed ") + error;
            }
        }.addParameter(body).post().setUrl(url));
        Host.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void requestAnswersOnTheMainThread() {
        // QGParameter.create signs the parameters, so this body is accepted, while the same field
        // with sign=0 is refused as "bad sign".
        String signed = new QGParameter(host.activity).addParameter("productCode", "XXKT001").create();
        assertTrue(request("http://203.0.113.10/v1/user/registerVisitor", signed).matches("main \\{\"userdata\":\\{\"uid\":\"1\\d+\"}}"));
        assertEquals("main failed bad sign", request("http://203.0.113.10/v1/user/registerVisitor", "productCode=XXKT001&sign=0"));
        // A connection that cannot be made still reports its failure on the main thread.
        assertTrue(request("http://127.0.0.1:1/v1/system/init", signed).startsWith("main failed "));
    }
}
