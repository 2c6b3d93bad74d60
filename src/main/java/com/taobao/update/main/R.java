package com.taobao.update.main;

/**
 * 即时补丁升级的界面包 请与com.taobao.update.instantpatch中的R保持完全一致
 */
public final class R {
    private R() {}

    public static final class anim {
        public static final int dialog_main_hide_amination = 2130772010;
        public static final int dialog_main_show_amination = 2130772011;
        public static final int dialog_root_hide_amin = 2130772012;
        public static final int dialog_root_show_amin = 2130772013;

        private anim() {}
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968707;
        public static final int cardCornerRadius = 2130968708;
        public static final int cardElevation = 2130968709;
        public static final int cardMaxElevation = 2130968711;
        public static final int cardPreventCornerOverlap = 2130968712;
        public static final int cardUseCompatPadding = 2130968713;
        public static final int contentPadding = 2130968814;
        public static final int contentPaddingBottom = 2130968815;
        public static final int contentPaddingLeft = 2130968816;
        public static final int contentPaddingRight = 2130968817;
        public static final int contentPaddingTop = 2130968818;

        private attr() {}
    }

    public static final class color {
        public static final int B_A = 2131099648;
        public static final int C_white = 2131099651;
        public static final int E_black_light_3 = 2131099652;
        public static final int F_black_light_4 = 2131099653;
        public static final int G = 2131099654;
        public static final int G_black_light_5 = 2131099655;
        public static final int H_orange_light_1 = 2131099656;
        public static final int K_black_light_6 = 2131099657;
        public static final int T = 2131099658;
        public static final int cardview_dark_background = 2131099866;
        public static final int cardview_light_background = 2131099867;
        public static final int cardview_shadow_end_color = 2131099868;
        public static final int cardview_shadow_start_color = 2131099869;
        public static final int orange = 2131100077;
        public static final int thumbColor = 2131100111;
        public static final int transparent = 2131100114;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165409;
        public static final int cardview_default_elevation = 2131165410;
        public static final int cardview_default_radius = 2131165411;

        private dimen() {}
    }

    public static final class drawable {
        public static final int background_transparent = 2131230839;
        public static final int bundle_bg = 2131230869;
        public static final int button = 2131230870;
        public static final int button_bg_gray = 2131230871;
        public static final int button_bg_normal = 2131230872;
        public static final int button_text_normal = 2131230873;
        public static final int cancel = 2131230874;
        public static final int checkbox = 2131230878;
        public static final int checkbox_locked = 2131230879;
        public static final int checkbox_locked_unchecked = 2131230880;
        public static final int checkbox_normal = 2131230881;
        public static final int checkbox_on = 2131230882;
        public static final int custorm_button = 2131230921;
        public static final int dialog_background = 2131230931;
        public static final int progress = 2131231240;
        public static final int progress_bg = 2131231241;
        public static final int progress_drawable = 2131231242;
        public static final int progress_horizontal_bg = 2131231243;
        public static final int shape_button_gray_dw = 2131231272;
        public static final int shape_button_gray_nm = 2131231273;
        public static final int shape_button_normal_ds = 2131231274;
        public static final int shape_button_normal_dw = 2131231275;
        public static final int shape_button_normal_gray_dw = 2131231276;
        public static final int shape_button_normal_gray_nm = 2131231277;
        public static final int shape_button_normal_nm = 2131231278;
        public static final int update_logo = 2131231392;

        private drawable() {}
    }

    public static final class id {
        public static final int card_view = 2131296447;
        public static final int close_btn = 2131296475;
        public static final int downloadBar = 2131296539;
        public static final int downloadImage = 2131296540;
        public static final int downloadText = 2131296541;
        public static final int image_button = 2131296653;
        public static final int line = 2131296776;
        public static final int message_scrollView = 2131296844;
        public static final int pb1 = 2131296933;
        public static final int shape_bacground = 2131297099;
        public static final int text_content = 2131297207;
        public static final int text_title = 2131297211;
        public static final int title_image = 2131297235;
        public static final int tvUpdatePercent = 2131297274;
        public static final int update_button_accept = 2131297413;
        public static final int update_button_cancel = 2131297414;
        public static final int update_contentDialog = 2131297415;
        public static final int update_dialog_content = 2131297416;
        public static final int update_dialog_rootView = 2131297417;
        public static final int update_message = 2131297418;
        public static final int update_rootDialog = 2131297419;
        public static final int update_title = 2131297420;

        private id() {}
    }

    public static final class layout {
        public static final int custom_update_dialog = 2131492936;
        public static final int update_coerce = 2131493243;
        public static final int update_dialog = 2131493244;
        public static final int update_notification = 2131493245;

        private layout() {}
    }

    public static final class string {
        public static final int atlasdd_deploy_sucess_tip = 2131689523;
        public static final int confirm_forceupdate_cancel;
        public static final int confirm_forceupdate_install;
        public static final int confirm_install_hint = 2131689589;
        public static final int confirm_install_hint1;
        public static final int dialog_message_update_newversion = 2131689597;
        public static final int dialog_title_update_progress = 2131689599;
        public static final int exit = 2131689604;
        public static final int install = 2131689690;
        public static final int notice_errorupdate;
        public static final int notice_noupdate;
        public static final int notice_undercapacity = 2131689750;
        public static final int notice_update_app = 2131689751;
        public static final int notice_update_checking = 2131689752;
        public static final int notice_update_err_io = 2131689753;
        public static final int notice_update_err_md5 = 2131689754;
        public static final int notice_update_err_network = 2131689755;
        public static final int notice_update_err_nonetwork;
        public static final int notice_update_err_url = 2131689757;
        public static final int notice_update_service_err = 2131689758;
        public static final int updata_lephone_text = 2131689836;
        public static final int updata_shakira_text = 2131689837;
        public static final int update_no_network = 2131689838;
        public static final int update_no_sdcard = 2131689839;
        public static final int update_no_sdcard_space;
        public static final int update_notification_downloading = 2131689841;
        public static final int update_notification_error = 2131689842;
        public static final int update_notification_fail = 2131689843;
        public static final int update_notification_finish;
        public static final int update_notification_start = 2131689845;

        // assigned at class init, so these ids are not inlined as compile-time constants
        static {
            confirm_forceupdate_cancel = 2131689587;
            confirm_forceupdate_install = 2131689588;
            confirm_install_hint1 = 2131689590;
            notice_errorupdate = 2131689748;
            notice_noupdate = 2131689749;
            notice_update_err_nonetwork = 2131689756;
            update_no_sdcard_space = 2131689840;
            update_notification_finish = 2131689844;
        }

        private string() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131755030;
        public static final int CardView = 2131755237;
        public static final int CardView_Dark = 2131755238;
        public static final int CardView_Light = 2131755239;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CardView = new int[] { android.R.attr.minWidth,
            android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius,
            R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop };

        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {}
    }
}
