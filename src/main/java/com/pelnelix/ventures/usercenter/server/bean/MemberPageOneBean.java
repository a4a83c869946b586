/*
 * Gson fills data.value as plain text, so the page's blocks need a second parse of that string
 * into NewFunctionBean items.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * The server's user-centre page layout: data.value is the list of NewFunctionBean as a JSON string.
 */
public class MemberPageOneBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
