package cn.ingxin.emoticons.def;

import cn.ingxin.emoticons.emoticons.ResolverFactory;

/** Stand-in for the ingxin emoticon library's default-set resolver (not served). */
public class DefResolverFactory {

    public static ResolverFactory create() {
        return DefEmoticonUtils.SET;
    }
}
