/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
}
