/*
 * The post is named by its row position; onReplys also carries the replied comment's id and author
 * name.
 */
package com.ixnevex.matrixnum.config.callBack;

/** A community row's comment actions: comment on the post, or reply to one of its comments. */
public interface OnCommentListener {

    void onComments(int position);

    void onReplys(int position, long pid, String name);
}
