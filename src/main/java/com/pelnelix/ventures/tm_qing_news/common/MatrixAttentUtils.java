/*
 * Sends a follow or unfollow request for a media account on the io scheduler and delivers the
 * result on the main thread.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注或取消关注一个媒体号：follow 为 1（已关注）时取消，否则关注
 */
public class MatrixAttentUtils {

    public interface FollowCallBack {
        /** listInfo 为服务器返回的该媒体号（可为 null），mess 为提示 */
        void onSucc(MatrixListInfo listInfo, String mess);

        void onFail(String mess);
    }

    /**
     * Code 200 counts as success and passes data and message on. Any other code passes the
     * server's message to onFail. A request error passes a fixed message to onFail, chosen by
     * whether follow is 1.
     */
    public static void followOrCancel(int matrixId, int memberId, int follow, FollowCallBack callBack) {
        Api.getInstance().service.followMatrix(matrixId, memberId, follow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        callBack.onSucc(result.data, result.message);
                    } else {
                        callBack.onFail(result.message);
                    }
                }, throwable -> callBack.onFail(follow == 1 ? "取消关注失败" : "关注失败"));
    }
}
