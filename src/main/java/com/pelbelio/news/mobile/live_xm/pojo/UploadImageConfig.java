/*
 * Plain strings in three groups by prefix: endPoint, bucket and stsUrl first, then the ecloud
 * fields, then the huaweiObs fields.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * The live service's upload settings.
 */
public class UploadImageConfig {
    public String endPoint;
    public String bucket;
    public String stsUrl;
    public String ecloudDomain;
    public String ecloudAccessKeyId;
    public String ecloudBucket;
    public String ecloudEndpoint;
    public String ecloudSecretAccessKey;
    public String huaweiObsAccessKeyId;
    public String huaweiObsBucket;
    public String huaweiObsSecretAccessKey;
    public String huaweiObsServer;
}
