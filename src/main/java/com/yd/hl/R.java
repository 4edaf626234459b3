package com.yd.hl;

public final class R {
    public final static class layout {
        public final static int hl_draw_video_layout = com.yd.empty.R.layout.hl_draw_video_layout;
    }

    public final static class raw {
        public final static int keep = com.yd.empty.R.raw.keep;
    }

    public final static class drawable {
        public final static int hl_btn_bg_corner_orange = com.yd.empty.R.drawable.hl_btn_bg_corner_orange;
    }

    public final static class id {
        public final static int btn_download = com.yd.empty.R.id.btn_download;
        public final static int ad_info_container = com.yd.empty.R.id.ad_info_container;
        public final static int up = com.yd.empty.R.id.up;
        public final static int gdt_media_view = com.yd.empty.R.id.gdt_media_view;
        public final static int text_title = com.yd.empty.R.id.text_title;
        public final static int text_desc = com.yd.empty.R.id.text_desc;
        public final static int icon = com.yd.empty.R.id.icon;
        public final static int native_ad_container = com.yd.empty.R.id.native_ad_container;
        public final static int mintegral_mediaview_adchoice = com.yd.empty.R.id.mintegral_mediaview_adchoice;
        public final static int logo = com.yd.empty.R.id.logo;
    }

    public final static class xml {
        public final static int mtg_provider_paths = com.yd.empty.R.xml.mtg_provider_paths;
        public final static int update_apk_paths = com.yd.empty.R.xml.update_apk_paths;
    }
}
