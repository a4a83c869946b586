/*
 * Builds styled titles for news list items and live-module items and sets them on a TextView.
 * showTopTitle can prefix the headline with a theme or pinned label and, at position 0, the
 * navigation type name in brackets, then draws the label with an IconTextSpan. showLiveTitle
 * prefixes the live name with a state string chosen by status and draws that string with a
 * SlowLiveSpan in a colour that depends on the state. Where helpColor is used, a value that cannot
 * be parsed falls back to the server theme colour.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.label.IconTextSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;

public class LabelHelper {

    /**
     * 新闻列表标题
     */
    public static void showTopTitle(@NonNull TextView textView, @NonNull Information dataBean, int position) {
        // Null when no navigation type applies; in that case no bracketed type name is added.
        NavigateUtils.Type navigationType = NavigateUtils.getNavigateType(dataBean);

        String label1 = "";
        //专题别名 / 置顶
        if ("fcinformation_theme".equals(dataBean.moduleName)) {
            if (!TextUtils.isEmpty(ServerConfig.themeAlias)) {
                if ("news_list".equals(dataBean.style) || "news_right_img".equals(dataBean.style) || "news_big_img".equals(dataBean.style)
                        || "round_left_43".equals(dataBean.style) || "round_right_43".equals(dataBean.style)
                        || "round_big_169".equals(dataBean.style)) {
                    label1 = ServerConfig.themeAlias;
                }
            }
        } else {
            // Pinned items always get a label: topAlias when it is set and the style is listed,
            // otherwise the fixed text 置顶.
            if (dataBean.top == 1) {
                if (!TextUtils.isEmpty(ServerConfig.topAlias)
                        && ("news_list".equals(dataBean.style) || "news_right_img".equals(dataBean.style) || "news_big_img".equals(dataBean.style)
                        || "round_left_43".equals(dataBean.style) || "round_right_43".equals(dataBean.style)
                        || "round_big_169".equals(dataBean.style))) {
                    label1 = ServerConfig.topAlias;
                } else {
                    label1 = "置顶";
                }
            }
        }

        String title;
        // The label is put in the text whenever label1 is set. Example: label1 置顶, position 0, type
        // name 视频, title 标题 gives 置顶[视频]标题, and the span covers characters 0 to 2.
        if (!TextUtils.isEmpty(label1)) {
            title = label1;
            if (navigationType != null && position == 0) {
                title = title + "[" + navigationType.name + "]";
            }
            title = title + dataBean.informationTitle;
        } else {
            title = "";
            if (navigationType != null && position == 0) {
                title = "[" + navigationType.name + "]";
            }
            title = title + dataBean.informationTitle;
        }

        // Pinned items reach this branch with a non-empty label; theme items reach it whenever
        // themeAlias is set.
        if (!TextUtils.isEmpty(label1) && dataBean.top == 1
                || "fcinformation_theme".equals(dataBean.moduleName) && !TextUtils.isEmpty(ServerConfig.themeAlias)) {
            SpannableString spanTitle = new SpannableString(title);
            int color;
            try {
                // Any exception while reading or parsing helpColor, such as a malformed colour
                // string, falls back to the theme colour.
                color = Color.parseColor(AppConfiger.getInstance().getConfig(textView.getContext()).helpColor);
            } catch (Exception e) {
                color = ServerConfig.getThemeColor(textView.getContext());
            }
            // The span covers exactly the label at the start of the text, so the bracketed type
            // name and the headline keep normal styling.
            spanTitle.setSpan(new IconTextSpan(textView.getContext(), color, label1), 0, label1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanTitle);
        } else {
            textView.setText(title);
        }
    }

    public static void showLiveTitle(@NonNull TextView tv, @NonNull LiveModuleInfo liveModuleInfo) {
        // status: 2 直播中, 3 未开始, 其他 已结束
        if (liveModuleInfo.status == 2) {
            String str = tv.getResources().getString(R.string.tm_qing_news_live_state_now);
            String strAll = str + "   " + liveModuleInfo.name;

            SpannableString spanTitle = new SpannableString(strAll);
            int back = ServerConfig.getThemeColor(tv.getContext());
            spanTitle.setSpan(
                    new SlowLiveSpan(
                            back,
                            -1,
                            tv.getContext()
                    ),
                    0,
                    str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tv.setText(spanTitle);
        } else if (liveModuleInfo.status == 3) {
            // The not-started state uses helpColor, with the same theme-colour fallback as
            // showTopTitle.
            String str = tv.getResources().getString(R.string.tm_qing_news_live_state_before);
            String strAll = str + "    " + liveModuleInfo.name;

            SpannableString spanTitle = new SpannableString(strAll);
            int back;
            try {
                back = Color.parseColor(AppConfiger.getInstance().getConfig(tv.getContext()).helpColor);
            } catch (Exception e) {
                back = ServerConfig.getThemeColor(tv.getContext());
            }

            spanTitle.setSpan(
                    new SlowLiveSpan(
                            back,
                            -1,
                            tv.getContext()
                    ),
                    0,
                    str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tv.setText(spanTitle);
        } else {
            // Any status other than 2 or 3 is treated as ended and drawn with a fixed red.
            String str = tv.getResources().getString(R.string.tm_qing_news_live_state_after);
            String strAll = str + "  " + liveModuleInfo.name;

            SpannableString spanTitle = new SpannableString(strAll);
            int back = Color.parseColor("#F65656");

            spanTitle.setSpan(
                    new SlowLiveSpan(
                            back,
                            -1,
                            tv.getContext()
                    ),
                    0,
                    str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            tv.setText(spanTitle);
        }

    }


}
