package com.lorrezo.android.mist.core.ui;

public final class R
{

    private R()
    {
    }

    public static final class drawable
    {

        private drawable()
        {
        }

        public static final int title_bar_back_btn = 2131231375;
        public static final int title_bar_back_btn_bg_selector = 2131231376;
        public static final int title_bar_back_btn_press = 2131231377;
        public static final int title_bar_back_btn_selector = 2131231378;
        public static final int title_bar_more_btn_selector = 2131231379;
        public static final int titlebar_bg = 2131231381;
        public static final int titlebar_more_normal = 2131231383;
        public static final int titlebar_more_press = 2131231384;

    }

    public static final class id
    {

        private id()
        {
        }

        public static final int cover = 2131296502;
        public static final int head = 2131296627;
        public static final int page_container = 2131296921;
        public static final int scroll_view_old_scroll_x = 2131297069;
        public static final int scroll_view_old_scroll_y = 2131297070;
        public static final int scroll_view_scroll_into_view = 2131297071;
        public static final int scroll_view_scroll_left = 2131297072;
        public static final int scroll_view_scroll_top = 2131297073;
        public static final int scroll_view_scroll_x = 2131297074;
        public static final int scroll_view_scroll_y = 2131297075;
        public static final int title_bar_back_button = 2131297227;
        public static final int title_bar_more_button = 2131297228;
        public static final int title_bar_progress = 2131297229;
        public static final int title_bar_sub_title = 2131297230;
        public static final int title_bar_title = 2131297231;
        public static final int title_center = 2131297232;
        public static final int title_center_container = 2131297233;
        public static final int title_left = 2131297237;
        public static final int title_right = 2131297238;
        public static final int view_click_handle_time = 2131297444;
        public static final int view_clickable = 2131297445;
        public static final int view_has_click_handler = 2131297449;
        public static final int view_last_animation = 2131297450;
        public static final int view_long_clickable = 2131297451;
        public static final int view_move_detector = 2131297453;
        public static final int view_on_click_listener = 2131297455;
        public static final int view_on_long_click_listener = 2131297456;
        public static final int view_on_touch_listener = 2131297457;

    }

    public static final class layout
    {

        private layout()
        {
        }

        public static final int activity_mist_list_page = 2131492901;
        public static final int activity_mist_simple_page = 2131492902;
        public static final int title_bar = 2131493232;
    }

}
