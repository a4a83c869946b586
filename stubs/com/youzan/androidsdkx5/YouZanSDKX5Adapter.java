package com.youzan.androidsdkx5;

/**
 * Stand-in for the Youzan SDK's X5 web adapter (a shop service, not served).
 */
public class YouZanSDKX5Adapter {
}
