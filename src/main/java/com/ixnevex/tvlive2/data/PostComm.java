/*
 * The body sent with a new comment: the channel, the member and the text.
 */
package com.ixnevex.tvlive2.data;

/**
 * A comment on a channel, as addCommon takes it.
 */
public class PostComm {
    public int tv_id;
    public int member_id;
    public String content;
}
