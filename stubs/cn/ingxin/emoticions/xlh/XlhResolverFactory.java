package cn.ingxin.emoticions.xlh;

import cn.ingxin.emoticons.emoticons.ResolverFactory;

/** Stand-in for the ingxin emoticon library's second-set resolver (not served). */
public class XlhResolverFactory {

    public static ResolverFactory create() {
        return XlhEmoticonUtils.SET;
    }
}
