package cn.ingxin.chatkeyboard.lib.data;

import cn.ingxin.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ingxin chat keyboard's page set (not served): a grid of emoticons. */
public class PageSet {

    public final int column;
    public final List<Emoticon> emoticons;
    public final int icon;

    private PageSet(Builder builder) {
        column = builder.column;
        emoticons = builder.emoticons;
        icon = builder.icon;
    }

    public static class Builder {
        private int column = 7;
        private List<Emoticon> emoticons = new ArrayList<>();
        private int icon;

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PageSet build() {
            return new PageSet(this);
        }
    }
}
