package com.ba.filepicker;

public final class R {
  private R() {}

  public static final class color {
    public static final int ba_fp_btn_cancel = 0x7f05001d;

    public static final int ba_fp_btn_ok = 0x7f05001e;

    public static final int ba_fp_checkbox_checked = 0x7f05001f;

    public static final int ba_fp_checkbox_unchecked = 0x7f050020;

    public static final int ba_fp_status_bar = 0x7f050021;

    public static final int ba_fp_theme_color = 0x7f050022;

    private color() {}
  }

  public static final class dimen {
    public static final int album_item_height = 0x7f06004f;

    public static final int media_grid_size = 0x7f0600f4;

    public static final int media_grid_spacing = 0x7f0600f5;

    private dimen() {}
  }

  public static final class drawable {
    public static final int ba_bg_bottom_line_gray = 0x7f070061;

    public static final int ba_filepicker_arrow_drop_down = 0x7f070062;

    public static final int ba_filepicker_checked = 0x7f070063;

    public static final int ba_filepicker_sort = 0x7f070064;

    public static final int ba_filepicker_unchecked = 0x7f070065;

    public static final int ba_fp_arrow_right = 0x7f070066;

    public static final int ba_fp_dialog_close = 0x7f070067;

    public static final int ba_fp_dialog_ok = 0x7f070068;

    public static final int ba_fp_gif = 0x7f070069;

    private drawable() {}
  }

  public static final class id {
    public static final int app_bar_layout = 0x7f08005f;

    public static final int breadcrumbs_view = 0x7f08007b;

    public static final int browser_ok = 0x7f08007c;

    public static final int browser_select_count = 0x7f08007d;

    public static final int browser_sort = 0x7f08007e;

    public static final int btn_bread = 0x7f080080;

    public static final int cancelBtn = 0x7f080092;

    public static final int checkbox_item_file_list = 0x7f0800a7;

    public static final int coordinator_layout = 0x7f0800c1;

    public static final int dialogLayout = 0x7f0800fe;

    public static final int imb_bread = 0x7f0801ae;

    public static final int imb_select_sdcard = 0x7f0801af;

    public static final int iv_item_file_select_left = 0x7f0801c4;

    public static final int iv_item_file_select_right = 0x7f0801c5;

    public static final int okBtn = 0x7f080243;

    public static final int progressBar = 0x7f08025f;

    public static final int rcv_file_list = 0x7f080275;

    public static final int rcv_file_list_scan = 0x7f080276;

    public static final int rcv_pop_select_sdcard = 0x7f080278;

    public static final int recyclerView = 0x7f08027a;

    public static final int rootLayout = 0x7f08028a;

    public static final int searchView = 0x7f0802ac;

    public static final int tabl_select_file_scan = 0x7f0802fb;

    public static final int textView = 0x7f080316;

    public static final int title = 0x7f08032a;

    public static final int toolbar = 0x7f080330;

    public static final int tv_item_file_list = 0x7f08034a;

    public static final int tv_item_file_list_desc = 0x7f08034b;

    public static final int tv_item_select_sdcard = 0x7f08034c;

    public static final int vp_select_file_scan = 0x7f080374;

    private id() {}
  }

  public static final class layout {
    public static final int ba_fp_activity_select_file = 0x7f0b0029;

    public static final int ba_fp_activity_select_file_by_scan = 0x7f0b002a;

    public static final int ba_fp_bread_item = 0x7f0b002b;

    public static final int ba_fp_dialog_selected = 0x7f0b002c;

    public static final int ba_fp_empty_list = 0x7f0b002d;

    public static final int ba_fp_fragment_file_type_list = 0x7f0b002e;

    public static final int ba_fp_item_file_list = 0x7f0b002f;

    public static final int ba_fp_item_select_sdcard = 0x7f0b0030;

    public static final int ba_fp_loading_layout = 0x7f0b0031;

    public static final int ba_fp_pop_select_sdcard = 0x7f0b0032;

    private layout() {}
  }

  public static final class mipmap {
    public static final int apk = 0x7f0d0000;

    public static final int attachment = 0x7f0d0001;

    public static final int avi = 0x7f0d0002;

    public static final int delete = 0x7f0d000c;

    public static final int doc = 0x7f0d000d;

    public static final int documents = 0x7f0d000e;

    public static final int empty = 0x7f0d000f;

    public static final int exe = 0x7f0d0010;

    public static final int flv = 0x7f0d0011;

    public static final int folder = 0x7f0d0012;

    public static final int gif = 0x7f0d0013;

    public static final int jpg = 0x7f0d002c;

    public static final int movie = 0x7f0d002e;

    public static final int mp3 = 0x7f0d002f;

    public static final int more = 0x7f0d002d;

    public static final int password = 0x7f0d0030;

    public static final int pdf = 0x7f0d0031;

    public static final int png = 0x7f0d0032;

    public static final int png_holder = 0x7f0d0033;

    public static final int ppt = 0x7f0d0034;

    public static final int right = 0x7f0d0035;

    public static final int right_arrow = 0x7f0d0036;

    public static final int wav = 0x7f0d0039;

    public static final int xls = 0x7f0d003a;

    public static final int zip = 0x7f0d003b;

    private mipmap() {}
  }

  public static final class menu {
    public static final int browse_menu = 0x7f0c0000;

    private menu() {}
  }

  public static final class string {
    public static final int app_name = 0x7f100058;

    public static final int file_desc = 0x7f1001c0;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme_AppBarOverlay = 0x7f11000b;

    public static final int AppTheme_PopupOverlay = 0x7f11000c;

    public static final int FilePickerTheme = 0x7f1100f4;

    public static final int OverflowButtonStyle = 0x7f11010a;

    private style() {}
  }

  public static final class xml {
    public static final int provider_paths = 0x7f130002;

    private xml() {}
  }
}
