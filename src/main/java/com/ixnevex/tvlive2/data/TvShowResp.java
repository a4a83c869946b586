/*
 * Holds one getAlbum answer: a status code, a message and a page of albums, each carrying its own
 * item list.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * Answer of getAlbum: one page of a channel's (or station's) albums, each with its items.
 */
public class TvShowResp {
    public int code;
    public String msg;
    public List<Album> data;

    public static class Album extends ShowTitle {
        public List<InformationResp> list;
    }
}
