package com.taobao.update.soloader;

public final class R {
    private R() {}
    public static final class anim {
        public static final int dialog_main_hide_amination=0x7f01002a;
        public static final int dialog_main_show_amination=0x7f01002b;
        public static final int dialog_root_hide_amin=0x7f01002c;
        public static final int dialog_root_show_amin=0x7f01002d;
        private anim() {}
    }
    public static final class attr {
        public static final int cardBackgroundColor=0x7f040083;
        public static final int cardCornerRadius=0x7f040084;
        public static final int cardElevation=0x7f040085;
        public static final int cardMaxElevation=0x7f040087;
        public static final int cardPreventCornerOverlap=0x7f040088;
        public static final int cardUseCompatPadding=0x7f040089;
        public static final int contentPadding=0x7f0400ee;
        public static final int contentPaddingBottom=0x7f0400ef;
        public static final int contentPaddingLeft=0x7f0400f0;
        public static final int contentPaddingRight=0x7f0400f1;
        public static final int contentPaddingTop=0x7f0400f2;
        private attr() {}
    }
    public static final class color {
        public static final int B_A=0x7f060000;
        public static final int C_white=0x7f060003;
        public static final int E_black_light_3=0x7f060004;
        public static final int F_black_light_4=0x7f060005;
        public static final int G=0x7f060006;
        public static final int G_black_light_5=0x7f060007;
        public static final int H_orange_light_1=0x7f060008;
        public static final int K_black_light_6=0x7f060009;
        public static final int T=0x7f06000a;
        public static final int cardview_dark_background=0x7f0600da;
        public static final int cardview_light_background=0x7f0600db;
        public static final int cardview_shadow_end_color=0x7f0600dc;
        public static final int cardview_shadow_start_color=0x7f0600dd;
        public static final int orange=0x7f0601ad;
        public static final int thumbColor=0x7f0601cf;
        public static final int transparent=0x7f0601d2;
        private color() {}
    }
    public static final class dimen {
        public static final int cardview_compat_inset_shadow=0x7f0700e1;
        public static final int cardview_default_elevation=0x7f0700e2;
        public static final int cardview_default_radius=0x7f0700e3;
        private dimen() {}
    }
    public static final class drawable {
        public static final int background_transparent=0x7f080077;
        public static final int bundle_bg=0x7f080095;
        public static final int button=0x7f080096;
        public static final int button_bg_gray=0x7f080097;
        public static final int button_bg_normal=0x7f080098;
        public static final int button_text_normal=0x7f080099;
        public static final int cancel=0x7f08009a;
        public static final int checkbox=0x7f08009e;
        public static final int checkbox_locked=0x7f08009f;
        public static final int checkbox_locked_unchecked=0x7f0800a0;
        public static final int checkbox_normal=0x7f0800a1;
        public static final int checkbox_on=0x7f0800a2;
        public static final int custorm_button=0x7f0800c9;
        public static final int dialog_background=0x7f0800d3;
        public static final int progress=0x7f080208;
        public static final int progress_bg=0x7f080209;
        public static final int progress_drawable=0x7f08020a;
        public static final int progress_horizontal_bg=0x7f08020b;
        public static final int shape_button_gray_dw=0x7f080228;
        public static final int shape_button_gray_nm=0x7f080229;
        public static final int shape_button_normal_ds=0x7f08022a;
        public static final int shape_button_normal_dw=0x7f08022b;
        public static final int shape_button_normal_gray_dw=0x7f08022c;
        public static final int shape_button_normal_gray_nm=0x7f08022d;
        public static final int shape_button_normal_nm=0x7f08022e;
        public static final int update_logo=0x7f0802a0;
        private drawable() {}
    }
    public static final class id {
        public static final int card_view=0x7f0900bf;
        public static final int close_btn=0x7f0900db;
        public static final int downloadBar=0x7f09011b;
        public static final int downloadImage=0x7f09011c;
        public static final int downloadText=0x7f09011d;
        public static final int image_button=0x7f09018d;
        public static final int line=0x7f090208;
        public static final int message_scrollView=0x7f09024c;
        public static final int pb1=0x7f0902a5;
        public static final int shape_bacground=0x7f09034b;
        public static final int text_content=0x7f0903b7;
        public static final int text_title=0x7f0903bb;
        public static final int title_image=0x7f0903d3;
        public static final int tvUpdatePercent=0x7f0903fa;
        public static final int update_button_accept=0x7f090485;
        public static final int update_button_cancel=0x7f090486;
        public static final int update_contentDialog=0x7f090487;
        public static final int update_dialog_content=0x7f090488;
        public static final int update_dialog_rootView=0x7f090489;
        public static final int update_message=0x7f09048a;
        public static final int update_rootDialog=0x7f09048b;
        public static final int update_title=0x7f09048c;
        private id() {}
    }
    public static final class layout {
        public static final int custom_update_dialog=0x7f0c0048;
        public static final int update_coerce=0x7f0c017b;
        public static final int update_dialog=0x7f0c017c;
        public static final int update_notification=0x7f0c017d;
        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f0f0031;
        public static final int atlasdd_deploy_sucess_tip=0x7f0f0033;
        public static final int confirm_forceupdate_cancel=0x7f0f0073;
        public static final int confirm_forceupdate_install=0x7f0f0074;
        public static final int confirm_install_hint=0x7f0f0075;
        public static final int confirm_install_hint1=0x7f0f0076;
        public static final int dialog_message_update_newversion=0x7f0f007d;
        public static final int dialog_title_update_progress=0x7f0f007f;
        public static final int exit=0x7f0f0084;
        public static final int install=0x7f0f00da;
        public static final int notice_errorupdate=0x7f0f0114;
        public static final int notice_noupdate=0x7f0f0115;
        public static final int notice_undercapacity=0x7f0f0116;
        public static final int notice_update_app=0x7f0f0117;
        public static final int notice_update_checking=0x7f0f0118;
        public static final int notice_update_err_io=0x7f0f0119;
        public static final int notice_update_err_md5=0x7f0f011a;
        public static final int notice_update_err_network=0x7f0f011b;
        public static final int notice_update_err_nonetwork=0x7f0f011c;
        public static final int notice_update_err_url=0x7f0f011d;
        public static final int notice_update_service_err=0x7f0f011e;
        public static final int updata_lephone_text=0x7f0f016c;
        public static final int updata_shakira_text=0x7f0f016d;
        public static final int update_no_network=0x7f0f016e;
        public static final int update_no_sdcard=0x7f0f016f;
        public static final int update_no_sdcard_space=0x7f0f0170;
        public static final int update_notification_downloading=0x7f0f0171;
        public static final int update_notification_error=0x7f0f0172;
        public static final int update_notification_fail=0x7f0f0173;
        public static final int update_notification_finish=0x7f0f0174;
        public static final int update_notification_start=0x7f0f0175;
        private string() {}
    }
    public static final class style {
        public static final int Base_CardView=0x7f100016;
        public static final int CardView=0x7f1000e5;
        public static final int CardView_Dark=0x7f1000e6;
        public static final int CardView_Light=0x7f1000e7;
        private style() {}
    }
    public static final class styleable {
        public static final int[] CardView={android.R.attr.minWidth, android.R.attr.minHeight, com.taobao.update.soloader.R.attr.cardBackgroundColor, com.taobao.update.soloader.R.attr.cardCornerRadius, com.taobao.update.soloader.R.attr.cardElevation, com.taobao.update.soloader.R.attr.cardMaxElevation, com.taobao.update.soloader.R.attr.cardPreventCornerOverlap, com.taobao.update.soloader.R.attr.cardUseCompatPadding, com.taobao.update.soloader.R.attr.contentPadding, com.taobao.update.soloader.R.attr.contentPaddingBottom, com.taobao.update.soloader.R.attr.contentPaddingLeft, com.taobao.update.soloader.R.attr.contentPaddingRight, com.taobao.update.soloader.R.attr.contentPaddingTop};
        public static final int CardView_android_minHeight=1;
        public static final int CardView_android_minWidth=0;
        public static final int CardView_cardBackgroundColor=2;
        public static final int CardView_cardCornerRadius=3;
        public static final int CardView_cardElevation=4;
        public static final int CardView_cardMaxElevation=5;
        public static final int CardView_cardPreventCornerOverlap=6;
        public static final int CardView_cardUseCompatPadding=7;
        public static final int CardView_contentPadding=8;
        public static final int CardView_contentPaddingBottom=9;
        public static final int CardView_contentPaddingLeft=10;
        public static final int CardView_contentPaddingRight=11;
        public static final int CardView_contentPaddingTop=12;
        private styleable() {}
    }
}
