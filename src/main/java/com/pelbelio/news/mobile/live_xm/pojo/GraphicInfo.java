/*
 * A read-only post built from JSON, with private fields named as the keys and only getters.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * One post of a graphic live: its parts (type 1 text, 2 picture, 4 video) and who posted it when.
 */
public class GraphicInfo {
    private int id;
    private List<ContentBean> content;
    /**
     * Both username and user_name are kept, and each is filled only when the server sends that
     * key.
     */
    private String username;
    private String user_name;
    /**
     * The three times stay strings, as received; nothing here parses them.
     */
    private String add_time;
    private String create_time;
    private String update_time;

    public int getId() {
        return id;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * One part of a post: its type number and its content as a list of strings.
     */
    public static class ContentBean {
        private int type;
        private List<String> content;

        public int getType() {
            return type;
        }

        public List<String> getContent() {
            return content;
        }
    }
}
