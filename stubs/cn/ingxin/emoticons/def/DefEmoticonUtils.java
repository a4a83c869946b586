package cn.ingxin.emoticons.def;

import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.EmoticonSet;

import java.util.ArrayList;

/** Stand-in for the ingxin emoticon library's default set (not served). */
public class DefEmoticonUtils {

    static final EmoticonSet SET = new EmoticonSet(0xFFFFC107, "微笑", "大笑", "哭", "生气", "害羞", "赞", "鼓掌");

    public static ArrayList<Emoticon> getEmoticonList() {
        return SET.list();
    }
}
