/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    /** The host calls this with its own order id as the second argument. */
    void pay(Activity activity, String orderId, String password, OrderInfo orderInfo, GameRoleInfo roleInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();
}
