/*
 * A plain data holder for one ad. CommReportHelper reads its impression, pre-impression, click and
 * video start/end/skip/close URL lists, and its click coordinates, when it builds tracking
 * requests. As constructed, every list is an empty ArrayList and every string is "", so an unset
 * field reads as empty rather than null.
 */
package com.yd.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One self-served (S2S) ad as the server describes it: its creative, its click action and the
 * tracking URLs fired at each step. Serializable: DownloadService receives it as an extra.
 */
public class AdInfoPoJo implements Serializable {

    /**
     * Each list holds tracking URLs that may contain the macros CommReportHelper replaces; an
     * empty list sends nothing.
     */
    public List<String> impress_notice_urls = new ArrayList<>();
    public List<String> click_notice_urls = new ArrayList<>();
    public List<String> before_impress_notice_urls = new ArrayList<>();
    public List<String> download_notice_urls = new ArrayList<>();
    public List<String> download_start_notice_urls = new ArrayList<>();
    public List<String> install_notice_urls = new ArrayList<>();
    public List<String> deeplink_notice_urls = new ArrayList<>();
    public List<String> start_deeplink_urls = new ArrayList<>();
    public List<String> end_deeplink_urls = new ArrayList<>();
    public List<String> playing_start_notice_urls = new ArrayList<>();
    public List<String> playing_end_notice_urls = new ArrayList<>();
    public List<String> playing_skip_notice_urls = new ArrayList<>();
    public List<String> playing_close_notice_urls = new ArrayList<>();
    public List<String> playing_parse_notice_urls = new ArrayList<>();
    public List<String> playing_continue_notice_urls = new ArrayList<>();
    public List<String> playing_quiet_notice_urls = new ArrayList<>();
    public List<String> playing_full_notice_urls = new ArrayList<>();

    public int relation_target;
    public int inventory_source;
    public int width;
    public int height;
    public int skip;
    public int skip_time;

    // where the ad was clicked: relative to its view, and on the screen
    public float r_pos_x;
    /**
     * r_pos_x/r_pos_y are truncated to int when they fill __RE_X__/__RE_Y__.
     */
    public float r_pos_y;
    /**
     * a_pos_x/a_pos_y fill both the __DOWN_* and the __UP_* macros in macroReplace; up_x/up_y are
     * not read there.
     */
    public int a_pos_x;
    public int a_pos_y;
    public int up_x;
    public int up_y;

    public String adtype = "";
    public String adid = "";
    public String creative_type = "";
    public String ac_type = "";
    public String click_position = "";
    public String app_package = "";
    public String app_size = "";
    public String htmlStr = "";
    public String description = "";
    public String img_url = "";
    public String click_url = "";
    public String deep_url = "";
    public String title = "";
    public String logo_icon = "";
    public String wxAppId = "";
    public String miniProgramOriginId = "";
    public String miniPath = "";
    public String video_url = "";
    public String button = "";
    public String ad_logo = "";
    public String ad_text = "";
}
