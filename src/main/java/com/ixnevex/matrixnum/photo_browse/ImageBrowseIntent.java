package com.ixnevex.matrixnum.photo_browse;

/** The image browser's extras: which of DataServer's lists or single images to show. */
public class ImageBrowseIntent {

    /** 0 url list, 1 one url, 2 resource list, 3 one resource, 4 uri list, 5 one uri. */
    public static final String PARAM_FLAG_ENUM = "param_flag_enum";
}
