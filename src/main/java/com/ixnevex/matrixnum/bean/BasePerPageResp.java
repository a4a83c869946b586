package com.ixnevex.matrixnum.bean;

public class BasePerPageResp {

    public static class Page {
    }
}
