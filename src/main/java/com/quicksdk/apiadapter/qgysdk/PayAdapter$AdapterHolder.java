package com.quicksdk.apiadapter.qgysdk;

 class PayAdapter$AdapterHolder {
	static PayAdapter instance = new PayAdapter();

	private PayAdapter$AdapterHolder() {}
}
