/*
 * Answer of Api.getMatrixId, with the id nested under dataResp.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 用户的媒体号编号（没有时为 0）
 */
public class MatrixIdResp {
    public DataResp dataResp;

    public static class DataResp {
        public int matrix_id;
    }
}
