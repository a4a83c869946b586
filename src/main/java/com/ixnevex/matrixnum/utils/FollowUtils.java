/*
 * Sends follow, unfollow and complaint requests through Api on an IO thread and delivers the
 * results on the main thread. followOrCancel is the single path for the follow toggle.
 * matrixFollowState adapts it to a callback that needs only the message. addComplaint reports its
 * outcome as a toast. Only a reply code of 200 counts as success; any other code and any network
 * error go to onFail.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Following and unfollowing accounts, and complaints, through the module's server. */
public class FollowUtils {

    /** The answer to a follow toggle: the account as it now stands (null when the server gave none). */
    public interface FollowCallBack {
        void onSucc(Matrixlist matrixlist, String msg);

        void onFail(String msg);
    }

    public interface FollowMatrixCallBack {
        void onSucc(String msg);

        void onFail(String msg);
    }

    /** Follows the account when isFollow is 0, else unfollows it. */
    public static void followOrCancel(int matrixId, int userId, int isFollow, FollowCallBack callBack) {
        Api.getInstance().service.followMatrix(matrixId, userId, isFollow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-200 code forwards the server's message. A thrown error replaces it
                    // with a fixed text, so onFail always gets a message.
                    if (result.code == 200) callBack.onSucc(result.data, result.message);
                    else callBack.onFail(result.message);
                }, e -> callBack.onFail("操作失败"));
    }

    /** The same toggle for a screen that only needs the message. */
    public static void matrixFollowState(int matrixId, int userId, int status, FollowMatrixCallBack callBack) {
        // Delegates instead of calling the service itself, so both callback styles share the same
        // success rule.
        followOrCancel(matrixId, userId, status, new FollowCallBack() {
            @Override
            public void onSucc(Matrixlist matrixlist, String msg) {
                callBack.onSucc(msg);
            }

            @Override
            public void onFail(String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /** Sends a member's complaint about a content of an account (the content's type and id). */
    public static void addComplaint(Context context, int matrixId, int memberId, int contentType, int contentId, String reason) {
        // The service takes memberId before matrixId, the reverse of this method's parameter
        // order.
        Api.getInstance().service.addComplaint(memberId, matrixId, contentType, contentId, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> UITools.toastShowLong(context, result.message),
                        e -> UITools.toastShowLong(context, "操作失败"));
    }
}
