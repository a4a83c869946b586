package cn.ingxin.emoticons.emoticons;

/** Stand-in for the ingxin emoticon library: finds the emoticon a code in text stands for. */
public interface ResolverFactory {

    /** The emoticon written as code, or null when this set has none. */
    Emoticon resolve(String code);
}
