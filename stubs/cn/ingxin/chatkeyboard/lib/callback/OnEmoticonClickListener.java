package cn.ingxin.chatkeyboard.lib.callback;

import cn.ingxin.emoticons.emoticons.Emoticon;

/** Stand-in for the ingxin chat keyboard's listener (not served): a tapped emoticon or key. */
public interface OnEmoticonClickListener {

    void onEmoticonClick(Emoticon emoticon, int originViewId, int viewPagePos);

    void onOperation(String name);
}
