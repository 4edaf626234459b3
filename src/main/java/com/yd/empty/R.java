package com.yd.empty;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int arc_direction;
        public static final int arc_end_color;
        public static final int arc_height;
        public static final int arc_start_color;
        public static final int banner_default_image;
        public static final int delay_time;
        public static final int indicator_drawable_selected;
        public static final int indicator_drawable_unselected;
        public static final int indicator_height;
        public static final int indicator_margin;
        public static final int indicator_padding;
        public static final int indicator_width;
        public static final int is_auto_play;
        public static final int is_loop;
        public static final int page_left_margin;
        public static final int page_right_margin;
        public static final int scroll_time;
        public static final int title_background;
        public static final int title_height;
        public static final int title_textcolor;
        public static final int title_textsize;
        static {
            arc_direction = 0x7f04004b;
            arc_end_color = 0x7f04004c;
            arc_height = 0x7f04004d;
            arc_start_color = 0x7f04004e;
            banner_default_image = 0x7f04005d;
            delay_time = 0x7f0400de;
            indicator_drawable_selected = 0x7f04013b;
            indicator_drawable_unselected = 0x7f04013c;
            indicator_height = 0x7f04013d;
            indicator_margin = 0x7f04013e;
            indicator_padding = 0x7f04013f;
            indicator_width = 0x7f040140;
            is_auto_play = 0x7f040144;
            is_loop = 0x7f040145;
            page_left_margin = 0x7f0401e8;
            page_right_margin = 0x7f0401e9;
            scroll_time = 0x7f040330;
            title_background = 0x7f0403eb;
            title_height = 0x7f0403ec;
            title_textcolor = 0x7f0403ed;
            title_textsize = 0x7f0403ee;
        }
    }

    public static final class drawable {
        private drawable() {}
        public static final int gdt_btn_bg_corner_orange = 0x7f08010a;
        public static final int hl_btn_bg_corner_orange;
        public static final int ms_black_background;
        public static final int ms_gray_radius;
        public static final int ms_no_banner;
        public static final int ms_white_radius;
        public static final int s2s_activity_reward_video_adinfo_bg;
        public static final int s2s_activity_reward_video_adinfo_btn;
        public static final int s2s_activity_reward_video_countdown_mask;
        public static final int s2s_activity_reward_video_skip_mask;
        public static final int s2s_template_go_btn_bg;
        static {
            hl_btn_bg_corner_orange = 0x7f080123;
            ms_black_background = 0x7f0801ae;
            ms_gray_radius = 0x7f0801af;
            ms_no_banner = 0x7f0801b0;
            ms_white_radius = 0x7f0801b1;
            s2s_activity_reward_video_adinfo_bg = 0x7f0803c7;
            s2s_activity_reward_video_adinfo_btn = 0x7f0803c8;
            s2s_activity_reward_video_countdown_mask = 0x7f0803c9;
            s2s_activity_reward_video_skip_mask = 0x7f0803ca;
            s2s_template_go_btn_bg = 0x7f0803cb;
        }
    }

    public static final class id {
        private id() {}
        public static final int action = 0x7f090082;
        public static final int ad_info_container;
        public static final int banner;
        public static final int bannerArcView;
        public static final int bannerContainer;
        public static final int bannerDefaultImage;
        public static final int bannerTitle;
        public static final int bannerViewPager;
        public static final int btn_download;
        public static final int circleIndicator;
        public static final int custom_container = 0x7f0900fe;
        public static final int desc = 0x7f090101;
        public static final int down;
        public static final int download_size = 0x7f090113;
        public static final int download_status = 0x7f090114;
        public static final int download_success = 0x7f090115;
        public static final int download_success_size = 0x7f090116;
        public static final int download_success_status = 0x7f090117;
        public static final int download_text = 0x7f090118;
        public static final int gdt_media_view;
        public static final int icon;
        public static final int image2;
        public static final int indicatorInside;
        public static final int ll_container;
        public static final int ll_text;
        public static final int logo;
        public static final int mintegral_mediaview_adchoice;
        public static final int native_ad_container;
        public static final int numIndicator;
        public static final int numIndicatorInside;
        public static final int rl_image;
        public static final int root = 0x7f090359;
        public static final int s2s_activity_reward_video_ad_logo_imageview;
        public static final int s2s_activity_reward_video_ad_text_textview;
        public static final int s2s_activity_reward_video_adinfo_button;
        public static final int s2s_activity_reward_video_adinfo_container_relativelayout;
        public static final int s2s_activity_reward_video_adinfo_desc_textview;
        public static final int s2s_activity_reward_video_adinfo_logo_imageview;
        public static final int s2s_activity_reward_video_adinfo_title_textview;
        public static final int s2s_activity_reward_video_close_imageview;
        public static final int s2s_activity_reward_video_duration_countdown_textview;
        public static final int s2s_activity_reward_video_skip_textview;
        public static final int s2s_activity_reward_video_videoview;
        public static final int s2s_template_view_img_imageview;
        public static final int s2s_template_view_left_img_right_word_description_textview;
        public static final int s2s_template_view_left_img_right_word_img_imageview;
        public static final int s2s_template_view_left_img_right_word_logo_imageview;
        public static final int s2s_template_view_left_img_right_word_title_textview;
        public static final int s2s_template_view_top_word_bottom_img_with_btn_description_textview;
        public static final int s2s_template_view_top_word_bottom_img_with_btn_go_textview;
        public static final int s2s_template_view_top_word_bottom_img_with_btn_img_imageview;
        public static final int s2s_template_view_top_word_bottom_img_with_btn_logo_imageview;
        public static final int s2s_template_view_top_word_bottom_img_with_btn_title_textview;
        public static final int text_desc;
        public static final int text_title;
        public static final int titleView;
        public static final int tv_desc;
        public static final int tv_title;
        public static final int up;
        static {
            ad_info_container  = 0x7f090098;
            banner = 0x7f0900af;
            bannerArcView = 0x7f0900b0;
            bannerContainer = 0x7f0900b1;
            bannerDefaultImage = 0x7f0900b2;
            bannerTitle = 0x7f0900b3;
            bannerViewPager = 0x7f0900b4;
            btn_download = 0x7f0900d5;
            circleIndicator = 0x7f0900ec;
            down = 0x7f090111;
            gdt_media_view = 0x7f09013f;
            icon = 0x7f09015b;
            image2 = 0x7f090160;
            indicatorInside = 0x7f090171;
            ll_container = 0x7f0901b1;
            ll_text = 0x7f0901c4;
            logo = 0x7f0901cd;
            mintegral_mediaview_adchoice = 0x7f0901db;
            native_ad_container = 0x7f0901e8;
            numIndicator = 0x7f0901f1;
            numIndicatorInside = 0x7f0901f2;
            rl_image = 0x7f09034f;
            s2s_activity_reward_video_ad_logo_imageview = 0x7f090374;
            s2s_activity_reward_video_ad_text_textview = 0x7f090375;
            s2s_activity_reward_video_adinfo_button = 0x7f090376;
            s2s_activity_reward_video_adinfo_container_relativelayout = 0x7f090377;
            s2s_activity_reward_video_adinfo_desc_textview = 0x7f090378;
            s2s_activity_reward_video_adinfo_logo_imageview = 0x7f090379;
            s2s_activity_reward_video_adinfo_title_textview = 0x7f09037a;
            s2s_activity_reward_video_close_imageview = 0x7f09037b;
            s2s_activity_reward_video_duration_countdown_textview = 0x7f09037c;
            s2s_activity_reward_video_skip_textview = 0x7f09037d;
            s2s_activity_reward_video_videoview = 0x7f09037e;
            s2s_template_view_img_imageview = 0x7f09037f;
            s2s_template_view_left_img_right_word_description_textview = 0x7f090380;
            s2s_template_view_left_img_right_word_img_imageview = 0x7f090381;
            s2s_template_view_left_img_right_word_logo_imageview = 0x7f090382;
            s2s_template_view_left_img_right_word_title_textview = 0x7f090383;
            s2s_template_view_top_word_bottom_img_with_btn_description_textview = 0x7f090384;
            s2s_template_view_top_word_bottom_img_with_btn_go_textview = 0x7f090385;
            s2s_template_view_top_word_bottom_img_with_btn_img_imageview = 0x7f090386;
            s2s_template_view_top_word_bottom_img_with_btn_logo_imageview = 0x7f090387;
            s2s_template_view_top_word_bottom_img_with_btn_title_textview = 0x7f090388;
            text_desc = 0x7f0903e1;
            text_title = 0x7f0903e4;
            titleView = 0x7f0903f1;
            tv_desc = 0x7f0904a9;
            tv_title = 0x7f0904d5;
            up = 0x7f0904e6;
        }
    }

    public static final class layout {
        private layout() {}
        public static final int empty_download_notification_layout = 0x7f0c004a;
        public static final int empty_item_slide_banner;
        public static final int empty_item_slide_default;
        public static final int empty_view_slide_banner;
        public static final int empty_view_slide_image;
        public static final int gdt_draw_video_layout;
        public static final int hl_draw_video_layout;
        public static final int ms_banner;
        public static final int s2s_activity_reward_video;
        public static final int s2s_template_view_img;
        public static final int s2s_template_view_left_img_right_word;
        public static final int s2s_template_view_top_word_bottom_img_with_btn;
        static {
            empty_item_slide_banner = 0x7f0c004b;
            empty_item_slide_default = 0x7f0c004c;
            empty_view_slide_banner = 0x7f0c004d;
            empty_view_slide_image = 0x7f0c004e;
            gdt_draw_video_layout = 0x7f0c0069;
            hl_draw_video_layout = 0x7f0c006a;
            ms_banner = 0x7f0c0078;
            s2s_activity_reward_video = 0x7f0c013e;
            s2s_template_view_img = 0x7f0c013f;
            s2s_template_view_left_img_right_word = 0x7f0c0140;
            s2s_template_view_top_word_bottom_img_with_btn = 0x7f0c0141;
        }
    }

    public static final class mipmap {
        private mipmap() {}
        public static final int empty_icon_ad = 0x7f0e0008;
        public static final int empty_icon_no_slide_data = 0x7f0e0009;
        public static final int empty_icon_select = 0x7f0e000a;
        public static final int empty_icon_unselect = 0x7f0e000b;
        public static final int s2s_reward_video_ic;
        public static final int s2s_template_ad_logo_ic;
        public static final int s2s_template_close_ic;
        public static final int s2s_template_img_default_bg;
        static {
            s2s_reward_video_ic = 0x7f0e000e;
            s2s_template_ad_logo_ic = 0x7f0e000f;
            s2s_template_close_ic = 0x7f0e0010;
            s2s_template_img_default_bg = 0x7f0e0011;
        }
    }

    public static final class raw {
        private raw() {}
        public static final int keep;
        static {
            keep = 0x7f0f0005;
        }
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] msBanner;
        public static final int msBanner_arc_direction;
        public static final int msBanner_arc_end_color;
        public static final int msBanner_arc_height;
        public static final int msBanner_arc_start_color;
        public static final int msBanner_banner_default_image;
        public static final int msBanner_delay_time;
        public static final int msBanner_indicator_drawable_selected;
        public static final int msBanner_indicator_drawable_unselected;
        public static final int msBanner_indicator_height;
        public static final int msBanner_indicator_margin;
        public static final int msBanner_indicator_padding;
        public static final int msBanner_indicator_width;
        public static final int msBanner_is_auto_play;
        public static final int msBanner_is_loop;
        public static final int msBanner_page_left_margin;
        public static final int msBanner_page_right_margin;
        public static final int msBanner_scroll_time;
        public static final int msBanner_title_background;
        public static final int msBanner_title_height;
        public static final int msBanner_title_textcolor;
        public static final int msBanner_title_textsize;
        static {
            msBanner_arc_direction = 0;
            msBanner_arc_end_color = 1;
            msBanner_arc_height = 2;
            msBanner_arc_start_color = 3;
            msBanner_banner_default_image = 4;
            msBanner_delay_time = 5;
            msBanner_indicator_drawable_selected = 6;
            msBanner_indicator_drawable_unselected = 7;
            msBanner_indicator_height = 8;
            msBanner_indicator_margin = 9;
            msBanner_indicator_padding = 10;
            msBanner_indicator_width = 11;
            msBanner_is_auto_play = 12;
            msBanner_is_loop = 13;
            msBanner_page_left_margin = 14;
            msBanner_page_right_margin = 15;
            msBanner_scroll_time = 16;
            msBanner_title_background = 17;
            msBanner_title_height = 18;
            msBanner_title_textcolor = 19;
            msBanner_title_textsize = 20;
            msBanner = new int[]{0x7f04004b, 0x7f04004c, 0x7f04004d, 0x7f04004e, 0x7f04005d, 0x7f0400de, 0x7f04013b, 0x7f04013c, 0x7f04013d, 0x7f04013e, 0x7f04013f, 0x7f040140, 0x7f040144, 0x7f040145, 0x7f0401e8, 0x7f0401e9, 0x7f040330, 0x7f0403eb, 0x7f0403ec, 0x7f0403ed, 0x7f0403ee};
        }
    }

    public static final class xml {
        private xml() {}
        public static final int ad_network_config = 0x7f130000;
        public static final int ad_tt_file_paths = 0x7f130001;
        public static final int ad_update_apk_paths = 0x7f130002;
        public static final int mtg_provider_paths;
        public static final int sigmob_provider_paths = 0x7f130009;
        public static final int update_apk_paths;
        static {
            mtg_provider_paths = 0x7f130006;
            update_apk_paths = 0x7f13000a;
        }
    }
}
