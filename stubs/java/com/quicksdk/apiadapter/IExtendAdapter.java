/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    String callFunction(Activity activity, int funcType);

    boolean isFunctionSupported(int funcType);
}
