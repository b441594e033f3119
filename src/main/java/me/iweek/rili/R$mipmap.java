/*
 * Gives every mipmap image resource a fixed int id that the app hands to Android resource lookups.
 * All 284 ids share the upper half 0x7f0d, while the lower half counts up by one from 0x0000 to
 * 0x011b, with fields laid out in the string order of their names. The class holds only
 * compile-time constants, so the Java compiler copies each value into every class that reads it,
 * and a changed value reaches those classes only when they are recompiled. Since position follows
 * name order, adding or renaming an entry shifts the id of each entry after it.
 */
package me.iweek.rili;

/**
 * Final, so no subclass can add to or shadow these ids; every field is static, so callers read
 * them through the class name without creating an instance.
 */
public final class R$mipmap {
	/**
	 * Lowest id in the table; every later field equals this value plus its position, and masking
	 * any field here with 0xffff0000 yields 0x7f0d0000, which sets mipmap ids apart from the raw
	 * ids (0x7f0e) and xml ids (0x7f12).
	 */
	public static final int add_brithday = 0x7f0d0000;
	public static final int add_time = 0x7f0d0001;
	public static final int add_time_new_write = 0x7f0d0002;
	/**
	 * Every pair named _false and _true sits side by side because "false" sorts before "true", so
	 * the _true id is the _false id plus one, as with 0x7f0d0003 and 0x7f0d0004 here; callers
	 * should still name both fields, since a new name sorting between them would break the
	 * plus-one step.
	 */
	public static final int aunt_begin_btn_false = 0x7f0d0003;
	public static final int aunt_begin_btn_true = 0x7f0d0004;
	public static final int aunt_cls_btn_false = 0x7f0d0005;
	public static final int aunt_cls_btn_true = 0x7f0d0006;
	public static final int aunt_end_btn_false = 0x7f0d0007;
	public static final int aunt_end_btn_true = 0x7f0d0008;
	public static final int aunt_gray_blood_icon = 0x7f0d0009;
	public static final int aunt_pass_bg = 0x7f0d000a;
	public static final int aunt_red_blood_icon = 0x7f0d000b;
	public static final int aunt_setting_icon = 0x7f0d000c;
	public static final int back_icon_black = 0x7f0d000d;
	public static final int birthday_come_fasle_icon = 0x7f0d000e;
	public static final int birthday_come_true_icon = 0x7f0d000f;
	public static final int birthday_recent_btn_icon = 0x7f0d0010;
	public static final int birthday_remind_age = 0x7f0d0011;
	public static final int birthday_remind_date = 0x7f0d0012;
	public static final int birthday_remind_name = 0x7f0d0013;
	public static final int calendar_add_note_icon = 0x7f0d0014;
	public static final int calendar_add_remind_birthday_icon = 0x7f0d0015;
	public static final int calendar_add_remind_every_month_icon = 0x7f0d0016;
	public static final int calendar_add_remind_every_week_icon = 0x7f0d0017;
	public static final int calendar_add_remind_every_year = 0x7f0d0018;
	/**
	 * Two-digit suffixes keep these twenty images in numeric order, so guide n is
	 * calendar_guide_01 + (n - 1): for n = 20 that is 0x7f0d0019 + 19 = 0x7f0d002c, the value of
	 * calendar_guide_20.
	 */
	public static final int calendar_guide_01 = 0x7f0d0019;
	public static final int calendar_guide_02 = 0x7f0d001a;
	public static final int calendar_guide_03 = 0x7f0d001b;
	public static final int calendar_guide_04 = 0x7f0d001c;
	public static final int calendar_guide_05 = 0x7f0d001d;
	public static final int calendar_guide_06 = 0x7f0d001e;
	public static final int calendar_guide_07 = 0x7f0d001f;
	public static final int calendar_guide_08 = 0x7f0d0020;
	public static final int calendar_guide_09 = 0x7f0d0021;
	public static final int calendar_guide_10 = 0x7f0d0022;
	public static final int calendar_guide_11 = 0x7f0d0023;
	public static final int calendar_guide_12 = 0x7f0d0024;
	public static final int calendar_guide_13 = 0x7f0d0025;
	public static final int calendar_guide_14 = 0x7f0d0026;
	public static final int calendar_guide_15 = 0x7f0d0027;
	public static final int calendar_guide_16 = 0x7f0d0028;
	public static final int calendar_guide_17 = 0x7f0d0029;
	public static final int calendar_guide_18 = 0x7f0d002a;
	public static final int calendar_guide_19 = 0x7f0d002b;
	public static final int calendar_guide_20 = 0x7f0d002c;
	public static final int calendar_springfestival_icon = 0x7f0d002d;
	public static final int calendar_sub_view_head_add_button_press_up = 0x7f0d002e;
	public static final int calendar_sub_view_head_arrow = 0x7f0d002f;
	public static final int calendar_sub_view_head_setting_icon_press_up = 0x7f0d0030;
	public static final int calendar_subview_dateselector_line = 0x7f0d0031;
	public static final int calendar_today_fixed_icon = 0x7f0d0032;
	public static final int calendar_today_fixed_icon_now = 0x7f0d0033;
	public static final int calendar_tools_view_time_reckon_icon = 0x7f0d0034;
	public static final int calendar_tools_view_tinme_gap_icon = 0x7f0d0035;
	public static final int calendar_widget_prviewimage = 0x7f0d0036;
	public static final int camera_default = 0x7f0d0037;
	public static final int card_add = 0x7f0d0038;
	public static final int card_share_icon = 0x7f0d0039;
	public static final int card_view_close_icon = 0x7f0d003a;
	public static final int card_view_share_icon = 0x7f0d003b;
	public static final int day_matter_detail_edit = 0x7f0d003c;
	public static final int days_matter_edit_name = 0x7f0d003d;
	public static final int duihao = 0x7f0d003e;
	/**
	 * String ordering puts _10 right after _1, so by id the ten frames run 1, 10, 2, 3 … 9:
	 * feedplug_loading_1 + 1 is 0x7f0d0040, the _10 frame, not _2 at 0x7f0d0041, so a frame loop
	 * must pick ids from the named fields rather than by adding an offset to the first one.
	 */
	public static final int feedplug_loading_1 = 0x7f0d003f;
	public static final int feedplug_loading_10 = 0x7f0d0040;
	public static final int feedplug_loading_2 = 0x7f0d0041;
	public static final int feedplug_loading_3 = 0x7f0d0042;
	public static final int feedplug_loading_4 = 0x7f0d0043;
	public static final int feedplug_loading_5 = 0x7f0d0044;
	public static final int feedplug_loading_6 = 0x7f0d0045;
	public static final int feedplug_loading_7 = 0x7f0d0046;
	public static final int feedplug_loading_8 = 0x7f0d0047;
	public static final int feedplug_loading_9 = 0x7f0d0048;
	/**
	 * _no sorts before _yes, so the _yes id is one higher (0x7f0d0049, then 0x7f0d004a).
	 */
	public static final int feedplug_refresh_icon_no = 0x7f0d0049;
	public static final int feedplug_refresh_icon_yes = 0x7f0d004a;
	public static final int festival_timeline_icon = 0x7f0d004b;
	public static final int forgot_icon = 0x7f0d004c;
	public static final int gesture_pattern_item_bg = 0x7f0d004d;
	public static final int gesture_pattern_selected = 0x7f0d004e;
	public static final int gesture_pattern_selected_wrong = 0x7f0d004f;
	public static final int head_aunt_cancel_icon = 0x7f0d0050;
	public static final int head_aunt_commonknow_icon = 0x7f0d0051;
	public static final int head_aunt_create_icon = 0x7f0d0052;
	public static final int head_aunt_edit_icon = 0x7f0d0053;
	public static final int head_aunt_reset_icon = 0x7f0d0054;
	public static final int help = 0x7f0d0055;
	public static final int holiday_icon_holiday = 0x7f0d0056;
	public static final int holiday_icon_workday = 0x7f0d0057;
	/**
	 * ic_launcher_round follows ic_launcher because a name sorts right after any shorter name it
	 * starts with, giving 0x7f0d0058 and 0x7f0d0059.
	 */
	public static final int ic_launcher = 0x7f0d0058;
	public static final int ic_launcher_round = 0x7f0d0059;
	public static final int index_cy = 0x7f0d005a;
	public static final int index_default = 0x7f0d005b;
	public static final int index_fs = 0x7f0d005c;
	public static final int index_gm = 0x7f0d005d;
	public static final int index_ls = 0x7f0d005e;
	public static final int index_xc = 0x7f0d005f;
	public static final int index_yd = 0x7f0d0060;
	public static final int item_title_icon_red = 0x7f0d0061;
	public static final int item_title_icon_white = 0x7f0d0062;
	public static final int live_loading = 0x7f0d0063;
	public static final int live_loading_cancel = 0x7f0d0064;
	public static final int load_icon_baidu = 0x7f0d0065;
	public static final int load_icon_qq = 0x7f0d0066;
	public static final int load_icon_renren = 0x7f0d0067;
	public static final int load_icon_weibo = 0x7f0d0068;
	public static final int load_icon_weixin = 0x7f0d0069;
	/**
	 * Same ordering as the feedplug_loading_ frames, shifted to 0x7f0d006a through 0x7f0d0073:
	 * loading_10 is 0x7f0d006b and loading_2 is 0x7f0d006c, so loading_n is not loading_1 + (n -
	 * 1) for any n above 1.
	 */
	public static final int loading_1 = 0x7f0d006a;
	public static final int loading_10 = 0x7f0d006b;
	public static final int loading_2 = 0x7f0d006c;
	public static final int loading_3 = 0x7f0d006d;
	public static final int loading_4 = 0x7f0d006e;
	public static final int loading_5 = 0x7f0d006f;
	public static final int loading_6 = 0x7f0d0070;
	public static final int loading_7 = 0x7f0d0071;
	public static final int loading_8 = 0x7f0d0072;
	public static final int loading_9 = 0x7f0d0073;
	public static final int login_main_image = 0x7f0d0074;
	public static final int login_psw_icon = 0x7f0d0075;
	public static final int login_user_icon = 0x7f0d0076;
	public static final int net_error_icon = 0x7f0d0077;
	public static final int notif_small_icon_default = 0x7f0d0078;
	/**
	 * Thirty-one icons in string order: _1 is 0x7f0d0079, followed by _10 to _19, then _2 at
	 * 0x7f0d0084, _20 to _29, _3 at 0x7f0d008f, _30, _31, and _4 to _9 ending at 0x7f0d0097;
	 * picking icon n therefore needs a lookup over the named fields, since n alone does not give
	 * the offset.
	 */
	public static final int notification_icon_1 = 0x7f0d0079;
	public static final int notification_icon_10 = 0x7f0d007a;
	public static final int notification_icon_11 = 0x7f0d007b;
	public static final int notification_icon_12 = 0x7f0d007c;
	public static final int notification_icon_13 = 0x7f0d007d;
	public static final int notification_icon_14 = 0x7f0d007e;
	public static final int notification_icon_15 = 0x7f0d007f;
	public static final int notification_icon_16 = 0x7f0d0080;
	public static final int notification_icon_17 = 0x7f0d0081;
	public static final int notification_icon_18 = 0x7f0d0082;
	public static final int notification_icon_19 = 0x7f0d0083;
	public static final int notification_icon_2 = 0x7f0d0084;
	public static final int notification_icon_20 = 0x7f0d0085;
	public static final int notification_icon_21 = 0x7f0d0086;
	public static final int notification_icon_22 = 0x7f0d0087;
	public static final int notification_icon_23 = 0x7f0d0088;
	public static final int notification_icon_24 = 0x7f0d0089;
	public static final int notification_icon_25 = 0x7f0d008a;
	public static final int notification_icon_26 = 0x7f0d008b;
	public static final int notification_icon_27 = 0x7f0d008c;
	public static final int notification_icon_28 = 0x7f0d008d;
	public static final int notification_icon_29 = 0x7f0d008e;
	public static final int notification_icon_3 = 0x7f0d008f;
	public static final int notification_icon_30 = 0x7f0d0090;
	public static final int notification_icon_31 = 0x7f0d0091;
	public static final int notification_icon_4 = 0x7f0d0092;
	public static final int notification_icon_5 = 0x7f0d0093;
	public static final int notification_icon_6 = 0x7f0d0094;
	public static final int notification_icon_7 = 0x7f0d0095;
	public static final int notification_icon_8 = 0x7f0d0096;
	public static final int notification_icon_9 = 0x7f0d0097;
	/**
	 * The _black variant follows its plain name directly, one id higher (0x7f0d0098, then
	 * 0x7f0d0099).
	 */
	public static final int notification_week_view_today_bg = 0x7f0d0098;
	public static final int notification_week_view_today_bg_black = 0x7f0d0099;
	public static final int own_aunt_icon = 0x7f0d009a;
	public static final int own_auto_photo = 0x7f0d009b;
	public static final int own_backup_icon = 0x7f0d009c;
	public static final int own_binding_icon = 0x7f0d009d;
	public static final int own_birthday_icon = 0x7f0d009e;
	public static final int own_cloud_storage_icon = 0x7f0d009f;
	public static final int own_days_matter_icon = 0x7f0d00a0;
	public static final int own_item_view_arrow = 0x7f0d00a1;
	public static final int own_photo_kuang = 0x7f0d00a2;
	public static final int own_scan_icon = 0x7f0d00a3;
	public static final int own_setting_icon = 0x7f0d00a4;
	public static final int own_subscription_icon = 0x7f0d00a5;
	public static final int owner_title_year_icon = 0x7f0d00a6;
	/**
	 * The gray variant sits between focused and unfocused because "page_indicator_g" sorts after
	 * "page_indicator_f" and before "page_indicator_u"; the three ids run 0x7f0d00a7 to
	 * 0x7f0d00a9.
	 */
	public static final int page_indicator_focused = 0x7f0d00a7;
	public static final int page_indicator_gray_focused = 0x7f0d00a8;
	public static final int page_indicator_unfocused = 0x7f0d00a9;
	public static final int pay_bg = 0x7f0d00aa;
	/**
	 * Named permission images and the _no/_ok pair share one run sorted by suffix, so _no
	 * (0x7f0d00ae) and _ok (0x7f0d00af) fall between microphone and phone rather than at either
	 * end.
	 */
	public static final int permission_check_contacts = 0x7f0d00ab;
	public static final int permission_check_location = 0x7f0d00ac;
	public static final int permission_check_microphone = 0x7f0d00ad;
	public static final int permission_check_no = 0x7f0d00ae;
	public static final int permission_check_ok = 0x7f0d00af;
	public static final int permission_check_phone = 0x7f0d00b0;
	public static final int permission_check_storage = 0x7f0d00b1;
	public static final int plug_remind_timeline_button_false = 0x7f0d00b2;
	public static final int plug_remind_timeline_button_true = 0x7f0d00b3;
	public static final int pop_close_icon = 0x7f0d00b4;
	public static final int qrcode_default_grid_scan_line = 0x7f0d00b5;
	public static final int qrcode_default_scan_line = 0x7f0d00b6;
	public static final int recently_empty = 0x7f0d00b7;
	public static final int recently_title_year_icon = 0x7f0d00b8;
	public static final int remind_dayview_info_reddot = 0x7f0d00b9;
	public static final int remind_input_action_bar_delete_icon = 0x7f0d00ba;
	public static final int remind_input_date_time_cycle_icon = 0x7f0d00bb;
	public static final int remind_input_date_time_date_icon = 0x7f0d00bc;
	public static final int remind_input_date_time_end_icon = 0x7f0d00bd;
	public static final int remind_input_date_time_remind_icon = 0x7f0d00be;
	public static final int remind_reddot = 0x7f0d00bf;
	public static final int remind_tablebar_icon = 0x7f0d00c0;
	public static final int remind_widget_prviewimage = 0x7f0d00c1;
	public static final int search = 0x7f0d00c2;
	public static final int setting_main_activity_select_icon_false = 0x7f0d00c3;
	public static final int setting_main_activity_select_icon_true = 0x7f0d00c4;
	public static final int setting_main_festival = 0x7f0d00c5;
	public static final int setting_main_view_alarm_ring_icon = 0x7f0d00c6;
	public static final int setting_main_view_almanac_icon = 0x7f0d00c7;
	public static final int setting_main_view_other_weeknotification_icon = 0x7f0d00c8;
	public static final int setting_main_view_other_weekstart_icon = 0x7f0d00c9;
	public static final int setting_main_view_weather_icon = 0x7f0d00ca;
	public static final int sharefore = 0x7f0d00cb;
	public static final int splash_screen_open_button = 0x7f0d00cc;
	public static final int sponsor_list_bg = 0x7f0d00cd;
	/**
	 * Each _checked variant directly follows its base name, so thumb_checked and track_checked are
	 * one above thumb and track: 0x7f0d00ce and 0x7f0d00cf, then 0x7f0d00d0 and 0x7f0d00d1.
	 */
	public static final int switch_compat_thumb = 0x7f0d00ce;
	public static final int switch_compat_thumb_checked = 0x7f0d00cf;
	public static final int switch_compat_track = 0x7f0d00d0;
	public static final int switch_compat_track_checked = 0x7f0d00d1;
	public static final int synchronization_transmission_l = 0x7f0d00d2;
	public static final int synchronization_transmission_r = 0x7f0d00d3;
	/**
	 * Four tab names, each with _false then _true, fill 0x7f0d00d4 to 0x7f0d00db; tab k in name
	 * order (calendar, found, owner, recently, k from 0) has its _false id at 0x7f0d00d4 + 2k,
	 * e.g. owner at 0x7f0d00d4 + 4 = 0x7f0d00d8.
	 */
	public static final int table_calendar_false = 0x7f0d00d4;
	public static final int table_calendar_true = 0x7f0d00d5;
	public static final int table_found_false = 0x7f0d00d6;
	public static final int table_found_true = 0x7f0d00d7;
	public static final int table_owner_false = 0x7f0d00d8;
	public static final int table_owner_true = 0x7f0d00d9;
	public static final int table_recently_false = 0x7f0d00da;
	public static final int table_recently_true = 0x7f0d00db;
	/**
	 * The plain _icon form sorts before _icon_true, so each third_login_ pair is two adjacent ids,
	 * from the first pair at 0x7f0d00dc and 0x7f0d00dd through the last at 0x7f0d00e2 and
	 * 0x7f0d00e3.
	 */
	public static final int third_login_apple_icon = 0x7f0d00dc;
	public static final int third_login_apple_icon_true = 0x7f0d00dd;
	public static final int third_login_qq_icon = 0x7f0d00de;
	public static final int third_login_qq_icon_true = 0x7f0d00df;
	public static final int third_login_weibo_icon = 0x7f0d00e0;
	public static final int third_login_weibo_icon_true = 0x7f0d00e1;
	public static final int third_login_weixin_icon = 0x7f0d00e2;
	public static final int third_login_weixin_icon_true = 0x7f0d00e3;
	/**
	 * These sixteen entries use the same suffixes in the same order as the weather_ block further
	 * down, so each time_line_weather_X is weather_X minus 0x21 (cloudy: 0x7f0d0105 - 0x21 =
	 * 0x7f0d00e4); the gap counts every name that sorts between the two blocks and changes when
	 * any such name is added or removed.
	 */
	public static final int time_line_weather_cloudy = 0x7f0d00e4;
	public static final int time_line_weather_fog = 0x7f0d00e5;
	public static final int time_line_weather_haze = 0x7f0d00e6;
	public static final int time_line_weather_heavyrain = 0x7f0d00e7;
	public static final int time_line_weather_heavysnow = 0x7f0d00e8;
	public static final int time_line_weather_heavysnowfall = 0x7f0d00e9;
	public static final int time_line_weather_moderaterain = 0x7f0d00ea;
	public static final int time_line_weather_moderatesnow = 0x7f0d00eb;
	public static final int time_line_weather_mostly_cloudy = 0x7f0d00ec;
	public static final int time_line_weather_rainstorm = 0x7f0d00ed;
	public static final int time_line_weather_sandstorm = 0x7f0d00ee;
	public static final int time_line_weather_sandstream = 0x7f0d00ef;
	public static final int time_line_weather_sligthrain = 0x7f0d00f0;
	public static final int time_line_weather_spitsnow = 0x7f0d00f1;
	public static final int time_line_weather_sunny = 0x7f0d00f2;
	public static final int time_line_weather_thunderstorm_lightning = 0x7f0d00f3;
	public static final int timegap_icon = 0x7f0d00f4;
	public static final int timeline_ad_close = 0x7f0d00f5;
	public static final int timeline_dot_icon_birthday = 0x7f0d00f6;
	public static final int timeline_dot_icon_found_false = 0x7f0d00f7;
	public static final int timeline_dot_icon_found_true = 0x7f0d00f8;
	public static final int timeline_dot_icon_hour = 0x7f0d00f9;
	public static final int timeline_dot_icon_min = 0x7f0d00fa;
	public static final int timeline_dot_icon_notibg = 0x7f0d00fb;
	public static final int timeline_dot_icon_notibg_old = 0x7f0d00fc;
	public static final int timeline_dot_icon_weather = 0x7f0d00fd;
	public static final int timeline_note_pic_bg = 0x7f0d00fe;
	public static final int vip_icon = 0x7f0d00ff;
	/**
	 * w01 to w05 carry zero-padded suffixes, so they are consecutive ids 0x7f0d0100 to 0x7f0d0104
	 * and w0n equals w01 + (n - 1).
	 */
	public static final int w01 = 0x7f0d0100;
	public static final int w02 = 0x7f0d0101;
	public static final int w03 = 0x7f0d0102;
	public static final int w04 = 0x7f0d0103;
	public static final int w05 = 0x7f0d0104;
	/**
	 * Sixteen entries, 0x7f0d0105 to 0x7f0d0114, in the same suffix order as the
	 * time_line_weather_ block, which is what keeps the fixed 0x21 difference between the two
	 * sets.
	 */
	public static final int weather_cloudy = 0x7f0d0105;
	public static final int weather_fog = 0x7f0d0106;
	public static final int weather_haze = 0x7f0d0107;
	public static final int weather_heavyrain = 0x7f0d0108;
	public static final int weather_heavysnow = 0x7f0d0109;
	public static final int weather_heavysnowfall = 0x7f0d010a;
	public static final int weather_moderaterain = 0x7f0d010b;
	public static final int weather_moderatesnow = 0x7f0d010c;
	public static final int weather_mostly_cloudy = 0x7f0d010d;
	public static final int weather_rainstorm = 0x7f0d010e;
	public static final int weather_sandstorm = 0x7f0d010f;
	public static final int weather_sandstream = 0x7f0d0110;
	public static final int weather_sligthrain = 0x7f0d0111;
	public static final int weather_spitsnow = 0x7f0d0112;
	public static final int weather_sunny = 0x7f0d0113;
	public static final int weather_thunderstorm_lightning = 0x7f0d0114;
	/**
	 * Each _press variant is one above its base: gray at 0x7f0d0115 and 0x7f0d0116, white at
	 * 0x7f0d0117 and 0x7f0d0118.
	 */
	public static final int widget_change_view_gray = 0x7f0d0115;
	public static final int widget_change_view_gray_press = 0x7f0d0116;
	public static final int widget_change_view_white = 0x7f0d0117;
	public static final int widget_change_view_white_press = 0x7f0d0118;
	public static final int widget_today_bg_black = 0x7f0d0119;
	public static final int widget_today_bg_gray = 0x7f0d011a;
	/**
	 * Last and highest id, 0x7f0d011b, which is 283 above the first and so closes a run of 284
	 * entries; a new name sorting after this one would take 0x7f0d011c, while one sorting earlier
	 * renumbers everything after it.
	 */
	public static final int widget_today_bg_red = 0x7f0d011b;
}
