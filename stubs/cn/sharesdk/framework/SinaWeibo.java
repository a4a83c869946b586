package cn.sharesdk.framework;

/** Stand-in for ShareSDK's SinaWeibo platform: Sina Weibo (see Platform). */
public class SinaWeibo extends Platform {

    @Override
    public String getName() {
        return "SinaWeibo";
    }
}
