package com.lannozo.tripletilematchup;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int gnt_template_type = 2130968763;
    public static int gnt_template_type_small = 2130968764;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099711;
    public static int black_overlay = 2131099712;
    public static int colorAccent = 2131099727;
    public static int gnt_ad_green = 2131099747;
    public static int gnt_black = 2131099748;
    public static int gnt_blue = 2131099749;
    public static int gnt_gray = 2131099750;
    public static int gnt_green = 2131099751;
    public static int gnt_outline = 2131099752;
    public static int gnt_red = 2131099753;
    public static int gnt_test_background_color = 2131099754;
    public static int gnt_test_background_color_2 = 2131099755;
    public static int gnt_white = 2131099756;
    public static int light_blue_600 = 2131099759;
    public static int light_blue_900 = 2131099760;
    public static int light_blue_A200 = 2131099761;
    public static int light_blue_A400 = 2131099762;
    public static int purple_200 = 2131099785;
    public static int purple_500 = 2131099786;
    public static int purple_700 = 2131099787;
    public static int teal_200 = 2131099800;
    public static int teal_700 = 2131099801;
    public static int white = 2131099804;
  }

  public static final class dimen {
    private dimen() {}

    public static int banner_height = 2131165308;
    public static int gnt_ad_indicator_bar_height = 2131165321;
    public static int gnt_ad_indicator_bottom_margin = 2131165322;
    public static int gnt_ad_indicator_height = 2131165323;
    public static int gnt_ad_indicator_text_size = 2131165324;
    public static int gnt_ad_indicator_top_margin = 2131165325;
    public static int gnt_ad_indicator_width = 2131165326;
    public static int gnt_default_margin = 2131165327;
    public static int gnt_media_view_weight = 2131165328;
    public static int gnt_medium_cta_button_height = 2131165329;
    public static int gnt_medium_template_bottom_weight = 2131165330;
    public static int gnt_medium_template_top_weight = 2131165331;
    public static int gnt_no_margin = 2131165332;
    public static int gnt_no_size = 2131165333;
    public static int gnt_small_cta_button_height = 2131165334;
    public static int gnt_text_row_weight = 2131165335;
    public static int gnt_text_size_large = 2131165336;
    public static int gnt_text_size_small = 2131165337;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;
    public static int ic_launcher_background = 2131689473;
    public static int ic_launcher_foreground = 2131689474;
    public static int ic_launcher_monochrome = 2131689475;
  }

  public static final class string {
    private string() {}

    public static int Exit_Msg = 2131886081;
    public static int Exit_Title = 2131886082;
    public static int admob_appid = 2131886110;
    public static int app_name = 2131886168;
    public static int default_notification_channel_id = 2131886206;
    public static int default_web_client_id = 2131886207;
    public static int gcm_defaultSenderId = 2131886213;
    public static int google_api_key = 2131886215;
    public static int google_app_id = 2131886216;
    public static int google_crash_reporting_api_key = 2131886217;
    public static int google_storage_bucket = 2131886218;
    public static int message = 2131886219;
    public static int msg_token_fmt = 2131886220;
    public static int no = 2131886225;
    public static int project_id = 2131886237;
    public static int title = 2131886250;
    public static int yes = 2131886252;
  }

  public static final class style {
    private style() {}

    public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131951916;
    public static int Widget_Theme_MyApplication_ActionBar_Fullscreen = 2131952005;
    public static int Widget_Theme_MyApplication_ButtonBar_Fullscreen = 2131952006;
  }

  public static final class styleable {
    private styleable() {}

    public static int TemplateViewSmall_gnt_template_type_small = 0;

    public static int[] TemplateView = {2130968763};
    public static int[] TemplateViewSmall = {2130968764};

    public static int TemplateView_gnt_template_type = 0;
  }

  public static final class xml {
    private xml() {}

    public static int filepaths = 2132082689;
    public static int network_security_config = 2132082693;
    public static int remote_config_defaults = 2132082694;
  }
}
