/*
 * A view flipper of comment titles, one TextView row per Information. setDatas copies the list and
 * rebuilds the rows; needUpdate compares a new list with that copy, so callers can skip a rebuild
 * when nothing changed.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 热议：逐条翻动显示评论
 */
public class CommentFlipper extends ViewFlipper {

    private List<Information> datas = new ArrayList<>();

    public CommentFlipper(Context context) {
        super(context);
    }

    public CommentFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, used when inflating from XML, sets the three-second interval.
        setFlipInterval(3000);
    }

    /** 与已显示的列表不同时为 true */
    public boolean needUpdate(List<Information> list) {
        // A null list counts as equal to an empty one; otherwise List.equals compares element by
        // element using Information's equals.
        return list == null ? !datas.isEmpty() : !datas.equals(list);
    }

    public void setDatas(List<Information> list) {
        // Copied so later changes to the caller's list do not alter what needUpdate compares
        // against.
        datas = list == null ? new ArrayList<>() : new ArrayList<>(list);
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Information information : datas) {
            TextView row = (TextView) inflater.inflate(R.layout.tm_qing_news_plate_item_row, this, false);
            row.setText(information.informationTitle);
            addView(row);
        }
    }
}
