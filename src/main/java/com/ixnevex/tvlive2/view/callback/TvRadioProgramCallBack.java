/*
 * Two row-tap callbacks, each with the position, replay address and name. TV rows report programme
 * and channel ids, radio rows programme and station ids, and the radio form puts programName
 * before the ids.
 */
package com.ixnevex.tvlive2.view.callback;

/**
 * A tap on a schedule row's button (TvShowAdapter): a TV programme or a radio programme.
 */
public interface TvRadioProgramCallBack {
    void ItemClick(int position, String replayUrl, int tvProgramId, int tvId, String programName);

    void RadioItemClick(int position, String replayUrl, String programName, int radioProgramId, int radioId);
}
