package com.ixnevex.matrixnum.ui.web;

import androidx.annotation.Nullable;

/**
 * Receives the page info that decides whether the star and share buttons show. The info may be
 * null.
 */
public interface H5Callback {
    /**
     * h5 拦截是否刷新收藏，以及是否刷新分享按钮
     *
     * @param jsInfo JSInfo
     */
    void updateJsInfo(@Nullable JSInfo jsInfo);
}
