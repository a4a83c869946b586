/*
 * One shared instance, created when the class loads, holds the offered update's id, type, status
 * and texts. Every caller of getInstance reads and writes the same fields, and nothing here
 * synchronizes them.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * The update the server offers, kept for the screens that show it.
 */
public class UpdateInformation {

    /**
     * Eager and final, so getInstance never returns null and never replaces the object.
     */
    private static final UpdateInformation INSTANCE = new UpdateInformation();

    private int id;
    private int updateType;
    private int status;
    /**
     * The texts start empty rather than null, and stay that way until a setter is given null.
     */
    private String title = "";
    private String content = "";
    private String updateUrl = "";

    public static UpdateInformation getInstance() {
        return INSTANCE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
