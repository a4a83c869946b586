/*
 * Plain data holder for storage settings. UploadUtils reads only endPoint and bucket, and a null
 * endPoint sends uploads to TMServerConfig.BASE_URL.
 */
package com.pelnelix.ventures.devkit.oss;

/**
 * Where uploads go: the storage service's endpoint and bucket (and the other clouds' keys).
 */
public class OssConfig {
    public String endPoint;
    public String bucket;
    public String stsUrl;
    public String ecloudDomain;
    public String ecloudAccessKeyId;
    public String ecloudBucket;
    public String ecloudEndpoint;
    public String ecloudSecretAccessKey;
    public String obsAccessKeyId;
    public String obsBucket;
    public String obsSecretAccessKey;
    public String obsServer;
}
