package cn.sharesdk.framework;

/** Stand-in for ShareSDK's QQ platform: QQ friends (see Platform). */
public class QQ extends Platform {

    @Override
    public String getName() {
        return "QQ";
    }
}
