/*
 * Public fields only: liveId names the live to open, and each Attachment carries one picture
 * address.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * A featured live: its title, its pictures and the live it opens.
 */
public class LiveFeature {
    public int liveId;
    public String title;
    public List<Attachment> attchment;

    public static class Attachment {
        public String picUrl;
    }
}
