package com.quicksdk.apiadapter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;

/**
 * Shows the H5 pay centre at the "url" extra. The page reports through QuickPay.payResult(paid), and
 * the activity finishes with result 0 when paid and -1 when failed, as ActivityAdapter reads request 22.
 */
public class SwitchThirdActivity extends Activity {
    private static final String TAG = ActivityAdapter.tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closed before the page answers, the payment must not read as paid (0).
        setResult(RESULT_FIRST_USER);
        WebView webView = new WebView(this);
        // The QuickPay bridge needs JavaScript to be enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The page calls this bridge by the name "QuickPay", so the name must not change.
        webView.addJavascriptInterface(new PayBridge(), "QuickPay");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public class PayBridge {
        @JavascriptInterface
        public void payResult(final boolean paid) {
            Log.d(TAG, "payResult paid = " + paid);
            // JavascriptInterface methods run off the UI thread, so setResult and finish are
            // posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In Android, RESULT_OK is -1 and RESULT_CANCELED is 0. Replacing these
                    // numbers with those constants by meaning would flip the result.
                    setResult(paid ? 0 : -1);
                    finish();
                }
            });
        }
    }
}
