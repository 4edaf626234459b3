/*
 * Shared constants for the ad SDK: format suffixes, report notice codes, ad type and report type
 * codes, third-party SDK prefixes, debug dot event names, server endpoints, download keys,
 * deep-link outcome codes and the SDK version header pair. Every value is a compile-time constant
 * held in a nested class, so Java inlines it into the classes that use it, and those classes must
 * be recompiled after a change.
 */
package com.yd.common.util;

public class CommConstant {
    /**
     * Any endsWith check against VIDEO_SUFFIX also matches DRAW_VIDEO_SUFFIX, because
     * "_draw_video" ends with "_video".
     */
    public final static String VIDEO_SUFFIX = "_video";
    public final static String BANNER_SUFFIX = "_banner";
    public final static String NATIVE_SUFFIX = "_native";
    public final static String INTERSTITIAL_SUFFIX = "_interstitial";
    public final static String SPREAD_SUFFIX = "_spread";
    public final static String SCREEN_SUFFIX = "_screen";
    public final static String ICON_SUFFIX = "_icon";
    public final static String TEMPLATE_SUFFIX = "_template";
    public final static String CONTENT_SUFFIX = "_content";
    public final static String DRAW_VIDEO_SUFFIX = "_draw_video";

    /**
     * ApkUtils sends REPORT_INSTALL_NOTICE (6) after it starts the installer.
     * REPORT_DOWNLOAD_START_NOTICE shares the value 4 with ReportType.VALID_EXPOSURE, so codes
     * from the two groups cannot be told apart by value alone.
     */
    public final static int REPORT_DOWNLOAD_START_NOTICE = 4;
    public final static int REPORT_DOWNLOAD_NOTICE = 5;
    public final static int REPORT_INSTALL_NOTICE = 6;

    public final static String LOGO_URL = "http://static.adserver.example/ad.png";
    public final static String CLOSE_HMT = "close_HMT";
    public final static String CLOSE_ADVENTRY = "close_ADVEntry";

    public static class Orientation {
        public final static int VERTICAL = 1;
        public final static int HORIZONTAL = 2;
    }

    public static class AdType {
        /**
         * These are codes, not ordinals: the values are sparse (1, 2, 3, 5, 7, 8, 10, 12, 13 and
         * 99), so they cannot index an array or be walked as a range.
         */
        public final static int BANNER = 1;
        public final static int SCREEN = 99;
        public final static int INTERSTITIAL = 2;
        public final static int FLOW = 3;
        public final static int SPREAD = 7;
        public final static int REWARD_VIDEO = 5;
        public final static int TEMPLATE = 10;
        public final static int ICON = 8;
        public final static int DRAW_VIDEO = 12;
        public final static int FULL_VIDEO = 13;
    }

    public static class ReportType {
        public final static int REQUEST = 0;
        public final static int DISPLAY = 1;
        public final static int CLICK = 2;
        public final static int ERROR = 3;
        public final static int VALID_EXPOSURE = 4;
    }

    public static class PreFixSDK {
        /**
         * Prefixes are kept as strings, so comparisons need equals rather than ==; all thirteen
         * values are distinct.
         */
        public final static String BAIDU = "203";
        public final static String GDT = "201";
        public final static String TOUTIAO = "202";
        public final static String XIAOMI = "204";
        public final static String YUMI = "205";
        public final static String SHANHU = "206";
        public final static String HUILIANG = "207";
        public final static String TUIA = "208";
        public final static String FENGFEI = "209";
        public final static String ADMOB = "101";
        public final static String FACEBOOK = "102";
        public final static String SIGMOB = "210";
        public final static String KUAISHOU = "211";
    }

    public static class Dot {
        public final static String DOT_CONFIG = "dot_config";
        public final static String DOT_REQ_GDT = "dot_req_gdt";
        public final static String DOT_ORIGIN_RES = "dot_origin_res";
        public final static String DOT_UNCIPHER_RES = "dot_uncipher_res";
        public final static String DOT_GDT_SUCCESS = "dot_gdt_success";
        public final static String DOT_GDT_ERROR = "dot_gdt_error";
        public final static String DOT_SELECT_UNION = "dot_select_union";
    }

    public static class API {

        /**
         * HOST_CONFIG, HOST_REPORT and TASK_HOST are private, so outside code sees only the full
         * endpoint strings.
         */
        public final static String ADD_BLACK_LIST = "http://www.adserver.example:8081/yd3/user/black";
        public final static String RM_BLACK_LIST = "http://www.adserver.example:8081/yd3/user/black/remove";

        private final static String HOST_CONFIG = "http://www.adserver.example:8081/";
        /**
         * URL_CONFIG and URL_MVIEW are both built from HOST_CONFIG, so changing that host moves
         * both of them. URL_DOT is the only endpoint built from HOST_REPORT; the other report
         * endpoints spell out their host in full.
         */
        public final static String URL_CONFIG = HOST_CONFIG + "yd3/mediaconfig/v/3";

        public final static String URL_ANALYSE = "https://nr.adserver.example/task/thirdConfigure";

        public final static String NEW_MCLICK = "http://www.adserver.example:8082/log/newMclick/v3";
        public final static String NEW_MIMPR = "http://www.adserver.example:8082/log/newMimpr/v3";
        public final static String NEW_VALID_MIMPR = "http://www.adserver.example:8082/log/newImprEffect/v/3";
        public final static String NEW_ERROR = "http://www.adserver.example:8082/log/newErrorLog/v3";
        public final static String NEW_REQUEST = "http://www.adserver.example:8081/yd3/log/v/3";
        public final static String NEW_DAU = "http://www.adserver.example:8082/log/newDau";


        private final static String HOST_REPORT = "http://www.adserver.example:8082/";
        public final static String URL_MVIEW = HOST_CONFIG + "yd3/mview/v/3";

        private final static String TASK_HOST = "https://nr.adserver.example/";

        public final static String URL_DOT = HOST_REPORT + "log/debug";
    }

    public static class DownloadConstants {
        public final static String APK_DOWNLOAD_URL = "url";
        public final static String REPORT_POJO = "pojo";
    }


    public static class DeepLinkReplaceType {
        public final static int ROUSE_SUCCESS = 1;
        public final static int ROUSE_FAILED = 2;
        public final static int LOAD_H5 = 3;
    }

    public static class SdkVersion {
        /**
         * AdHttpUtils and AdNewHttpUtils send this key and value as a header on their requests.
         */
        public final static String SDK_VERSION_KEY = "sdkVersion";
        public final static String SDK_VERSION_VALUE = "4.29.1";
    }
}
