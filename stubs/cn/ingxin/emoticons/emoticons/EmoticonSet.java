package cn.ingxin.emoticons.emoticons;

import java.util.ArrayList;

/** Stand-in for the ingxin emoticon library: a named set of emoticons and its resolver. */
public class EmoticonSet implements ResolverFactory {

    private final ArrayList<Emoticon> emoticons = new ArrayList<>();

    public EmoticonSet(int color, String... names) {
        for (String name : names) emoticons.add(new Emoticon("[" + name + "]", color));
    }

    public ArrayList<Emoticon> list() {
        return new ArrayList<>(emoticons);
    }

    @Override
    public Emoticon resolve(String code) {
        for (Emoticon emoticon : emoticons) {
            if (emoticon.getCode().equals(code)) return emoticon;
        }
        return null;
    }
}
