package cn.sharesdk.framework;

/** Stand-in for ShareSDK's ShortMessage platform: the phone's own messaging (the app reports a clipboard copy as it) (see Platform). */
public class ShortMessage extends Platform {

    @Override
    public String getName() {
        return "ShortMessage";
    }
}
