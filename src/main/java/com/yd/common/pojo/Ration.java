package com.yd.common.pojo;

import java.util.List;

/**
 * One advertiser (ad network) of the config; typeKey ("name_type") names its adapter.
 */
public class Ration {
    public String name;
    public String typeKey;
    public int advertiserId;
    public int type;
    public int priority;
    public int isNative;
    public double weight;
    public List<AdPlace> adplaces;

    @Override
    public String toString() {
        // Shows only key, id and weight, enough to tell advertisers apart in logs.
        return "Ration{typeKey=" + typeKey + ", advertiserId=" + advertiserId + ", weight=" + weight + "}";
    }
}
