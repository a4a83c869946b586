package cn.sharesdk.framework;

/** Stand-in for ShareSDK's WeChat platform: WeChat friends (see Platform). */
public class WeChat extends Platform {

    @Override
    public String getName() {
        return "Wechat";
    }
}
