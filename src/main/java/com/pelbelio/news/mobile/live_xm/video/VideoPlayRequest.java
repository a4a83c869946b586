/*
 * Sends a member's like or star of a video, or like of a comment, then makes the given box and
 * count show the answer. Each instance wraps either a VideoItem or a comment, chosen by its
 * constructor. Calling a like method for the other kind finds its model null and only reverts the
 * box. The methods expect the box to be already toggled by the user's tap. Every failure path (a
 * guest, a server code other than 200, a request error) sets the box back to the opposite of the
 * asked state. On success the model is updated as well as the views.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A member's like or star of a video, or like of a comment: sent to the server, then the box and
 * its count show the answer. A guest is sent to log in and the box goes back.
 */
public class VideoPlayRequest {

    private final Context mContext;
    /**
     * Set only by the video constructor; null in an instance made for a comment.
     */
    private VideoItem mVideoItem;
    /**
     * Set only by the comment constructor; null in an instance made for a video.
     */
    private VideoCommentResult.ListBean mComment;

    public VideoPlayRequest(Context context, VideoItem videoItem) {
        mContext = context;
        mVideoItem = videoItem;
    }

    public VideoPlayRequest(Context context, VideoCommentResult.ListBean comment) {
        mContext = context;
        mComment = comment;
    }

    /** Likes (isPraise) or unlikes the video. */
    public void videoPraiseRequest(boolean isPraise, CheckBox checkBox, TextView countView, String moduleName) {
        TMUser user = CommonUtils.toLogin(mContext);
        // The box goes back to its state before the tap and is enabled again, so every path out of
        // this method leaves the box enabled.
        if (user == null || mVideoItem == null) {
            checkBox.setChecked(!isPraise);
            checkBox.setEnabled(true);
            return;
        }
        Api.getInstance().service.videoPraise(mVideoItem.getVideo_id(), user.getMember_id(), isPraise ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    checkBox.setEnabled(true);
                    if (result.code != 200) {
                        checkBox.setChecked(!isPraise);
                        ToastUtil.showToast(result.msg);
                        return;
                    }
                    // For example, liking a video with 5 likes makes the model and the shown count
                    // 6; unliking at 0 stays at 0 through Math.max.
                    int change = isPraise ? 1 : -1;
                    mVideoItem.setLike_id(isPraise ? 1 : 0);
                    // Both thumbs_up_num and thumbsUpNumFront move by the same step, each floored
                    // at 0.
                    mVideoItem.setThumbs_up_num(Math.max(0, mVideoItem.getThumbs_up_num() + change));
                    mVideoItem.thumbsUpNumFront = Math.max(0, mVideoItem.thumbsUpNumFront + change);
                    checkBox.setChecked(isPraise);
                    checkBox.setBackground(praiseDrawable(checkBox, isPraise));
                    // The shown number comes from the view's own text, not the model. A text that
                    // is not a plain integer reads as 0, so a like then shows 1.
                    countView.setText(String.valueOf(Math.max(0, number(countView) + change)));
                }, e -> {
                    e.printStackTrace();
                    checkBox.setEnabled(true);
                    checkBox.setChecked(!isPraise);
                });
    }

    /** Stars (isStar) or unstars the video. */
    public void starVideo(boolean isStar, CheckBox checkBox, VideoItem videoItem, String moduleName) {
        TMUser user = CommonUtils.toLogin(mContext);
        // This method uses its videoItem argument, not mVideoItem, so it works on an instance from
        // either constructor; it also leaves the box's enabled state alone.
        if (user == null || videoItem == null) {
            checkBox.setChecked(!isStar);
            return;
        }
        Api.getInstance().service.starVideo(videoItem.getVideo_id(), user.getMember_id(), isStar ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code != 200) {
                        checkBox.setChecked(!isStar);
                        ToastUtil.showToast(result.msg);
                        return;
                    }
                    videoItem.setStar_id(isStar ? 1 : 0);
                    checkBox.setChecked(isStar);
                    // mutate() gives this box its own drawable state, so the colour filter below
                    // does not tint other views that use the same resource.
                    Drawable drawable = checkBox.getResources().getDrawable(isStar
                            ? R.mipmap.ic_live_play_title_collect_pressed : R.mipmap.ic_live_play_title_collect).mutate();
                    if (isStar) {
                        // Only the starred icon takes the theme colour; the plain icon keeps the
                        // resource's own colours.
                        drawable.setColorFilter(ServerConfig.getThemeColor(mContext), PorterDuff.Mode.SRC_ATOP);
                    }
                    checkBox.setBackground(drawable);
                    ToastUtil.showToast(isStar ? "收藏成功" : "已取消收藏");
                }, e -> {
                    e.printStackTrace();
                    checkBox.setChecked(!isStar);
                });
    }

    /** Likes (isPraise) or unlikes the comment. */
    public void commentPrasise(boolean isPraise, CheckBox checkBox, TextView countView) {
        TMUser user = CommonUtils.toLogin(mContext);
        if (user == null || mComment == null) {
            checkBox.setChecked(!isPraise);
            checkBox.setEnabled(true);
            return;
        }
        Api.getInstance().service.commentPrasise(mComment.getComment_id(), user.getMember_id(), isPraise ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    checkBox.setEnabled(true);
                    if (result.code != 200) {
                        checkBox.setChecked(!isPraise);
                        ToastUtil.showToast(result.msg);
                        return;
                    }
                    mComment.setLike_id(isPraise ? 1 : 0);
                    // Unlike the video like, the shown count here comes from the model: 3 likes
                    // become 4 and the view shows "4".
                    mComment.setLike_count(Math.max(0, mComment.getLike_count() + (isPraise ? 1 : -1)));
                    checkBox.setChecked(isPraise);
                    countView.setText(String.valueOf(mComment.getLike_count()));
                }, e -> {
                    e.printStackTrace();
                    checkBox.setEnabled(true);
                    checkBox.setChecked(!isPraise);
                });
    }

    /**
     * Uses the same tinting as the star icon: the liked icon takes the theme colour, and the
     * unliked icon keeps the resource's colours.
     */
    private Drawable praiseDrawable(CheckBox checkBox, boolean praised) {
        Drawable drawable = checkBox.getResources().getDrawable(praised
                ? R.mipmap.ic_live_play_praise_selected : R.mipmap.ic_live_play_right_praise).mutate();
        if (praised) {
            drawable.setColorFilter(ServerConfig.getThemeColor(mContext), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Parses the trimmed text as an int; anything else, an empty text included, gives 0.
     */
    private static int number(TextView view) {
        try {
            return Integer.parseInt(view.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
