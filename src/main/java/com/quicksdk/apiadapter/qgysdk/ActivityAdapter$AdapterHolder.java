package com.quicksdk.apiadapter.qgysdk;
