package cn.ingxin.chatkeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ingxin chat keyboard (not served): an emoticon panel built into the given
 * container (a grid per page set, each emoticon a button showing its code, and a delete key),
 * switched with the soft keyboard. States: {@link #STATE_HIDE}, {@link #STATE_PANEL},
 * {@link #STATE_SOFT}.
 */
public class Kb {

    public static final int STATE_HIDE = 100;
    public static final int STATE_PANEL = 101;
    public static final int STATE_SOFT = 102;

    private final Activity activity;
    private final ViewGroup container;
    private int state = STATE_HIDE;

    private Kb(Builder builder) {
        activity = builder.activity;
        container = builder.container;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int page = 0; page < builder.pageSets.size(); page++) {
            PageSet set = builder.pageSets.get(page);
            GridLayout grid = new GridLayout(activity);
            grid.setColumnCount(set.column);
            for (Emoticon emoticon : set.emoticons) {
                final int pagePos = page;
                TextView key = key(activity, emoticon.getCode());
                key.setOnClickListener(v -> {
                    if (builder.listener != null) builder.listener.onEmoticonClick(emoticon, v.getId(), pagePos);
                });
                grid.addView(key);
            }
            panel.addView(grid);
        }
        TextView delete = key(activity, "删除");
        delete.setOnClickListener(v -> {
            if (builder.listener != null) builder.listener.onOperation("DELETE_OPERATION");
        });
        panel.addView(delete);
        if (container != null) {
            container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setVisibility(View.GONE);
        }
    }

    private static TextView key(Context context, String text) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setPadding(12, 12, 12, 12);
        return key;
    }

    public int getKbState() {
        return state;
    }

    public void showKb() {
        hideSoft(null);
        if (container != null) container.setVisibility(View.VISIBLE);
        state = STATE_PANEL;
    }

    public void openSoftKeyboard(EditText editText) {
        if (container != null) container.setVisibility(View.GONE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, 0);
        state = STATE_SOFT;
    }

    public void closeSoftKeyboard() {
        hideSoft(null);
        if (container != null) container.setVisibility(View.GONE);
        state = STATE_HIDE;
    }

    /** Hides the emoticon panel. */
    public void hideKb() {
        if (container != null) container.setVisibility(View.GONE);
        if (state == STATE_PANEL) state = STATE_HIDE;
    }

    /** Back closes an open emoticon panel (true), else does nothing (false). */
    public boolean onBackPressed() {
        if (state == STATE_PANEL) {
            hideKb();
            return true;
        }
        return false;
    }

    private void hideSoft(View view) {
        View focus = view != null ? view : activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static class Builder {
        private final Activity activity;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** A keyboard in a fragment (a dialog's sheet): the fragment's activity hosts it. */
        public Builder(androidx.fragment.app.Fragment fragment) {
            this(fragment.requireActivity());
        }

        public Builder addPageSet(PageSet pageSet) {
            pageSets.add(pageSet);
            return this;
        }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder with(View container) {
            this.container = container instanceof ViewGroup ? (ViewGroup) container : null;
            return this;
        }

        public Kb build() {
            return new Kb(this);
        }
    }
}
