/*
 * A plain holder of an update notice's id, type and force flag, in which only the id can be read
 * back and the other two are only ever set.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * The last update notice the app has seen, stored as JSON in "update_info".
 */
public class UpdateInfo {

    private int id;
    private int update_type;
    private int is_force;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
}
