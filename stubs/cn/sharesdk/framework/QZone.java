package cn.sharesdk.framework;

/** Stand-in for ShareSDK's QZone platform: QQ's Qzone (see Platform). */
public class QZone extends Platform {

    @Override
    public String getName() {
        return "QZone";
    }
}
