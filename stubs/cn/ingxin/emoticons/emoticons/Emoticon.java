package cn.ingxin.emoticons.emoticons;

/**
 * Stand-in for the ingxin emoticon library (not served): one emoticon, the code it is written as
 * in text (e.g. "[微笑]") and the colour of the mark that shows it.
 */
public class Emoticon {

    private final String code;
    private final int color;

    public Emoticon(String code, int color) {
        this.code = code;
        this.color = color;
    }

    public String getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }
}
