/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by a registry): a vertical
 * layout of header, the one content view and footer. Pulling the content down from its top (or
 * autoRefresh) refreshes; pulling it up at its end, the content reaching its end (a RecyclerView
 * scrolled to its last row, with auto load-more on) or autoLoadMore loads more, until
 * finishLoadMoreWithNoMoreData; as in the library, only a refresh or setNoMoreData(false) lets it
 * load again (finishLoadMore leaves that mark alone).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the header and footer are added in front of and after the content once it is known
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshHeader) && !(getChildAt(i) instanceof RefreshFooter)) {
                setContent(getChildAt(i));
                break;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
            setContent(child);
        }
    }

    private void setContent(View content) {
        if (mContent == content) {
            return;
        }
        mContent = content;
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)
                            && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                        autoLoadMore();
                    }
                }
            });
        }
        if (mHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (mFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        view.setVisibility(mState == RefreshState.Refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateViews();
        return this;
    }

    public SmartRefreshLayout setFooterHeight(float heightDp) {
        if (mFooter != null) {
            mFooter.getView().getLayoutParams().height = (int) (heightDp * getResources().getDisplayMetrics().density);
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        updateViews();
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /**
     * Ignored in this stub; in the library, true scrolls the content on to show the rows that a
     * load-more added.
     */
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    /**
     * Ignored in this stub, so the content keeps taking touches while refreshing; the library
     * blocks them when this is true.
     */
    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        return this;
    }

    /**
     * Ignored here likewise; the library blocks touches on the content while loading more when
     * this is true.
     */
    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /** Starts a refresh as a pull would; false when one is already running or refresh is off. */
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        mState = RefreshState.Refreshing;
        mNoMoreData = false;
        updateViews();
        // Calls onRefresh before autoRefresh returns; the library first animates the header open
        // and calls onRefresh afterwards.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts loading more as reaching the end would; false while busy, off, or all is loaded. */
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData || mLoadMoreListener == null) {
            return false;
        }
        mState = RefreshState.Loading;
        updateViews();
        mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ends the refresh at once; the library's no-argument finish waits a short time after the
        // refresh began so that the header is seen.
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored, so the header never shows a failed refresh; in the library,
        // false makes the classic header show its failure text.
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
        }
        updateViews();
        return this;
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
        }
        updateViews();
        return this;
    }

    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(this::finishLoadMore, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
        }
        mNoMoreData = true;
        updateViews();
        return this;
    }

    /** The no-more-data mark: true stops load-more, false lets it run again. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateViews();
        return this;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    private void updateViews() {
        if (mHeader != null) {
            mHeader.onStateChanged(mState);
            mHeader.getView().setVisibility(mState == RefreshState.Refreshing ? VISIBLE : GONE);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(mState, mNoMoreData);
            mFooter.getView().setVisibility(mEnableLoadMore && (mState == RefreshState.Loading || mNoMoreData) ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && mEnableRefresh && mState == RefreshState.None
                        && (mContent == null || !mContent.canScrollVertically(-1))) {
                    mDragging = true;
                } else if (mDownY - ev.getY() > mTouchSlop && mEnableLoadMore && mState == RefreshState.None
                        && (mContent == null || !mContent.canScrollVertically(1))) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing moves with the finger here: on release, a drag of more than three touch slops
        // refreshes or loads. The library drags the header or footer out with the finger and
        // triggers once it passes their trigger height.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragging) {
            mDragging = false;
            if (ev.getY() - mDownY > 3 * mTouchSlop) {
                autoRefresh();
            } else if (mDownY - ev.getY() > 3 * mTouchSlop) {
                autoLoadMore();
            }
        }
        return mDragging || super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
