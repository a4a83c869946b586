/*
 * RecyclerView that reports nested scrolling to its parents as if it had consumed every pixel,
 * with nothing left over. Both overloads fold the unconsumed distance into the consumed distance
 * before calling the superclass.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: dxConsumed 0, dyConsumed 30 and dyUnconsumed 10 reach the parent as dyConsumed 40
     * and dyUnconsumed 0.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        //用来处理嵌套滑动的问题
        return super.dispatchNestedScroll(dxConsumed + dxUnconsumed, dyConsumed + dyUnconsumed, 0, 0, offsetInWindow);  //增加dx、dy
    }

    /**
     * Same folding for the overload that carries a scroll type; the type is passed through
     * unchanged.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        //用来处理嵌套滑动的问题
        return super.dispatchNestedScroll(dxConsumed + dxUnconsumed, dyConsumed + dyUnconsumed, 0, 0, offsetInWindow, type);  //增加dx、dy
    }
}
