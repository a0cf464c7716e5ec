/*
 * Checks that AdTrackingManager sends each event as a form with exactly two fields, data and sign,
 * to the ad-tracking server. data is AES/ECB/PKCS5-encrypted, Base64-encoded JSON made of the
 * caller's fields plus the values set by init and others. The test decrypts it with the app key
 * and rebuilds the MD5 sign over the sorted query string followed by "&" and the key. It also
 * checks that buildQueryString sorts keys and leaves values unencoded.
 */
package unnamed;

import android.util.Base64;

import example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {
    /**
     * A 16-character key gives 16 UTF-8 bytes, the length AES-128 needs.
     */
    private static final String APP_KEY = "0123456789abcdef";

    @Test
    public void eventIsEncryptedSignedAndSent() throws Exception {
        Host host = new Host().start();
        AdTrackingManager.getInstance().init(host.activity, "XXKT001", APP_KEY, "3");
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("uid", "u-7");
        fields.put("platform", "9");
        // The count taken before sending means only this event's form is read; the "/v1/pay" path
        // is received under "/api/v1/pay".
        int sent = StubServer.received("/api/v1/pay").size();
        AdTrackingManager.getInstance().sendEvent("/v1/pay", fields);
        Host.await(() -> StubServer.received("/api/v1/pay").size() > sent);
        Map<String, String> form = StubServer.received("/api/v1/pay").get(sent);
        assertEquals(2, form.size());

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY.getBytes("UTF-8"), "AES"));
        // The key, cipher mode and Base64 flags must match what the sender used, or doFinal throws
        // or the JSON fails to parse.
        JSONObject data = new JSONObject(new String(cipher.doFinal(Base64.decode(form.get("data"), Base64.DEFAULT)), "UTF-8"));
        assertEquals("XXKT001", data.getString("productCode"));
        assertEquals("9", data.getString("platform"));
        assertEquals("1.0.0", data.getString("sdkVersion"));
        assertEquals("u-7", data.getString("uid"));
        assertEquals("3", data.getString("net_type"));
        assertEquals("android", data.getString("device_os"));
        assertEquals("com.tencent.tmgp.xxkt", data.getString("package_name"));
        // time is in milliseconds and must fall within 60 seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() - data.getLong("time")) < 60_000);

        HashMap<String, Object> plain = new HashMap<>();
        // The map is rebuilt from the decrypted JSON so the sign covers every field that was sent,
        // including those added on top of the caller's two.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            plain.put(key, data.get(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (AdTrackingHelper.buildQueryString(plain) + "&" + APP_KEY).getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as a positive number, and %032x writes it as 32
        // lowercase hex digits, keeping leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), form.get("sign"));
    }

    @Test
    public void queryStringIsSortedByKey() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("c", "x y");
        params.put("a", 1);
        // Keys inserted as b, c, a come out as a, b, c, and the space in "x y" is kept, not
        // percent-encoded.
        assertEquals("a=1&b=2&c=x y", AdTrackingHelper.buildQueryString(params));
    }
}
