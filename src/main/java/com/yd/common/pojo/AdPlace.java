package com.yd.common.pojo;

/**
 * One ad place of an advertiser (ad network) in the config: the ids its SDK is asked with.
 */
public class AdPlace {
    public String appId;
    public String adPlaceId;
    public String appKey;
    public String apiKey;
    public String advertiserId;
    public String ext1;
    public int type;
}
