package com.lorrezo.android.mist.core.api;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int scroll_view_old_scroll_x = 0x7f09032d;
        public static final int scroll_view_old_scroll_y = 0x7f09032e;
        public static final int scroll_view_scroll_into_view = 0x7f09032f;
        public static final int scroll_view_scroll_left = 0x7f090330;
        public static final int scroll_view_scroll_top = 0x7f090331;
        public static final int scroll_view_scroll_x = 0x7f090332;
        public static final int scroll_view_scroll_y = 0x7f090333;

        public static final int view_click_handle_time;
        public static final int view_clickable;
        public static final int view_has_click_handler;
        public static final int view_last_animation;
        public static final int view_long_clickable;
        public static final int view_move_detector;
        public static final int view_on_click_listener;
        public static final int view_on_long_click_listener;
        public static final int view_on_touch_listener;

        private id() {
        }

        static {
            view_click_handle_time = 0x7f0904a4;
            view_clickable = 0x7f0904a5;
            view_has_click_handler = 0x7f0904a9;
            view_last_animation = 0x7f0904aa;
            view_long_clickable = 0x7f0904ab;
            view_move_detector = 0x7f0904ad;
            view_on_click_listener = 0x7f0904af;
            view_on_long_click_listener = 0x7f0904b0;
            view_on_touch_listener = 0x7f0904b1;
        }
    }

}
