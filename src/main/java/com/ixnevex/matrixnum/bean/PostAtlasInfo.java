/*
 * Filled on the device through setters only, with no getters, then handed on as one object.
 * tag_ids is a single string, and img_arr carries AtlasDepictResp entries beside img.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A picture set to publish. */
public class PostAtlasInfo {

    public int member_id;
    public int plate_id;
    public int type;
    public String title;
    public String content;
    public String img;
    /**
     * One string, as the tag_id fields of the publish requests in ApiService are.
     */
    public String tag_ids;
    /**
     * is_comment, is_check_comment and is_original are int flags. They match the int fields that
     * addVideo and updateManusVideo send under the same names.
     */
    public int is_comment;
    public int is_check_comment;
    public int is_original;
    public List<AtlasDepictResp> img_arr;

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setPlate_id(int plate_id) {
        this.plate_id = plate_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setIs_check_comment(int is_check_comment) {
        this.is_check_comment = is_check_comment;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public void setImg_arr(List<AtlasDepictResp> img_arr) {
        this.img_arr = img_arr;
    }
}
