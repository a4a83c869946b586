/*
 * Data carried in TResult by the paged information calls of Api.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 一页资讯（首页同时带回板块）
 */
public class InformationResp {
    public int totalPage;
    public List<Plates.Plate> plates;
    public List<Information> informations;
}
