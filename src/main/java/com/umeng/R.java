package com.umeng;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int umeng_socialize_back_icon = 2131231571;

    public static final int umeng_socialize_btn_bg = 2131231572;

    public static final int umeng_socialize_copy = 2131231573;

    public static final int umeng_socialize_copyurl = 2131231574;

    public static final int umeng_socialize_delete = 2131231575;

    public static final int umeng_socialize_edit_bg = 2131231576;

    public static final int umeng_socialize_menu_default = 2131231578;

    public static final int umeng_socialize_more = 2131231579;

    public static final int umeng_socialize_share_music = 2131231582;

    public static final int umeng_socialize_share_video = 2131231583;

    public static final int umeng_socialize_share_web = 2131231584;
  }

  public static final class id {
    private id() {}

    public static final int progress_bar_parent = 2131362776;

    public static final int root = 2131362845;

    public static final int socialize_image_view = 2131362946;

    public static final int socialize_text_view = 2131362947;

    public static final int umeng_back = 2131363234;

    public static final int umeng_del = 2131363235;

    public static final int umeng_image_edge = 2131363236;

    public static final int umeng_share_btn = 2131363237;

    public static final int umeng_share_icon = 2131363238;

    public static final int umeng_socialize_follow = 2131363239;

    public static final int umeng_socialize_follow_check = 2131363240;

    public static final int umeng_socialize_share_bottom_area = 2131363241;

    public static final int umeng_socialize_share_edittext = 2131363242;

    public static final int umeng_socialize_share_titlebar = 2131363243;

    public static final int umeng_socialize_share_word_num = 2131363244;

    public static final int umeng_socialize_titlebar = 2131363245;

    public static final int umeng_title = 2131363246;

    public static final int umeng_web_title = 2131363247;

    public static final int webView = 2131363319;
  }

  public static final class layout {
    private layout() {}

    public static final int socialize_share_menu_item = 2131558763;

    public static final int umeng_socialize_oauth_dialog = 2131558789;

    public static final int umeng_socialize_share = 2131558790;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131951672;

    public static final int umeng_socialize_sharetodouban = 2131952049;

    public static final int umeng_socialize_sharetolinkin = 2131952050;

    public static final int umeng_socialize_sharetorenren = 2131952051;

    public static final int umeng_socialize_sharetosina = 2131952052;

    public static final int umeng_socialize_sharetotencent = 2131952053;

    public static final int umeng_socialize_sharetotwitter = 2131952054;
  }

  public static final class style {
    private style() {}

    public static final int Theme_UMDefault = 2132017722;

    public static final int umeng_socialize_popup_dialog = 2132017994;
  }
}
