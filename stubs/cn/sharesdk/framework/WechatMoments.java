package cn.sharesdk.framework;

/** Stand-in for ShareSDK's WechatMoments platform: WeChat Moments (see Platform). */
public class WechatMoments extends Platform {

    @Override
    public String getName() {
        return "WechatMoments";
    }
}
