/*
 * Keeps NewsItem3Binder's binding but inflates the right-image multi-picture layout, handing the
 * inherited showTag field on to the holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 说明：右图样式，多图（图在标题右边）
 */
public class RightNewsItem3Binder extends NewsItem3Binder {

    public RightNewsItem3Binder() {
    }

    public RightNewsItem3Binder(boolean showTag) {
        super(showTag);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // showTag is the value given to the constructor, or whatever the parent's no-argument
        // constructor leaves when none is given.
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_news_right_item3_layout, parent, false), showTag);
    }
}
