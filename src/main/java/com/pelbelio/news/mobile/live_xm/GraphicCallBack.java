/*
 * Row-to-screen callbacks for one GraphicInfo post; LiveImgEditActivity implements both, opening
 * the post screen or deleting the given post.
 */
package com.pelbelio.news.mobile.live_xm;

import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;

/**
 * What a graphic live's post row hands back: edit it, or delete it.
 */
public interface GraphicCallBack {
    void onChildListener(GraphicInfo info);

    void onChildDeleteListener(GraphicInfo info);
}
