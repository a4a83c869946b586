/*
 * Acts on one community post through its MicInfos, which is null when only the Context constructor
 * is used. micPraise sends the like toggle to the server on an IO thread and applies the answer on
 * the main thread. shareMic builds a link share from the post's fields. showImageBigView hands an
 * image list to the shared DataServer, then opens the image browser, which reads the list from
 * there. The post is shared state: micPraise writes its isLike field, so every view holding the
 * same MicInfos sees the new state.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.photo_browse.DataServer;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseIntent;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A community post's actions: like (toggle), share as a link, and its images shown large. */
public class CommunityUtils {

    /**
     * Null with the one-argument constructor. Then micPraise and shareMic do nothing, and
     * showImageBigView works only when given an explicit list.
     */
    private final MicInfos micInfos;
    private final Context context;

    public CommunityUtils(Context context) {
        this(null, context);
    }

    public CommunityUtils(MicInfos micInfos, Context context) {
        this.micInfos = micInfos;
        this.context = context;
    }

    /** The answer to a like toggle, with the liker's avatar. */
    public interface MicPraiseCallBack {
        void onLike(String headPic);

        void onDisLike(String headPic);
    }

    /** Likes the post, or takes the like back; a logged-out user is sent to log in. */
    public void micPraise(ImageView imageLike, MicPraiseCallBack callBack) {
        // toLogin already opens the login screen when no member is signed in, so returning is all
        // that is left to do here.
        TMUser user = UITools.toLogin(context);
        if (user == null || micInfos == null) return;
        Api.getInstance().service.likeMic(micInfos.id, user.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply without dataResp is a refusal. Only its message is shown, and
                    // neither the icon nor isLike changes.
                    if (result.dataResp == null) {
                        UITools.toastShowLong(context, result.message);
                        return;
                    }
                    // likeId is the state after the toggle: 1 means liked now, and any other value
                    // means the like was taken back.
                    micInfos.isLike = result.dataResp.likeId;
                    if (result.dataResp.likeId == 1) {
                        imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
                        Track.like((int) micInfos.id);
                        callBack.onLike(user.getHead_pic());
                    } else {
                        imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
                        Track.disLike((int) micInfos.id);
                        callBack.onDisLike(user.getHead_pic());
                    }
                }, e -> UITools.toastShowLong(context, "操作失败"));
    }

    /** Shares the post as a link to its page. */
    public void shareMic() {
        if (micInfos == null) return;
        TMLinkShare share = new TMLinkShare();
        share.setTitle(TextUtils.isEmpty(micInfos.memberName) ? UITools.getAppName(context) : micInfos.memberName);
        share.setDescription(micInfos.content);
        share.setUrl(micInfos.shareUrl);
        // img holds comma-separated URLs and only the first becomes the thumbnail, e.g.
        // "a.jpg,b.jpg" gives "a.jpg".
        if (!TextUtils.isEmpty(micInfos.img)) share.setThumb(micInfos.img.split(",")[0]);
        TMShareUtil.getInstance(context).shareLink(share);
    }

    /** Shows the images large from the one at position (the post's own images when none are given). */
    public void showImageBigView(ImageView from, List<String> images, int position) {
        // position is passed on unchecked, so with the post's own images it has to index into the
        // split list.
        if (images == null) {
            if (micInfos == null || TextUtils.isEmpty(micInfos.img)) return;
            images = Arrays.asList(micInfos.img.split(","));
        }
        // DataServer is a singleton, so the list has to be set before the browser activity starts
        // and reads it.
        DataServer.getInstance().setImageUrlList(images, position);
        context.startActivity(new Intent(context, ImageBrowseActivity.class).putExtra(ImageBrowseIntent.PARAM_FLAG_ENUM, 0));
    }
}
