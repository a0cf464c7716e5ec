/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IPayAdapter adtPay();

    IActivityAdapter adtActivity();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();

    IExtendAdapter adtExtend();
}
