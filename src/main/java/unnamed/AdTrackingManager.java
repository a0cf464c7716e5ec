package unnamed;

import android.content.Context;
import android.util.Log;

import com.quickjoy.lib.jkhttp.Response;

import java.util.HashMap;

/**
 * Holds what AdTrackingHelper reads, set up once by the game, and sends its events.
 */
public class AdTrackingManager {
	private static final String TAG = "AdTrackingManager";
	/**
	 * There is one shared instance. Its fields stay null until init is called.
	 */
	private static final AdTrackingManager instance = new AdTrackingManager();
	Context context;
	String productCode;
	String netType;
	private String appKey;

	public static AdTrackingManager getInstance() {
		return instance;
	}

	public void init(Context context, String productCode, String appKey, String netType) {
		// Only the application context is kept, so this singleton does not hold the game's
		// activity.
		this.context = context.getApplicationContext();
		this.productCode = productCode;
		this.appKey = appKey;
		this.netType = netType;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * Sends one event with the caller's fields to the ad-tracking host's path, off the main thread.
	 */
	public void sendEvent(final String path, final HashMap<String, Object> fields) {
		// Each event gets its own thread, so the order in which events are sent is not kept.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = AdTrackingHelper.sendAdTracking(path, AdTrackingHelper.buildAdParameters(fields));
					Log.d(TAG, "sendEvent " + path + ": " + response.getCode() + " " + response.getBody());
				} catch (Exception e) {
					// A failed event is only logged and is not sent again.
					Log.w(TAG, "sendEvent " + path + " failed", e);
				}
			}
		}).start();
	}
}
