package com.yd.common.pojo;

import java.util.List;

/**
 * The config server's answer for an ad key: its advertisers, or its self-served ads.
 */
public class AdRation {
    public int ret;
    public String uuid;
    public int adCount;
    public boolean closeADVEntry;
    public boolean closeHMT;
    public List<Ration> advertiser;
    public List<AdInfoPoJo> adInfos;
}
