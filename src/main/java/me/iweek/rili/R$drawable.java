/*
 * Holds 707 int constants whose values share the upper sixteen bits 0x7f08 and rise by exactly one
 * per field, from 0x7f080005 to 0x7f0802c7, with the field names in ascending character order. The
 * values follow the Android resource id layout 0xPPTTEEEE: a package byte of 0x7f, a type byte
 * that is the same for every field here, and a sixteen-bit entry index. Other code passes these
 * numbers to Android APIs that take a drawable id. The class has no methods and no mutable state,
 * so it imposes no order of calls.
 */
package me.iweek.rili;

/**
 * The class is final and declares nothing but constants, so code uses it only through static
 * references such as R$drawable.abc_vector_test. Each field is a static final int with a literal
 * initializer, which makes it a compile-time constant. The Java compiler copies the number itself
 * into every class that reads it. A value changed here therefore has no effect on callers that are
 * already built until they are compiled again.
 */
public final class R$drawable {
    /**
     * Worked layout for the first value: 0x7f080005 splits into package byte 0x7f, type byte 0x08
     * and entry index 0x0005. In decimal it is 127 × 16777216 + 8 × 65536 + 5 = 2130706432 +
     * 524288 + 5 = 2131230725, which is the form it takes when printed as a plain int. The top
     * byte 0x7f is below 0x80, so the sign bit is clear and every value in the class is a positive
     * int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080005;
    public static final int abc_action_bar_item_background_material = 0x7f080006;
    public static final int abc_btn_borderless_material = 0x7f080007;
    public static final int abc_btn_check_material = 0x7f080008;
    /**
     * When one name is another name plus a suffix, the longer name sorts directly after the
     * shorter one. abc_btn_check_material gets index 0x0008, and abc_btn_check_material_anim gets
     * the next index, 0x0009. Character order compares left to right, and a name that runs out
     * first, being a full prefix of the other, comes first.
     */
    public static final int abc_btn_check_material_anim = 0x7f080009;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
    public static final int abc_btn_colored_material = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
    public static final int abc_btn_radio_material = 0x7f08000e;
    public static final int abc_btn_radio_material_anim = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
    /**
     * These numeric suffixes are ordered as text, not as numbers. 00001 and 00012 first differ at
     * the fourth digit, where '0' precedes '1'. So abc_btn_switch_to_on_mtrl_00001 takes index
     * 0x0012 and the 00012 variant takes 0x0013.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
    public static final int abc_cab_background_internal_bg = 0x7f080014;
    public static final int abc_cab_background_top_material = 0x7f080015;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
    public static final int abc_control_background_material = 0x7f080017;
    public static final int abc_dialog_material_background = 0x7f080018;
    public static final int abc_edit_text_material = 0x7f080019;
    public static final int abc_ic_ab_back_material = 0x7f08001a;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
    public static final int abc_ic_clear_material = 0x7f08001c;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
    public static final int abc_ic_go_search_api_material = 0x7f08001e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
    public static final int abc_ic_menu_overflow_material = 0x7f080021;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
    public static final int abc_ic_search_api_material = 0x7f080025;
    public static final int abc_ic_voice_search_api_material = 0x7f080026;
    public static final int abc_item_background_holo_dark = 0x7f080027;
    public static final int abc_item_background_holo_light = 0x7f080028;
    public static final int abc_list_divider_material = 0x7f080029;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002a;
    public static final int abc_list_focused_holo = 0x7f08002b;
    public static final int abc_list_longpressed_holo = 0x7f08002c;
    public static final int abc_list_pressed_holo_dark = 0x7f08002d;
    public static final int abc_list_pressed_holo_light = 0x7f08002e;
    /**
     * The entry index also gives a field's place in the sequence. Subtracting the first value
     * gives 0x7f08002f − 0x7f080005 = 0x2a, so 42 fields come before this one and it is the
     * forty-third constant. The same subtraction works for any field because no index in the run
     * is skipped.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08002f;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080030;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080031;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080032;
    public static final int abc_list_selector_holo_dark = 0x7f080033;
    public static final int abc_list_selector_holo_light = 0x7f080034;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080035;
    public static final int abc_popup_background_mtrl_mult = 0x7f080036;
    public static final int abc_ratingbar_indicator_material = 0x7f080037;
    public static final int abc_ratingbar_material = 0x7f080038;
    public static final int abc_ratingbar_small_material = 0x7f080039;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003a;
    /**
     * The _000 and _005 suffixes again order as text. At the third digit, '0' precedes '5', so the
     * 000 name takes 0x003b and the 005 name takes 0x003c, one apart like every neighbouring pair.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003c;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003d;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08003e;
    public static final int abc_seekbar_thumb_material = 0x7f08003f;
    public static final int abc_seekbar_tick_mark_material = 0x7f080040;
    public static final int abc_seekbar_track_material = 0x7f080041;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080042;
    public static final int abc_spinner_textfield_background_material = 0x7f080043;
    public static final int abc_star_black_48dp = 0x7f080044;
    public static final int abc_star_half_black_48dp = 0x7f080045;
    public static final int abc_switch_thumb_material = 0x7f080046;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080047;
    public static final int abc_tab_indicator_material = 0x7f080048;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080049;
    public static final int abc_text_cursor_material = 0x7f08004a;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08004b;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004c;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08004d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08004e;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08004f;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_material = 0x7f080052;
    /**
     * This is the last of the abc_ fields, at index 0x0053. The group spans 0x0005 to 0x0053,
     * which is 0x53 − 0x05 + 1 = 0x4f, or 79 consecutive values.
     */
    public static final int abc_vector_test = 0x7f080053;
    /**
     * The aunt_ names sort after every abc_ name because their second character, 'u', comes after
     * 'b'. The nine aunt_ fields take indices 0x0054 through 0x005c, and each follows its
     * neighbour by one.
     */
    public static final int aunt_begin_btn = 0x7f080054;
    public static final int aunt_btn_bg = 0x7f080055;
    public static final int aunt_calendar_circle_future_bg = 0x7f080056;
    public static final int aunt_calendar_select_day = 0x7f080057;
    public static final int aunt_cls_btn = 0x7f080058;
    public static final int aunt_day_bg = 0x7f080059;
    public static final int aunt_end_btn = 0x7f08005a;
    public static final int aunt_guess_day_bg = 0x7f08005b;
    public static final int aunt_ovulate_icon_line_color = 0x7f08005c;
    /**
     * background_circle falls between the aunt_ and bd_ groups because, at the second character,
     * 'a' precedes 'd'. Names that look alike carry no numeric relation: its value 0x7f08005d and
     * that of bg_round_blue, 0x7f0800bd, are 0x60 = 96 entries apart.
     */
    public static final int background_circle = 0x7f08005d;
    public static final int banner_dot_icon = 0x7f08005e;
    public static final int base_dialog_background = 0x7f08005f;
    public static final int base_dialog_btn = 0x7f080060;
    /**
     * The bd_ fields run from 0x7f080061 to 0x7f0800bc, a block of 0xbc − 0x61 + 1 = 92 values.
     * Inside it, the bd_bg_ names come before the bd_ic_ names because at the fourth character 'b'
     * precedes 'i'.
     */
    public static final int bd_bg_app_icon = 0x7f080061;
    public static final int bd_bg_black_round_rectangle = 0x7f080062;
    public static final int bd_bg_blur_white = 0x7f080063;
    public static final int bd_bg_hot_recommendation = 0x7f080064;
    public static final int bd_bg_red_circle = 0x7f080065;
    public static final int bd_bg_red_rect = 0x7f080066;
    public static final int bd_bg_red_ribbon_circle = 0x7f080067;
    public static final int bd_bg_red_ribbon_rect = 0x7f080068;
    public static final int bd_bg_round_corner_blue = 0x7f080069;
    public static final int bd_bg_square_round_corner_blue = 0x7f08006a;
    public static final int bd_ic_arrow_up = 0x7f08006b;
    public static final int bd_ic_black_arrow_left = 0x7f08006c;
    public static final int bd_ic_black_cross = 0x7f08006d;
    public static final int bd_ic_black_three_points = 0x7f08006e;
    public static final int bd_ic_blue_no_ad = 0x7f08006f;
    public static final int bd_ic_fallback = 0x7f080070;
    public static final int bd_ic_fallback_gray = 0x7f080071;
    public static final int bd_ic_gift_box = 0x7f080072;
    public static final int bd_ic_gift_ribbon = 0x7f080073;
    public static final int bd_ic_gold_star = 0x7f080074;
    public static final int bd_ic_gray_ad = 0x7f080075;
    public static final int bd_ic_gray_ad_logo = 0x7f080076;
    public static final int bd_ic_gray_bqt_logo = 0x7f080077;
    public static final int bd_ic_gray_complaints = 0x7f080078;
    public static final int bd_ic_gray_cross = 0x7f080079;
    public static final int bd_ic_gray_cross_black_round = 0x7f08007a;
    public static final int bd_ic_gray_cross_white_oval = 0x7f08007b;
    public static final int bd_ic_gray_left_quot = 0x7f08007c;
    public static final int bd_ic_gray_logo = 0x7f08007d;
    public static final int bd_ic_gray_low_quality = 0x7f08007e;
    public static final int bd_ic_gray_repeat = 0x7f08007f;
    public static final int bd_ic_gray_right_quot = 0x7f080080;
    public static final int bd_ic_gray_star = 0x7f080081;
    public static final int bd_ic_gray_unlike = 0x7f080082;
    public static final int bd_ic_guide_circle = 0x7f080083;
    public static final int bd_ic_guide_finger = 0x7f080084;
    /**
     * bd_ic_half_gold_star sorts after bd_ic_guide_finger rather than next to bd_ic_gold_star at
     * 0x7f080074. The order follows the full text, and the 'h' of half comes after the 'g' of both
     * gold and guide. Names that read as related can therefore sit far apart, here 0x85 − 0x74 =
     * 17 entries.
     */
    public static final int bd_ic_half_gold_star = 0x7f080085;
    public static final int bd_ic_light_gray_cross = 0x7f080086;
    public static final int bd_ic_live = 0x7f080087;
    public static final int bd_ic_orange_cross = 0x7f080088;
    public static final int bd_ic_slide_arrow_duplicate = 0x7f080089;
    public static final int bd_ic_slide_arrow_point = 0x7f08008a;
    public static final int bd_ic_stars = 0x7f08008b;
    public static final int bd_ic_twist_phone = 0x7f08008c;
    public static final int bd_ic_video_play = 0x7f08008d;
    public static final int bd_ic_white_ad_gray_bg = 0x7f08008e;
    public static final int bd_ic_white_ad_logo = 0x7f08008f;
    public static final int bd_ic_white_ad_logo_gray_bg = 0x7f080090;
    public static final int bd_ic_white_answer_error = 0x7f080091;
    public static final int bd_ic_white_answer_right = 0x7f080092;
    public static final int bd_ic_white_apo = 0x7f080093;
    public static final int bd_ic_white_arrow_left = 0x7f080094;
    public static final int bd_ic_white_arrow_right = 0x7f080095;
    public static final int bd_ic_white_bqt_gray_bg = 0x7f080096;
    public static final int bd_ic_white_bqt_logo = 0x7f080097;
    public static final int bd_ic_white_bqt_logo_gray_bg = 0x7f080098;
    public static final int bd_ic_white_comments = 0x7f080099;
    public static final int bd_ic_white_cross = 0x7f08009a;
    public static final int bd_ic_white_cross_circle_shadow = 0x7f08009b;
    public static final int bd_ic_white_cross_dark_round = 0x7f08009c;
    public static final int bd_ic_white_cross_in_circle = 0x7f08009d;
    public static final int bd_ic_white_dl = 0x7f08009e;
    public static final int bd_ic_white_finger_shadow = 0x7f08009f;
    public static final int bd_ic_white_fullscreen_shrink = 0x7f0800a0;
    public static final int bd_ic_white_fullscreen_stretch = 0x7f0800a1;
    public static final int bd_ic_white_link = 0x7f0800a2;
    public static final int bd_ic_white_logo = 0x7f0800a3;
    public static final int bd_ic_white_logo_gray_bg = 0x7f0800a4;
    public static final int bd_ic_white_pause = 0x7f0800a5;
    public static final int bd_ic_white_pause_gray_round = 0x7f0800a6;
    public static final int bd_ic_white_play = 0x7f0800a7;
    public static final int bd_ic_white_replay = 0x7f0800a8;
    public static final int bd_ic_white_replay_gray_round = 0x7f0800a9;
    public static final int bd_ic_white_shake_gesture = 0x7f0800aa;
    /**
     * These suffixes are padded to three digits, which keeps text order equal to numeric order.
     * 075 at index 0x00ab precedes 100 at 0x00ac, and the run continues up to 200 at 0x00b0.
     * Without the leading zero, 75 would sort after 200 because '7' comes after '2', and the six
     * values would no longer rise with the digits in the names.
     */
    public static final int bd_ic_white_speed075 = 0x7f0800ab;
    public static final int bd_ic_white_speed100 = 0x7f0800ac;
    public static final int bd_ic_white_speed125 = 0x7f0800ad;
    public static final int bd_ic_white_speed150 = 0x7f0800ae;
    public static final int bd_ic_white_speed175 = 0x7f0800af;
    public static final int bd_ic_white_speed200 = 0x7f0800b0;
    public static final int bd_ic_white_three_points = 0x7f0800b1;
    public static final int bd_ic_white_voice = 0x7f0800b2;
    public static final int bd_ic_white_voice_mute = 0x7f0800b3;
    public static final int bd_ic_yellow_dl_black_bg = 0x7f0800b4;
    public static final int bd_ic_yellow_lp_black_bg = 0x7f0800b5;
    /**
     * The four bd_oauth_sdk_ fields take indices 0x00b6 to 0x00b9. They sort after every bd_ic_
     * name because at the fourth character 'o' comes after 'i'.
     */
    public static final int bd_oauth_sdk_btn_back = 0x7f0800b6;
    public static final int bd_oauth_sdk_btn_blue = 0x7f0800b7;
    public static final int bd_oauth_sdk_icon_connection_failed = 0x7f0800b8;
    public static final int bd_oauth_sdk_icon_network_unavailable = 0x7f0800b9;
    public static final int bd_progress_bar_horizontal_blue = 0x7f0800ba;
    public static final int bd_rsp_big_red_heart = 0x7f0800bb;
    public static final int bd_rsp_small_red_heart = 0x7f0800bc;
    /**
     * bg_round_blue and bg_round_white follow the whole bd_ block, since at the second character
     * 'd' precedes 'g'. Blue at 0x00bd comes before white at 0x00be by the same character rule:
     * 'b' precedes 'w'.
     */
    public static final int bg_round_blue = 0x7f0800bd;
    public static final int bg_round_white = 0x7f0800be;
    /**
     * The three birthday_ fields take 0x00bf to 0x00c1. They come after bg_ because at the second
     * character 'g' precedes 'i', and before btn_ because 'i' precedes 't'.
     */
    public static final int birthday_add_btn = 0x7f0800bf;
    public static final int birthday_come_tab_icon = 0x7f0800c0;
    public static final int birthday_white_bg = 0x7f0800c1;
    /**
     * The eight btn_ fields run from 0x00c2 to 0x00c9. btn_checkbox_checked_mtrl precedes
     * btn_checkbox_checked_to_unchecked_mtrl_animation because, after the text they share, the
     * next characters are 'm' and 't'.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800c2;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c3;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800c4;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c5;
    public static final int btn_radio_off_mtrl = 0x7f0800c6;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c7;
    public static final int btn_radio_on_mtrl = 0x7f0800c8;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800c9;
    /**
     * button_background and button_background_gray sit next to each other at 0x7f0800ca and
     * 0x7f0800cb. Both are plain ints, so passing one where the other was meant compiles without
     * any error. Only what appears on screen would show the mix-up.
     */
    public static final int button_background = 0x7f0800ca;
    public static final int button_background_gray = 0x7f0800cb;
    /**
     * The five calendar_ fields take 0x00cc to 0x00d0. calendar_now_day at 0x00ce and
     * calendar_select_day at 0x00cf are one apart only because no other name falls between them in
     * character order.
     */
    public static final int calendar_add_remind_voice_bg = 0x7f0800cc;
    public static final int calendar_guide = 0x7f0800cd;
    public static final int calendar_now_day = 0x7f0800ce;
    public static final int calendar_select_day = 0x7f0800cf;
    public static final int calendar_subview_bottom = 0x7f0800d0;
    public static final int card_background = 0x7f0800d1;
    public static final int custom_selector_time_banner = 0x7f0800d2;
    public static final int date_select_popwindow_button = 0x7f0800d3;
    public static final int feedplug_refresh_icon = 0x7f0800d4;
    /**
     * The two gdt_ fields are 0x7f0800d5 and 0x7f0800d6. The pause name comes first because at the
     * second letter of that word 'a' precedes 'l'.
     */
    public static final int gdt_ic_express_pause = 0x7f0800d5;
    public static final int gdt_ic_express_play = 0x7f0800d6;
    public static final int guide_dot_icon = 0x7f0800d7;
    /**
     * highest stands alone between guide_dot_icon and the ic_ group, since 'h' falls between 'g'
     * and 'i'. Its entry index, 0x00d8, is 216 in decimal.
     */
    public static final int highest = 0x7f0800d8;
    /**
     * The nine ic_ fields take 0x00d9 to 0x00e1. Each _low variant follows its base name, and the
     * _video names follow the plain and _low pair because 'l' precedes 'v'. The resulting order is
     * answer at 0xd9, answer_low at 0xda, answer_video at 0xdb and answer_video_low at 0xdc.
     */
    public static final int ic_call_answer = 0x7f0800d9;
    public static final int ic_call_answer_low = 0x7f0800da;
    public static final int ic_call_answer_video = 0x7f0800db;
    public static final int ic_call_answer_video_low = 0x7f0800dc;
    public static final int ic_call_decline = 0x7f0800dd;
    public static final int ic_call_decline_low = 0x7f0800de;
    public static final int ic_launcher_background = 0x7f0800df;
    public static final int ic_launcher_foreground = 0x7f0800e0;
    public static final int ic_stat_bd_notif_download = 0x7f0800e1;
    /**
     * The ksad_ block starts here at index 0x00e2 (226) and ends at 0x01d6. That makes 0x1d6 −
     * 0xe2 + 1 = 0xf5, or 245 values, the largest group of the same prefix in the class.
     */
    public static final int ksad_ad_dislike_bottom = 0x7f0800e2;
    public static final int ksad_ad_dislike_gray = 0x7f0800e3;
    public static final int ksad_ad_hand = 0x7f0800e4;
    public static final int ksad_ad_icon = 0x7f0800e5;
    public static final int ksad_ad_live_end = 0x7f0800e6;
    public static final int ksad_api_default_app_icon = 0x7f0800e7;
    public static final int ksad_arrow_left = 0x7f0800e8;
    public static final int ksad_author_circle = 0x7f0800e9;
    public static final int ksad_author_icon_bg = 0x7f0800ea;
    public static final int ksad_button_bg = 0x7f0800eb;
    public static final int ksad_click_wave_bg = 0x7f0800ec;
    public static final int ksad_close_bg = 0x7f0800ed;
    public static final int ksad_compliance_view_bg = 0x7f0800ee;
    public static final int ksad_compliance_white_bg = 0x7f0800ef;
    public static final int ksad_coupon_dialog_action_btn_bg = 0x7f0800f0;
    public static final int ksad_coupon_dialog_bg = 0x7f0800f1;
    public static final int ksad_default_app_icon = 0x7f0800f2;
    public static final int ksad_download_progress_mask_bg = 0x7f0800f3;
    public static final int ksad_draw_bottom_bg = 0x7f0800f4;
    public static final int ksad_draw_card_close = 0x7f0800f5;
    public static final int ksad_draw_card_white_bg = 0x7f0800f6;
    public static final int ksad_draw_concert_light_bg = 0x7f0800f7;
    public static final int ksad_draw_convert_light_press = 0x7f0800f8;
    public static final int ksad_draw_convert_light_unpress = 0x7f0800f9;
    public static final int ksad_draw_convert_normal_bg = 0x7f0800fa;
    public static final int ksad_draw_download_progress = 0x7f0800fb;
    public static final int ksad_draw_follow_arrow_down = 0x7f0800fc;
    public static final int ksad_draw_follow_btn_bg = 0x7f0800fd;
    public static final int ksad_draw_live_actionbar_shop_bg = 0x7f0800fe;
    public static final int ksad_draw_live_bottom_base_bg = 0x7f0800ff;
    /**
     * The entry index is sixteen bits wide, so the step from 0x7f0800ff to 0x7f080100 carries only
     * within the index. The type byte 0x08 stays unchanged, and the index could climb to 0xffff
     * before any carry reached it.
     */
    public static final int ksad_draw_live_button_bg = 0x7f080100;
    public static final int ksad_feed_actionbar_before_bg = 0x7f080101;
    public static final int ksad_feed_actionbar_cover_bg = 0x7f080102;
    public static final int ksad_feed_actionbar_cover_normal = 0x7f080103;
    public static final int ksad_feed_actionbar_cover_pressed = 0x7f080104;
    public static final int ksad_feed_actionbar_h5_cover = 0x7f080105;
    public static final int ksad_feed_app_download_before_bg = 0x7f080106;
    public static final int ksad_feed_app_h5_before_bg = 0x7f080107;
    public static final int ksad_feed_biserial_bg = 0x7f080108;
    public static final int ksad_feed_download_progress = 0x7f080109;
    public static final int ksad_feed_download_progress_novel = 0x7f08010a;
    public static final int ksad_feed_immerse_image_bg = 0x7f08010b;
    public static final int ksad_feed_immerse_video_bg = 0x7f08010c;
    public static final int ksad_feed_novel_bg = 0x7f08010d;
    public static final int ksad_feed_novel_bottom_bg = 0x7f08010e;
    public static final int ksad_feed_shake_bg = 0x7f08010f;
    public static final int ksad_feed_webview_bg = 0x7f080110;
    public static final int ksad_ic_arrow_right = 0x7f080111;
    public static final int ksad_ic_arrow_right_main_color = 0x7f080112;
    public static final int ksad_ic_clock = 0x7f080113;
    public static final int ksad_ic_clock_grey = 0x7f080114;
    public static final int ksad_ic_default_user_avatar = 0x7f080115;
    public static final int ksad_ic_fire = 0x7f080116;
    public static final int ksad_ic_reflux_recommend = 0x7f080117;
    public static final int ksad_ic_rotate_line = 0x7f080118;
    public static final int ksad_ic_rotate_phone = 0x7f080119;
    public static final int ksad_ic_shake_combo_hand = 0x7f08011a;
    public static final int ksad_ic_shake_hand = 0x7f08011b;
    public static final int ksad_ic_shake_phone = 0x7f08011c;
    public static final int ksad_icon_auto_close = 0x7f08011d;
    /**
     * The single digits 1 and 2 sort in numeric order, giving sweep1 index 0x011e and sweep2 index
     * 0x011f. A later sweep10 would land between them, because text order compares '1' first and
     * then '0'.
     */
    public static final int ksad_image_player_sweep1 = 0x7f08011e;
    public static final int ksad_image_player_sweep2 = 0x7f08011f;
    public static final int ksad_install_dialog_bg = 0x7f080120;
    public static final int ksad_install_tips_bg = 0x7f080121;
    public static final int ksad_install_tips_bottom_bg = 0x7f080122;
    public static final int ksad_install_tips_btn_install_bg = 0x7f080123;
    public static final int ksad_install_tips_btn_install_bottom_bg = 0x7f080124;
    public static final int ksad_install_tips_ic_close = 0x7f080125;
    public static final int ksad_interstitial_actionbar_app_progress = 0x7f080126;
    public static final int ksad_interstitial_btn_bg = 0x7f080127;
    public static final int ksad_interstitial_btn_voice = 0x7f080128;
    public static final int ksad_interstitial_btn_watch_continue_bg = 0x7f080129;
    public static final int ksad_interstitial_close = 0x7f08012a;
    public static final int ksad_interstitial_intercept_dialog_bg = 0x7f08012b;
    public static final int ksad_interstitial_left_arrow = 0x7f08012c;
    public static final int ksad_interstitial_left_slide_bg = 0x7f08012d;
    public static final int ksad_interstitial_mute = 0x7f08012e;
    public static final int ksad_interstitial_playable_timer_bg = 0x7f08012f;
    public static final int ksad_interstitial_right_arrow = 0x7f080130;
    public static final int ksad_interstitial_right_slide_bg = 0x7f080131;
    public static final int ksad_interstitial_toast_bg = 0x7f080132;
    public static final int ksad_interstitial_toast_logo = 0x7f080133;
    public static final int ksad_interstitial_unmute = 0x7f080134;
    public static final int ksad_interstitial_video_play = 0x7f080135;
    public static final int ksad_jinniu_light_sweep = 0x7f080136;
    /**
     * ksad_ksad_reward_btn_blue_bg falls after ksad_jinniu_light_sweep and before ksad_live_. The
     * whole name is compared, so the repeated ksad_ text affects position only through its 'k' at
     * the sixth character, which sits between 'j' and 'l'.
     */
    public static final int ksad_ksad_reward_btn_blue_bg = 0x7f080137;
    public static final int ksad_ksad_reward_follow_btn_follow_bg = 0x7f080138;
    public static final int ksad_ksad_reward_follow_btn_follow_unchecked_bg = 0x7f080139;
    public static final int ksad_live_icon_corner_badge_bg = 0x7f08013a;
    public static final int ksad_live_top_back = 0x7f08013b;
    public static final int ksad_logo_bg_big_radius = 0x7f08013c;
    public static final int ksad_logo_gray = 0x7f08013d;
    public static final int ksad_logo_white = 0x7f08013e;
    public static final int ksad_main_color_card_bg = 0x7f08013f;
    public static final int ksad_message_toast_2_bg = 0x7f080140;
    public static final int ksad_message_toast_bg = 0x7f080141;
    public static final int ksad_native_rotate_alpha_phone = 0x7f080142;
    public static final int ksad_native_rotate_circle = 0x7f080143;
    public static final int ksad_native_rotate_line = 0x7f080144;
    public static final int ksad_native_rotate_phone = 0x7f080145;
    public static final int ksad_native_video_duration_bg = 0x7f080146;
    public static final int ksad_navi_back_selector = 0x7f080147;
    public static final int ksad_navi_close_selector = 0x7f080148;
    /**
     * ksad_navi_back_selector at 0x0147 and ksad_navi_close_selector at 0x0148 come before
     * ksad_navigation_back at 0x0149. After "navi", the next characters are '_' (0x5F) and 'g'
     * (0x67), and the underscore is the smaller code point.
     */
    public static final int ksad_navigation_back = 0x7f080149;
    public static final int ksad_navigation_back_pressed = 0x7f08014a;
    public static final int ksad_navigation_close = 0x7f08014b;
    public static final int ksad_navigation_close_pressed = 0x7f08014c;
    public static final int ksad_notification_control_btn_bg_checked = 0x7f08014d;
    public static final int ksad_notification_control_btn_bg_unchecked = 0x7f08014e;
    public static final int ksad_notification_default_icon = 0x7f08014f;
    public static final int ksad_notification_install_bg = 0x7f080150;
    public static final int ksad_notification_progress = 0x7f080151;
    public static final int ksad_notification_small_icon = 0x7f080152;
    public static final int ksad_page_close = 0x7f080153;
    public static final int ksad_photo_video_play_icon_2 = 0x7f080154;
    public static final int ksad_play_again_dialog_img = 0x7f080155;
    public static final int ksad_play_again_dialog_img_bg = 0x7f080156;
    public static final int ksad_playable_pre_tips_bg = 0x7f080157;
    public static final int ksad_reward_apk_stars_divider = 0x7f080158;
    public static final int ksad_reward_apk_tags_divider = 0x7f080159;
    public static final int ksad_reward_call_bg = 0x7f08015a;
    public static final int ksad_reward_card_bg = 0x7f08015b;
    public static final int ksad_reward_card_close = 0x7f08015c;
    public static final int ksad_reward_card_tag_bg = 0x7f08015d;
    public static final int ksad_reward_card_tag_white_bg = 0x7f08015e;
    public static final int ksad_reward_deep_task_icon_bg = 0x7f08015f;
    public static final int ksad_reward_deep_task_view_bg = 0x7f080160;
    public static final int ksad_reward_follow_add = 0x7f080161;
    public static final int ksad_reward_follow_arrow_down = 0x7f080162;
    public static final int ksad_reward_gift = 0x7f080163;
    public static final int ksad_reward_install_btn_bg = 0x7f080164;
    public static final int ksad_reward_jinniu_close = 0x7f080165;
    public static final int ksad_reward_live_action_bottom_bg = 0x7f080166;
    public static final int ksad_reward_live_app_download_bg = 0x7f080167;
    public static final int ksad_reward_live_download_progress = 0x7f080168;
    public static final int ksad_reward_live_end_bottom_action_btn_bg = 0x7f080169;
    public static final int ksad_reward_live_end_bottom_bg = 0x7f08016a;
    public static final int ksad_reward_live_end_bottom_des_btn_bg = 0x7f08016b;
    public static final int ksad_reward_open_land_page_time_bg = 0x7f08016c;
    public static final int ksad_reward_order_card_coupon_divider = 0x7f08016d;
    public static final int ksad_reward_origrin_live_actionbar_bg = 0x7f08016e;
    public static final int ksad_reward_origrin_live_button_bg = 0x7f08016f;
    public static final int ksad_reward_preview_bottom_bg = 0x7f080170;
    public static final int ksad_reward_preview_close = 0x7f080171;
    public static final int ksad_reward_preview_top_gift = 0x7f080172;
    public static final int ksad_reward_preview_topbar_progress = 0x7f080173;
    public static final int ksad_reward_red_right_arrow = 0x7f080174;
    public static final int ksad_reward_reflux_recommand = 0x7f080175;
    public static final int ksad_reward_reflux_title_close = 0x7f080176;
    public static final int ksad_reward_step_big_icon_forground = 0x7f080177;
    public static final int ksad_reward_step_icon_bg_unchecked = 0x7f080178;
    public static final int ksad_reward_step_icon_checked = 0x7f080179;
    public static final int ksad_reward_task_dialog_bg = 0x7f08017a;
    public static final int ksad_sdk_logo = 0x7f08017b;
    public static final int ksad_seconed_confirm_bg = 0x7f08017c;
    public static final int ksad_seekbar_btn_slider = 0x7f08017d;
    public static final int ksad_seekbar_btn_slider_gray = 0x7f08017e;
    public static final int ksad_shake_center_bg = 0x7f08017f;
    public static final int ksad_shake_layout_bg = 0x7f080180;
    public static final int ksad_shake_tips_bg = 0x7f080181;
    public static final int ksad_shake_tips_icon_bg = 0x7f080182;
    public static final int ksad_skip_view_bg = 0x7f080183;
    public static final int ksad_slide_hand = 0x7f080184;
    public static final int ksad_slide_hand_bg = 0x7f080185;
    public static final int ksad_slide_square_bg_shape = 0x7f080186;
    public static final int ksad_splash_actionbar_bg = 0x7f080187;
    public static final int ksad_splash_base_arrows = 0x7f080188;
    public static final int ksad_splash_bg_slide = 0x7f080189;
    public static final int ksad_splash_default_bgimg = 0x7f08018a;
    public static final int ksad_splash_default_icon = 0x7f08018b;
    public static final int ksad_splash_down_highlight_arrow = 0x7f08018c;
    public static final int ksad_splash_endcard_btn_bg = 0x7f08018d;
    public static final int ksad_splash_endcard_close = 0x7f08018e;
    public static final int ksad_splash_endcard_close_bg = 0x7f08018f;
    public static final int ksad_splash_endcard_giftbox = 0x7f080190;
    public static final int ksad_splash_endcard_title = 0x7f080191;
    public static final int ksad_splash_float_white_bg = 0x7f080192;
    public static final int ksad_splash_hand = 0x7f080193;
    /**
     * The four corner suffixes order by their two letters as text: lb at 0x0194, lt at 0x0195, rb
     * at 0x0196 and rt at 0x0197. Each pair with the same first letter is settled by 'b' preceding
     * 't'.
     */
    public static final int ksad_splash_hand_lb = 0x7f080194;
    public static final int ksad_splash_hand_lt = 0x7f080195;
    public static final int ksad_splash_hand_rb = 0x7f080196;
    public static final int ksad_splash_hand_rt = 0x7f080197;
    public static final int ksad_splash_left_highlight_arrow = 0x7f080198;
    public static final int ksad_splash_logo = 0x7f080199;
    public static final int ksad_splash_logo_bg = 0x7f08019a;
    public static final int ksad_splash_mute = 0x7f08019b;
    public static final int ksad_splash_mute_pressed = 0x7f08019c;
    public static final int ksad_splash_right_highlight_arrow = 0x7f08019d;
    public static final int ksad_splash_rotate_combo_left_arrow = 0x7f08019e;
    public static final int ksad_splash_rotate_combo_phone = 0x7f08019f;
    public static final int ksad_splash_rotate_combo_right_arrow = 0x7f0801a0;
    public static final int ksad_splash_rotate_type_two = 0x7f0801a1;
    public static final int ksad_splash_shake_combo_border = 0x7f0801a2;
    public static final int ksad_splash_shake_combo_button = 0x7f0801a3;
    public static final int ksad_splash_side_bg = 0x7f0801a4;
    public static final int ksad_splash_slide_animation_hand = 0x7f0801a5;
    public static final int ksad_splash_slide_round_bg = 0x7f0801a6;
    public static final int ksad_splash_slide_round_white_bg = 0x7f0801a7;
    public static final int ksad_splash_slide_square_bg = 0x7f0801a8;
    public static final int ksad_splash_slide_tag = 0x7f0801a9;
    public static final int ksad_splash_sound_selector = 0x7f0801aa;
    public static final int ksad_splash_unmute = 0x7f0801ab;
    public static final int ksad_splash_unmute_pressed = 0x7f0801ac;
    public static final int ksad_splash_up_highlight_arrow = 0x7f0801ad;
    public static final int ksad_splash_vplus_close = 0x7f0801ae;
    public static final int ksad_split_mini_video_close_btn = 0x7f0801af;
    public static final int ksad_star_checked = 0x7f0801b0;
    public static final int ksad_star_half = 0x7f0801b1;
    public static final int ksad_star_unchecked = 0x7f0801b2;
    public static final int ksad_tips_card_bg = 0x7f0801b3;
    public static final int ksad_toast_corner_bg = 0x7f0801b4;
    public static final int ksad_toast_text = 0x7f0801b5;
    public static final int ksad_video_actionbar_app_progress = 0x7f0801b6;
    public static final int ksad_video_actionbar_cover_bg = 0x7f0801b7;
    public static final int ksad_video_actionbar_cover_normal = 0x7f0801b8;
    public static final int ksad_video_actionbar_cover_pressed = 0x7f0801b9;
    public static final int ksad_video_actionbar_h5_bg = 0x7f0801ba;
    /**
     * The suffixes 12, 16 and 20 take 0x01bb, 0x01bc and 0x01bd. Here text order matches numeric
     * order only because every suffix has the same number of digits.
     */
    public static final int ksad_video_app_12_bg = 0x7f0801bb;
    public static final int ksad_video_app_16_bg = 0x7f0801bc;
    public static final int ksad_video_app_20_bg = 0x7f0801bd;
    public static final int ksad_video_btn_bg = 0x7f0801be;
    public static final int ksad_video_closedialog_bg = 0x7f0801bf;
    public static final int ksad_video_install_bg = 0x7f0801c0;
    /**
     * The suffixes 165 and 176 differ at the second digit, '6' against '7', so they take 0x01c1
     * and 0x01c2 in numeric order as well.
     */
    public static final int ksad_video_play_165 = 0x7f0801c1;
    public static final int ksad_video_play_176 = 0x7f0801c2;
    public static final int ksad_video_player_back_btn = 0x7f0801c3;
    public static final int ksad_video_player_exit_fullscreen_btn = 0x7f0801c4;
    public static final int ksad_video_player_fullscreen_btn = 0x7f0801c5;
    public static final int ksad_video_player_pause_btn = 0x7f0801c6;
    public static final int ksad_video_player_pause_center = 0x7f0801c7;
    public static final int ksad_video_player_play_btn = 0x7f0801c8;
    public static final int ksad_video_progress = 0x7f0801c9;
    public static final int ksad_video_progress_normal = 0x7f0801ca;
    public static final int ksad_video_reward_deep_task_icon = 0x7f0801cb;
    public static final int ksad_video_reward_icon = 0x7f0801cc;
    public static final int ksad_video_skip_icon = 0x7f0801cd;
    public static final int ksad_video_sound_close = 0x7f0801ce;
    /**
     * ksad_video_sound_close at 0x01ce, open at 0x01cf and selector at 0x01d0 order as 'c' < 'o' <
     * 's'. That is the same relative order any later name from this stem would have to fit into.
     */
    public static final int ksad_video_sound_open = 0x7f0801cf;
    public static final int ksad_video_sound_selector = 0x7f0801d0;
    public static final int ksad_web_exit_intercept_dialog_bg = 0x7f0801d1;
    public static final int ksad_web_exit_intercept_negative_btn_bg = 0x7f0801d2;
    public static final int ksad_web_exit_intercept_positive_btn_bg = 0x7f0801d3;
    public static final int ksad_web_reward_task_img = 0x7f0801d4;
    public static final int ksad_web_reward_task_text_bg = 0x7f0801d5;
    public static final int ksad_web_tip_bar_close_button = 0x7f0801d6;
    /**
     * The live_ names follow the entire ksad_ block because 'l' comes after 'k'. live_loading_anim
     * takes 0x01d7, the index directly after ksad_web_tip_bar_close_button at 0x01d6.
     */
    public static final int live_loading_anim = 0x7f0801d7;
    public static final int live_loading_background = 0x7f0801d8;
    public static final int loading = 0x7f0801d9;
    public static final int loading_animation = 0x7f0801da;
    /**
     * The five main_table_ fields take 0x01db to 0x01df, ordered calendar, circle, found, owner,
     * recently. In the first pair, the second letters 'a' and 'i' settle the order.
     */
    public static final int main_table_calendar_icon = 0x7f0801db;
    public static final int main_table_circle = 0x7f0801dc;
    public static final int main_table_found_icon = 0x7f0801dd;
    public static final int main_table_owner_icon = 0x7f0801de;
    public static final int main_table_recently_icon = 0x7f0801df;
    /**
     * The twelve notification_ fields take 0x01e0 to 0x01eb. notification_bg_low_normal precedes
     * notification_bg_low_pressed, since 'n' precedes 'p'. Both come before
     * notification_bg_normal, because after "bg_" the letter 'l' precedes 'n'.
     */
    public static final int notification_action_background = 0x7f0801e0;
    public static final int notification_bg = 0x7f0801e1;
    public static final int notification_bg_low = 0x7f0801e2;
    public static final int notification_bg_low_normal = 0x7f0801e3;
    public static final int notification_bg_low_pressed = 0x7f0801e4;
    public static final int notification_bg_normal = 0x7f0801e5;
    public static final int notification_bg_normal_pressed = 0x7f0801e6;
    public static final int notification_icon_background = 0x7f0801e7;
    public static final int notification_oversize_large_icon_bg = 0x7f0801e8;
    public static final int notification_template_icon_bg = 0x7f0801e9;
    public static final int notification_template_icon_low_bg = 0x7f0801ea;
    public static final int notification_tile_bg = 0x7f0801eb;
    /**
     * notify_panel_notification_icon_bg sorts after all notification_ names. At the sixth
     * character, 'i' precedes 'y', so it takes the next index, 0x01ec.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0801ec;
    public static final int permission_check_btn = 0x7f0801ed;
    public static final int pic_choose_selector = 0x7f0801ee;
    /**
     * The eight popmenu_ fields take 0x01ef to 0x01f6. The two _by_arraw_ names come first because
     * after "white_" the letter 'b' precedes 't', and bottom precedes top for the same reason.
     */
    public static final int popmenu_white_background_by_arraw_down = 0x7f0801ef;
    public static final int popmenu_white_background_by_arraw_up = 0x7f0801f0;
    public static final int popmenu_white_bottom_center = 0x7f0801f1;
    public static final int popmenu_white_bottom_left = 0x7f0801f2;
    public static final int popmenu_white_bottom_right = 0x7f0801f3;
    public static final int popmenu_white_top_center = 0x7f0801f4;
    public static final int popmenu_white_top_left = 0x7f0801f5;
    public static final int popmenu_white_top_right = 0x7f0801f6;
    /**
     * The seven remind_ fields take 0x01f7 to 0x01fd. Each _button name precedes its _no and _yes
     * siblings because after the shared text 'b' precedes 'n', which in turn precedes 'y'.
     */
    public static final int remind_alarm_ok_button = 0x7f0801f7;
    public static final int remind_alarm_ok_no = 0x7f0801f8;
    public static final int remind_alarm_ok_yes = 0x7f0801f9;
    public static final int remind_alarm_wait_button = 0x7f0801fa;
    public static final int remind_alarm_wait_no = 0x7f0801fb;
    public static final int remind_alarm_wait_yes = 0x7f0801fc;
    public static final int remind_plug_timeline_button = 0x7f0801fd;
    /**
     * retry_btn_default at 0x01fe, retry_btn_press at 0x01ff and retry_btn_selector at 0x0200
     * order as 'd' < 'p' < 's'. This is another point where the index carries from the low byte
     * into the next hex digit.
     */
    public static final int retry_btn_default = 0x7f0801fe;
    public static final int retry_btn_press = 0x7f0801ff;
    public static final int retry_btn_selector = 0x7f080200;
    /**
     * rmb follows every retry_ name because at the second character 'e' precedes 'm'. Its index is
     * 0x0201.
     */
    public static final int rmb = 0x7f080201;
    public static final int round_corner = 0x7f080202;
    public static final int setting_main_view_select_icon = 0x7f080203;
    public static final int splash_sceen_button = 0x7f080204;
    public static final int static_dialog_full_holo_light = 0x7f080205;
    public static final int switch_compat_thumb = 0x7f080206;
    public static final int switch_compat_track = 0x7f080207;
    public static final int test_level_drawable = 0x7f080208;
    /**
     * The four third_login_ fields take 0x0209 to 0x020c, ordered by the first letter after the
     * shared prefix: 'a', 'q', then "weibo" before "weixin" because 'b' precedes 'x'.
     */
    public static final int third_login_apple_icon = 0x7f080209;
    public static final int third_login_qq_icon = 0x7f08020a;
    public static final int third_login_weibo_icon = 0x7f08020b;
    public static final int third_login_weixin_icon = 0x7f08020c;
    public static final int timeline_info = 0x7f08020d;
    public static final int timereckon_btn = 0x7f08020e;
    public static final int tooltip_frame_dark = 0x7f08020f;
    public static final int tooltip_frame_light = 0x7f080210;
    /**
     * The tt_ block runs from 0x7f080211 to 0x7f0802a2. That is 0x2a2 − 0x211 + 1 = 0x92, or 146
     * values, the second largest group after ksad_.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 0x7f080211;
    public static final int tt_ad_logo = 0x7f080212;
    public static final int tt_ad_logo_backup = 0x7f080213;
    public static final int tt_ad_logo_new = 0x7f080214;
    public static final int tt_ad_logo_small = 0x7f080215;
    public static final int tt_ad_skip_btn_bg = 0x7f080216;
    public static final int tt_adapter_baidu_logo = 0x7f080217;
    public static final int tt_adapter_gdt_logo = 0x7f080218;
    public static final int tt_adapter_ks_logo = 0x7f080219;
    public static final int tt_adl_action_bg = 0x7f08021a;
    public static final int tt_adl_action_new_bg = 0x7f08021b;
    public static final int tt_adl_download_progress_bar_horizontal = 0x7f08021c;
    public static final int tt_adl_download_progress_bar_horizontal_new = 0x7f08021d;
    public static final int tt_adl_install_action_bg = 0x7f08021e;
    public static final int tt_app_detail_back_btn = 0x7f08021f;
    public static final int tt_app_detail_black = 0x7f080220;
    public static final int tt_app_detail_info = 0x7f080221;
    public static final int tt_appdownloader_action_bg = 0x7f080222;
    public static final int tt_appdownloader_action_new_bg = 0x7f080223;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f080224;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f080225;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f080226;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f080227;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f080228;
    public static final int tt_arrow_down = 0x7f080229;
    public static final int tt_arrow_left = 0x7f08022a;
    public static final int tt_arrow_right = 0x7f08022b;
    public static final int tt_arrow_up = 0x7f08022c;
    public static final int tt_back_video = 0x7f08022d;
    public static final int tt_blue_hand = 0x7f08022e;
    public static final int tt_browser_progress_style = 0x7f08022f;
    public static final int tt_close_btn = 0x7f080230;
    public static final int tt_close_move_details_normal = 0x7f080231;
    public static final int tt_copy_privacy_url_btn = 0x7f080232;
    public static final int tt_coupon_bg = 0x7f080233;
    /**
     * tt_dislike_icon takes 0x0234, tt_dislike_icon2 takes 0x0235 and tt_dislike_icon_inter_night
     * takes 0x0236. A digit sorts before the underscore: '2' is 0x32 and '_' is 0x5F.
     */
    public static final int tt_dislike_icon = 0x7f080234;
    public static final int tt_dislike_icon2 = 0x7f080235;
    public static final int tt_dislike_icon_inter_night = 0x7f080236;
    public static final int tt_dislike_icon_night = 0x7f080237;
    public static final int tt_download_btn_bg = 0x7f080238;
    public static final int tt_download_dialog_btn_bg = 0x7f080239;
    public static final int tt_ecomm_page_backup_img = 0x7f08023a;
    public static final int tt_ecomm_page_btn_bg = 0x7f08023b;
    public static final int tt_ecomm_page_line = 0x7f08023c;
    public static final int tt_enlarge_video = 0x7f08023d;
    public static final int tt_forward_video = 0x7f08023e;
    public static final int tt_ic_back_light = 0x7f08023f;
    public static final int tt_ic_top_again_bg = 0x7f080240;
    public static final int tt_ic_top_arrow_right = 0x7f080241;
    public static final int tt_icon_live_video = 0x7f080242;
    public static final int tt_im_fs_handle = 0x7f080243;
    public static final int tt_im_fs_tip = 0x7f080244;
    public static final int tt_live_ad_loading_btn_status = 0x7f080245;
    public static final int tt_live_ad_status_icon = 0x7f080246;
    public static final int tt_live_avatar_bg = 0x7f080247;
    public static final int tt_live_feed_status_icon = 0x7f080248;
    public static final int tt_live_icon_red = 0x7f080249;
    public static final int tt_live_loading = 0x7f08024a;
    public static final int tt_live_video_loading_progress = 0x7f08024b;
    public static final int tt_lu_backup_img = 0x7f08024c;
    public static final int tt_mute = 0x7f08024d;
    public static final int tt_new_pause_video = 0x7f08024e;
    public static final int tt_new_play_video = 0x7f08024f;
    public static final int tt_normalscreen_loading = 0x7f080250;
    public static final int tt_open_app_detail_download_btn_bg = 0x7f080251;
    public static final int tt_open_app_detail_list_item = 0x7f080252;
    public static final int tt_play_movebar_textpage = 0x7f080253;
    public static final int tt_playable_btn_bk = 0x7f080254;
    public static final int tt_playable_game_icon = 0x7f080255;
    /**
     * tt_ratingbar_empty_star2 takes 0x0256 and tt_ratingbar_full_star2 takes 0x0257. The shared
     * suffix plays no part, because 'e' and 'f' already differ earlier.
     */
    public static final int tt_ratingbar_empty_star2 = 0x7f080256;
    public static final int tt_ratingbar_full_star2 = 0x7f080257;
    public static final int tt_refreshing_video_textpage = 0x7f080258;
    public static final int tt_refreshing_video_textpage_normal = 0x7f080259;
    public static final int tt_refreshing_video_textpage_pressed = 0x7f08025a;
    public static final int tt_retain_gift = 0x7f08025b;
    public static final int tt_reward_again_gift = 0x7f08025c;
    public static final int tt_reward_auth_gold_icon = 0x7f08025d;
    public static final int tt_reward_box_time_bg = 0x7f08025e;
    public static final int tt_reward_browse_multi_icon = 0x7f08025f;
    public static final int tt_reward_chest_box = 0x7f080260;
    public static final int tt_reward_chest_btn_bg = 0x7f080261;
    public static final int tt_reward_chest_gift2 = 0x7f080262;
    public static final int tt_reward_chest_gift_open2 = 0x7f080263;
    public static final int tt_reward_chest_tip = 0x7f080264;
    public static final int tt_reward_coin = 0x7f080265;
    public static final int tt_reward_dislike_icon = 0x7f080266;
    public static final int tt_reward_full_feedback = 0x7f080267;
    public static final int tt_reward_full_mute = 0x7f080268;
    public static final int tt_reward_full_unmute = 0x7f080269;
    public static final int tt_right_arrow = 0x7f08026a;
    public static final int tt_saas_close = 0x7f08026b;
    public static final int tt_shadow_fullscreen_top = 0x7f08026c;
    public static final int tt_shop_page_red_bag = 0x7f08026d;
    public static final int tt_shop_page_return = 0x7f08026e;
    public static final int tt_shrink_fullscreen = 0x7f08026f;
    public static final int tt_shrink_video = 0x7f080270;
    public static final int tt_skip_btn = 0x7f080271;
    public static final int tt_splash_ad_backup_bg = 0x7f080272;
    public static final int tt_splash_ad_backup_btn_bg = 0x7f080273;
    public static final int tt_splash_arrow = 0x7f080274;
    public static final int tt_splash_card_btn_bg = 0x7f080275;
    public static final int tt_splash_card_close = 0x7f080276;
    public static final int tt_splash_card_feedback_bg = 0x7f080277;
    public static final int tt_splash_card_shake = 0x7f080278;
    public static final int tt_splash_click_bar_go = 0x7f080279;
    public static final int tt_splash_hand = 0x7f08027a;
    public static final int tt_splash_hand2 = 0x7f08027b;
    public static final int tt_splash_hand3 = 0x7f08027c;
    public static final int tt_splash_mute = 0x7f08027d;
    public static final int tt_splash_rock = 0x7f08027e;
    public static final int tt_splash_shake_hand = 0x7f08027f;
    public static final int tt_splash_slide_right_bg = 0x7f080280;
    public static final int tt_splash_slide_right_circle = 0x7f080281;
    /**
     * tt_splash_slide_up_10 precedes tt_splash_slide_up_arrow because the digit '1' (0x31) is
     * below the letter 'a' (0x61). A name that continues with a number therefore sorts before any
     * that continue with a letter.
     */
    public static final int tt_splash_slide_up_10 = 0x7f080282;
    public static final int tt_splash_slide_up_arrow = 0x7f080283;
    public static final int tt_splash_slide_up_bg = 0x7f080284;
    public static final int tt_splash_slide_up_circle = 0x7f080285;
    public static final int tt_splash_slide_up_finger = 0x7f080286;
    public static final int tt_splash_twist = 0x7f080287;
    public static final int tt_splash_unlock_btn_bg = 0x7f080288;
    public static final int tt_splash_unlock_icon_empty = 0x7f080289;
    public static final int tt_splash_unlock_image_arrow = 0x7f08028a;
    public static final int tt_splash_unlock_image_go = 0x7f08028b;
    public static final int tt_splash_unmute = 0x7f08028c;
    public static final int tt_star = 0x7f08028d;
    public static final int tt_star_empty_bg = 0x7f08028e;
    public static final int tt_star_full_bg = 0x7f08028f;
    public static final int tt_star_thick = 0x7f080290;
    public static final int tt_stop_movebar_textpage = 0x7f080291;
    public static final int tt_suggestion_logo = 0x7f080292;
    public static final int tt_tooltip_people = 0x7f080293;
    public static final int tt_ugen_back = 0x7f080294;
    public static final int tt_ugen_close = 0x7f080295;
    public static final int tt_ugen_logo = 0x7f080296;
    public static final int tt_ugen_muted = 0x7f080297;
    public static final int tt_ugen_rating_star = 0x7f080298;
    public static final int tt_ugen_unmuted = 0x7f080299;
    public static final int tt_unmute = 0x7f08029a;
    public static final int tt_user = 0x7f08029b;
    public static final int tt_video_close_drawable = 0x7f08029c;
    public static final int tt_video_loading_progress_bar = 0x7f08029d;
    public static final int tt_white_hand = 0x7f08029e;
    public static final int tt_white_righterbackicon_titlebar = 0x7f08029f;
    public static final int tt_white_slide_up = 0x7f0802a0;
    public static final int tt_wriggle_union = 0x7f0802a1;
    public static final int tt_wriggle_union_white = 0x7f0802a2;
    /**
     * The ttdownloader_ names come after every tt_ name because at the third character '_' (0x5F)
     * precedes 'd' (0x64). The eleven of them take 0x02a3 to 0x02ad.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7f0802a3;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f0802a4;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f0802a5;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f0802a6;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f0802a7;
    public static final int ttdownloader_bg_transparent = 0x7f0802a8;
    public static final int ttdownloader_bg_white_corner = 0x7f0802a9;
    public static final int ttdownloader_dash_line = 0x7f0802aa;
    public static final int ttdownloader_icon_back_arrow = 0x7f0802ab;
    public static final int ttdownloader_icon_download = 0x7f0802ac;
    public static final int ttdownloader_icon_yes = 0x7f0802ad;
    /**
     * The eight umeng_p_ fields take 0x02ae to 0x02b5. The fb_ pair precedes the fi_ pair because
     * 'b' precedes 'i', and sound_off precedes sound_on because 'f' precedes 'n'.
     */
    public static final int umeng_p_btn_blue = 0x7f0802ae;
    public static final int umeng_p_fb_close = 0x7f0802af;
    public static final int umeng_p_fb_mark = 0x7f0802b0;
    public static final int umeng_p_fi_close = 0x7f0802b1;
    public static final int umeng_p_fi_mark = 0x7f0802b2;
    public static final int umeng_p_interstitial_mark = 0x7f0802b3;
    public static final int umeng_p_sound_off = 0x7f0802b4;
    public static final int umeng_p_sound_on = 0x7f0802b5;
    /**
     * The four upsdk_ fields take 0x02b6 to 0x02b9. upsdk_cancel_bg precedes upsdk_cancel_normal
     * because 'b' precedes 'n'.
     */
    public static final int upsdk_cancel_bg = 0x7f0802b6;
    public static final int upsdk_cancel_normal = 0x7f0802b7;
    public static final int upsdk_cancel_pressed_bg = 0x7f0802b8;
    public static final int upsdk_third_download_bg = 0x7f0802b9;
    public static final int viewpager_delete = 0x7f0802ba;
    public static final int weibosdk_common_shadow_top = 0x7f0802bb;
    public static final int weibosdk_empty_failed = 0x7f0802bc;
    /**
     * The five wheel fields take 0x02bd to 0x02c1. The bare name wheel comes first, and
     * wheel_val_dis follows wheel_val, so every extension comes directly after the name it
     * extends.
     */
    public static final int wheel = 0x7f0802bd;
    public static final int wheel_bg = 0x7f0802be;
    public static final int wheel_bg_black = 0x7f0802bf;
    public static final int wheel_val = 0x7f0802c0;
    public static final int wheel_val_dis = 0x7f0802c1;
    public static final int white_onpress_bg = 0x7f0802c2;
    /**
     * The five widget_ fields take 0x02c3 to 0x02c7. The two theme_change icons sit between black
     * and transparent because 't','h' precedes 't','r' at the second letter of those words.
     */
    public static final int widget_black_background = 0x7f0802c3;
    public static final int widget_theme_change_icon_gray = 0x7f0802c4;
    public static final int widget_theme_change_icon_white = 0x7f0802c5;
    public static final int widget_transparent_background = 0x7f0802c6;
    /**
     * This is the last and highest value: 0x7f0802c7 = 2131230720 + 711 = 2131231431. Counting
     * from the first index, 0x2c7 − 0x005 + 1 = 0x2c3 gives the class's 707 fields, with no two
     * sharing a value.
     */
    public static final int widget_white_background = 0x7f0802c7;
}
