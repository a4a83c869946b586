package cn.ingxin.emoticions.xlh;

import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.EmoticonSet;

import java.util.ArrayList;

/** Stand-in for the ingxin emoticon library's second set (not served). */
public class XlhEmoticonUtils {

    static final EmoticonSet SET = new EmoticonSet(0xFF4CAF50, "笑哈哈", "好爱哦", "顶", "围观", "得意");

    public static ArrayList<Emoticon> getEmoticonList() {
        return SET.list();
    }
}
