package cn.ingxin.emoticons.emoticons;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ingxin emoticon library's XEmoticon (not served): writes an emoticon's code into
 * an input, and shows text with each known code ("[name]") drawn as a round mark of its colour.
 */
public class XEmoticon {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private final List<ResolverFactory> resolvers;

    private XEmoticon(List<ResolverFactory> resolvers) {
        this.resolvers = resolvers;
    }

    public static class Builder {
        private final List<ResolverFactory> resolvers = new ArrayList<>();

        public Builder addResolverFactory(ResolverFactory factory) {
            resolvers.add(factory);
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon(resolvers);
        }
    }

    public void insert2View(EditText editText, Emoticon emoticon) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoticon.getCode());
    }

    /** The delete key on the emoticon panel: removes the character (or code) before the cursor. */
    public static void deleteEvent(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    public Spannable parserContent(Context context, String content, int size) {
        if (content == null) return new SpannableString("");
        SpannableString out = new SpannableString(content);
        Matcher matcher = CODE.matcher(content);
        while (matcher.find()) {
            Emoticon emoticon = resolve(matcher.group());
            if (emoticon == null) continue;
            ShapeDrawable mark = new ShapeDrawable(new OvalShape());
            mark.getPaint().setColor(emoticon.getColor());
            mark.setBounds(0, 0, size, size);
            out.setSpan(new ImageSpan(mark), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    public void displayEmoticon(TextView textView, String content) {
        int size = (int) Math.ceil(textView.getPaint().getFontMetrics().descent - textView.getPaint().getFontMetrics().ascent);
        textView.setText(parserContent(textView.getContext(), content, size));
    }

    private Emoticon resolve(String code) {
        for (ResolverFactory resolver : resolvers) {
            Emoticon emoticon = resolver.resolve(code);
            if (emoticon != null) return emoticon;
        }
        return null;
    }
}
