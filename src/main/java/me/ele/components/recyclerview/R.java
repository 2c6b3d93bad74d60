package me.ele.components.recyclerview;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int empty_layout = 2130968885;

    public static final int fastScrollEnabled = 2130968927;

    public static final int fastScrollHorizontalThumbDrawable = 2130968928;

    public static final int fastScrollHorizontalTrackDrawable = 2130968929;

    public static final int fastScrollVerticalThumbDrawable = 2130968930;

    public static final int fastScrollVerticalTrackDrawable = 2130968931;

    public static final int font = 2130968938;

    public static final int fontProviderAuthority = 2130968940;

    public static final int fontProviderCerts = 2130968941;

    public static final int fontProviderFetchStrategy = 2130968942;

    public static final int fontProviderFetchTimeout = 2130968943;

    public static final int fontProviderPackage = 2130968944;

    public static final int fontProviderQuery = 2130968945;

    public static final int fontStyle = 2130968948;

    public static final int fontWeight = 2130968950;

    public static final int layoutManager = 2130969029;

    public static final int load_more_layout = 2130969128;

    public static final int main_layout = 2130969132;

    public static final int matProg_barColor = 2130969133;

    public static final int matProg_barSpinCycleTime = 2130969134;

    public static final int matProg_barWidth = 2130969135;

    public static final int matProg_circleRadius = 2130969136;

    public static final int matProg_fillRadius = 2130969137;

    public static final int matProg_linearProgress = 2130969138;

    public static final int matProg_progressIndeterminate = 2130969139;

    public static final int matProg_rimColor = 2130969140;

    public static final int matProg_rimWidth = 2130969141;

    public static final int matProg_spinSpeed = 2130969142;

    public static final int progress_layout = 2130969223;

    public static final int reverseLayout = 2130969267;

    public static final int spanCount = 2130969332;

    public static final int stackFromEnd = 2130969342;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131100074;

    public static final int notification_icon_bg_color = 2131100075;

    public static final int ripple_material_light = 2131100093;

    public static final int secondary_text_default_material_light = 2131100095;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165415;

    public static final int compat_button_inset_vertical_material = 2131165416;

    public static final int compat_button_padding_horizontal_material = 2131165417;

    public static final int compat_button_padding_vertical_material = 2131165418;

    public static final int compat_control_corner_material = 2131165419;

    public static final int fastscroll_default_thickness = 2131165496;

    public static final int fastscroll_margin = 2131165497;

    public static final int fastscroll_minimum_range = 2131165498;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165514;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165515;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165516;

    public static final int notification_action_icon_size = 2131165677;

    public static final int notification_action_text_size = 2131165678;

    public static final int notification_big_circle_margin = 2131165679;

    public static final int notification_content_margin_start = 2131165680;

    public static final int notification_large_icon_height = 2131165681;

    public static final int notification_large_icon_width = 2131165682;

    public static final int notification_main_column_padding_top = 2131165683;

    public static final int notification_media_narrow_margin = 2131165684;

    public static final int notification_right_icon_size = 2131165685;

    public static final int notification_right_side_padding_top = 2131165686;

    public static final int notification_small_icon_background_padding = 2131165687;

    public static final int notification_small_icon_size_as_large = 2131165688;

    public static final int notification_subtext_size = 2131165689;

    public static final int notification_top_pad = 2131165690;

    public static final int notification_top_pad_large_text = 2131165691;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231213;

    public static final int notification_bg = 2131231214;

    public static final int notification_bg_low = 2131231215;

    public static final int notification_bg_low_normal = 2131231216;

    public static final int notification_bg_low_pressed = 2131231217;

    public static final int notification_bg_normal = 2131231218;

    public static final int notification_bg_normal_pressed = 2131231219;

    public static final int notification_icon_background = 2131231220;

    public static final int notification_template_icon_bg = 2131231221;

    public static final int notification_template_icon_low_bg = 2131231222;

    public static final int notification_tile_bg = 2131231223;

    public static final int notify_panel_notification_icon_bg = 2131231224;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131296322;

    public static final int action_divider = 2131296324;

    public static final int action_image = 2131296325;

    public static final int action_text = 2131296331;

    public static final int actions = 2131296333;

    public static final int async = 2131296375;

    public static final int blocking = 2131296395;

    public static final int chronometer = 2131296463;

    public static final int forever = 2131296607;

    public static final int icon = 2131296635;

    public static final int icon_group = 2131296637;

    public static final int id_empty = 2131296640;

    public static final int id_progress = 2131296641;

    public static final int id_recyclerview = 2131296642;

    public static final int id_sticky_container = 2131296643;

    public static final int info = 2131296663;

    public static final int italic = 2131296668;

    public static final int item_touch_helper_previous_elevation = 2131296689;

    public static final int line1 = 2131296777;

    public static final int line3 = 2131296778;

    public static final int normal = 2131296907;

    public static final int notification_background = 2131296908;

    public static final int notification_main_column = 2131296909;

    public static final int notification_main_column_container = 2131296910;

    public static final int pull_note = 2131296963;

    public static final int right_icon = 2131297007;

    public static final int right_side = 2131297008;

    public static final int text = 2131297198;

    public static final int text2 = 2131297199;

    public static final int time = 2131297222;

    public static final int title = 2131297224;

    private id() {
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131361819;

    private integer() {
    }
  }

  public static final class layout {
    public static final int default_load_more_layout = 2131492940;

    public static final int default_main_layout = 2131492941;

    public static final int default_progress_layout = 2131492942;

    public static final int notification_action = 2131493154;

    public static final int notification_action_tombstone = 2131493155;

    public static final int notification_template_custom_big = 2131493162;

    public static final int notification_template_icon_group = 2131493163;

    public static final int notification_template_part_chronometer = 2131493167;

    public static final int notification_template_part_time = 2131493168;

    private layout() {
    }
  }

  public static final class string {
    public static final int app_name = 2131689521;

    public static final int default_progressbar = 2131689594;

    public static final int note_pull_refreshing = 2131689747;

    public static final int status_bar_notification_info_overflow = 2131689822;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131755385;

    public static final int TextAppearance_Compat_Notification_Info = 2131755386;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131755388;

    public static final int TextAppearance_Compat_Notification_Time = 2131755391;

    public static final int TextAppearance_Compat_Notification_Title = 2131755393;

    public static final int Widget_Compat_NotificationActionContainer = 2131755640;

    public static final int Widget_Compat_NotificationActionText = 2131755641;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = new int[] {
      2130968940, 
      2130968941, 
      2130968942, 
      2130968943, 
      2130968944, 
      2130968945, 
      2130968946 };

    public static final int[] FontFamilyFont = new int[] {
      16844082, 
      16844083, 
      16844095, 
      16844143, 
      16844144, 
      2130968938, 
      2130968948, 
      2130968949, 
      2130968950, 
      2130969470 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int FontFamily_fontProviderSystemFontFamily = 6;

    public static final int[] ProgressWheel = new int[] {
      2130969133, 
      2130969134, 
      2130969135, 
      2130969136, 
      2130969137, 
      2130969138, 
      2130969139, 
      2130969140, 
      2130969141, 
      2130969142 };

    public static final int ProgressWheel_matProg_barColor = 0;

    public static final int ProgressWheel_matProg_barSpinCycleTime = 1;

    public static final int ProgressWheel_matProg_barWidth = 2;

    public static final int ProgressWheel_matProg_circleRadius = 3;

    public static final int ProgressWheel_matProg_fillRadius = 4;

    public static final int ProgressWheel_matProg_linearProgress = 5;

    public static final int ProgressWheel_matProg_progressIndeterminate = 6;

    public static final int ProgressWheel_matProg_rimColor = 7;

    public static final int ProgressWheel_matProg_rimWidth = 8;

    public static final int ProgressWheel_matProg_spinSpeed = 9;

    public static final int[] RecyclerView = new int[] {
      16842948, 
      16842987, 
      16842993, 
      2130968927, 
      2130968928, 
      2130968929, 
      2130968930, 
      2130968931, 
      2130969029, 
      2130969267, 
      2130969332, 
      2130969342 };

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    public static final int[] recycler = new int[] {
      2130968885, 
      2130969128, 
      2130969132, 
      2130969223 };

    public static final int recycler_empty_layout = 0;

    public static final int recycler_load_more_layout = 1;

    public static final int recycler_main_layout = 2;

    public static final int recycler_progress_layout = 3;

    private styleable() {
    }
  }
}
