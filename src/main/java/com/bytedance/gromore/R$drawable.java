/*
 * Declares one public static final int per drawable name, with no methods and no mutable state, so
 * callers only read these fields. Because each field is a compile-time constant, javac copies its
 * value into every class that references it. A changed value therefore reaches those callers only
 * after they are recompiled.
 */
package com.bytedance.gromore;

/**
 * Being final with only constant fields, the class cannot be subclassed and nothing in it changes
 * at run time.
 */
public final class R$drawable {
    /**
     * Values rise strictly as the names rise in ASCII order across the whole class, but the step
     * between neighbours varies. Here most steps are one, yet abc_btn_check_material (2131230728)
     * to abc_btn_check_to_on_mtrl_000 (2131230730) steps by two, so no value may be derived from a
     * neighbour's by adding one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230725;
    public static final int abc_action_bar_item_background_material = 2131230726;
    public static final int abc_btn_borderless_material = 2131230727;
    public static final int abc_btn_check_material = 2131230728;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    /**
     * Another step of two: abc_btn_radio_material is 2131230734 and this entry is 2131230736.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
    public static final int abc_cab_background_internal_bg = 2131230740;
    public static final int abc_cab_background_top_material = 2131230741;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
    public static final int abc_control_background_material = 2131230743;
    public static final int abc_dialog_material_background = 2131230744;
    public static final int abc_edit_text_material = 2131230745;
    public static final int abc_ic_ab_back_material = 2131230746;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
    public static final int abc_ic_clear_material = 2131230748;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
    public static final int abc_ic_go_search_api_material = 2131230750;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
    public static final int abc_ic_menu_overflow_material = 2131230753;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
    public static final int abc_ic_search_api_material = 2131230757;
    public static final int abc_ic_voice_search_api_material = 2131230758;
    public static final int abc_item_background_holo_dark = 2131230759;
    public static final int abc_item_background_holo_light = 2131230760;
    public static final int abc_list_divider_material = 2131230761;
    public static final int abc_list_divider_mtrl_alpha = 2131230762;
    public static final int abc_list_focused_holo = 2131230763;
    public static final int abc_list_longpressed_holo = 2131230764;
    public static final int abc_list_pressed_holo_dark = 2131230765;
    public static final int abc_list_pressed_holo_light = 2131230766;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230767;
    public static final int abc_list_selector_background_transition_holo_light = 2131230768;
    public static final int abc_list_selector_disabled_holo_dark = 2131230769;
    public static final int abc_list_selector_disabled_holo_light = 2131230770;
    public static final int abc_list_selector_holo_dark = 2131230771;
    public static final int abc_list_selector_holo_light = 2131230772;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230773;
    public static final int abc_popup_background_mtrl_mult = 2131230774;
    public static final int abc_ratingbar_indicator_material = 2131230775;
    public static final int abc_ratingbar_material = 2131230776;
    public static final int abc_ratingbar_small_material = 2131230777;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230778;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230779;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230780;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230782;
    public static final int abc_seekbar_thumb_material = 2131230783;
    public static final int abc_seekbar_tick_mark_material = 2131230784;
    public static final int abc_seekbar_track_material = 2131230785;
    public static final int abc_spinner_mtrl_am_alpha = 2131230786;
    public static final int abc_spinner_textfield_background_material = 2131230787;
    /**
     * The step from abc_spinner_textfield_background_material (2131230787) to this entry
     * (2131230790) is three, so code comparing or ranging over these values must use the named
     * fields, not offsets.
     */
    public static final int abc_switch_thumb_material = 2131230790;
    public static final int abc_switch_track_mtrl_alpha = 2131230791;
    public static final int abc_tab_indicator_material = 2131230792;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230793;
    public static final int abc_text_cursor_material = 2131230794;
    /**
     * Jumps by four from abc_text_cursor_material (2131230794) to 2131230798; the run then goes up
     * by one through abc_vector_test.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230798;
    public static final int abc_textfield_default_mtrl_alpha = 2131230799;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_material = 2131230802;
    public static final int abc_vector_test = 2131230803;
    /**
     * A much larger step follows the abc_ names, from 2131230803 to 2131230909. All values are
     * distinct, which lets them serve as case labels in one switch, since duplicate labels would
     * not compile.
     */
    public static final int bg_round_blue = 2131230909;
    public static final int bg_round_white = 2131230910;
    public static final int ic_launcher_background = 2131230943;
    public static final int ic_launcher_foreground = 2131230944;
    public static final int live_loading_anim = 2131231191;
    public static final int live_loading_background = 2131231192;
    /**
     * The notification_ names climb by one from 2131231200 to 2131231207. The next step, to
     * notification_template_icon_bg at 2131231209, is two.
     */
    public static final int notification_action_background = 2131231200;
    public static final int notification_bg = 2131231201;
    public static final int notification_bg_low = 2131231202;
    public static final int notification_bg_low_normal = 2131231203;
    public static final int notification_bg_low_pressed = 2131231204;
    public static final int notification_bg_normal = 2131231205;
    public static final int notification_bg_normal_pressed = 2131231206;
    public static final int notification_icon_background = 2131231207;
    public static final int notification_template_icon_bg = 2131231209;
    public static final int notification_template_icon_low_bg = 2131231210;
    public static final int notification_tile_bg = 2131231211;
    public static final int notify_panel_notification_icon_bg = 2131231212;
    /**
     * The two tooltip_frame_ entries sit at 2131231247 and 2131231248, just below the first tt_
     * value.
     */
    public static final int tooltip_frame_dark = 2131231247;
    public static final int tooltip_frame_light = 2131231248;
    /**
     * The tt_ names form one unbroken run from 2131231249 here to 2131231394 at
     * tt_wriggle_union_white: 146 names over 146 consecutive values. Inserting a name inside this
     * block without renumbering every later entry would break the ascending order kept elsewhere.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 2131231249;
    public static final int tt_ad_logo = 2131231250;
    public static final int tt_ad_logo_backup = 2131231251;
    public static final int tt_ad_logo_new = 2131231252;
    public static final int tt_ad_logo_small = 2131231253;
    public static final int tt_ad_skip_btn_bg = 2131231254;
    public static final int tt_adapter_baidu_logo = 2131231255;
    public static final int tt_adapter_gdt_logo = 2131231256;
    public static final int tt_adapter_ks_logo = 2131231257;
    public static final int tt_adl_action_bg = 2131231258;
    public static final int tt_adl_action_new_bg = 2131231259;
    public static final int tt_adl_download_progress_bar_horizontal = 2131231260;
    public static final int tt_adl_download_progress_bar_horizontal_new = 2131231261;
    public static final int tt_adl_install_action_bg = 2131231262;
    public static final int tt_app_detail_back_btn = 2131231263;
    public static final int tt_app_detail_black = 2131231264;
    public static final int tt_app_detail_info = 2131231265;
    public static final int tt_appdownloader_action_bg = 2131231266;
    public static final int tt_appdownloader_action_new_bg = 2131231267;
    public static final int tt_appdownloader_ad_detail_download_progress = 2131231268;
    public static final int tt_appdownloader_detail_download_success_bg = 2131231269;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 2131231270;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131231271;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131231272;
    public static final int tt_arrow_down = 2131231273;
    public static final int tt_arrow_left = 2131231274;
    public static final int tt_arrow_right = 2131231275;
    public static final int tt_arrow_up = 2131231276;
    public static final int tt_back_video = 2131231277;
    public static final int tt_blue_hand = 2131231278;
    public static final int tt_browser_progress_style = 2131231279;
    public static final int tt_close_btn = 2131231280;
    public static final int tt_close_move_details_normal = 2131231281;
    public static final int tt_copy_privacy_url_btn = 2131231282;
    public static final int tt_coupon_bg = 2131231283;
    public static final int tt_dislike_icon = 2131231284;
    public static final int tt_dislike_icon2 = 2131231285;
    public static final int tt_dislike_icon_inter_night = 2131231286;
    public static final int tt_dislike_icon_night = 2131231287;
    public static final int tt_download_btn_bg = 2131231288;
    public static final int tt_download_dialog_btn_bg = 2131231289;
    public static final int tt_ecomm_page_backup_img = 2131231290;
    public static final int tt_ecomm_page_btn_bg = 2131231291;
    public static final int tt_ecomm_page_line = 2131231292;
    public static final int tt_enlarge_video = 2131231293;
    public static final int tt_forward_video = 2131231294;
    public static final int tt_ic_back_light = 2131231295;
    public static final int tt_ic_top_again_bg = 2131231296;
    public static final int tt_ic_top_arrow_right = 2131231297;
    public static final int tt_icon_live_video = 2131231298;
    public static final int tt_im_fs_handle = 2131231299;
    public static final int tt_im_fs_tip = 2131231300;
    public static final int tt_live_ad_loading_btn_status = 2131231301;
    public static final int tt_live_ad_status_icon = 2131231302;
    public static final int tt_live_avatar_bg = 2131231303;
    public static final int tt_live_feed_status_icon = 2131231304;
    public static final int tt_live_icon_red = 2131231305;
    public static final int tt_live_loading = 2131231306;
    public static final int tt_live_video_loading_progress = 2131231307;
    public static final int tt_lu_backup_img = 2131231308;
    public static final int tt_mute = 2131231309;
    public static final int tt_new_pause_video = 2131231310;
    public static final int tt_new_play_video = 2131231311;
    public static final int tt_normalscreen_loading = 2131231312;
    public static final int tt_open_app_detail_download_btn_bg = 2131231313;
    public static final int tt_open_app_detail_list_item = 2131231314;
    public static final int tt_play_movebar_textpage = 2131231315;
    public static final int tt_playable_btn_bk = 2131231316;
    public static final int tt_playable_game_icon = 2131231317;
    public static final int tt_ratingbar_empty_star2 = 2131231318;
    public static final int tt_ratingbar_full_star2 = 2131231319;
    public static final int tt_refreshing_video_textpage = 2131231320;
    public static final int tt_refreshing_video_textpage_normal = 2131231321;
    public static final int tt_refreshing_video_textpage_pressed = 2131231322;
    public static final int tt_retain_gift = 2131231323;
    public static final int tt_reward_again_gift = 2131231324;
    public static final int tt_reward_auth_gold_icon = 2131231325;
    public static final int tt_reward_box_time_bg = 2131231326;
    public static final int tt_reward_browse_multi_icon = 2131231327;
    public static final int tt_reward_chest_box = 2131231328;
    public static final int tt_reward_chest_btn_bg = 2131231329;
    public static final int tt_reward_chest_gift2 = 2131231330;
    public static final int tt_reward_chest_gift_open2 = 2131231331;
    public static final int tt_reward_chest_tip = 2131231332;
    public static final int tt_reward_coin = 2131231333;
    public static final int tt_reward_dislike_icon = 2131231334;
    public static final int tt_reward_full_feedback = 2131231335;
    public static final int tt_reward_full_mute = 2131231336;
    public static final int tt_reward_full_unmute = 2131231337;
    public static final int tt_right_arrow = 2131231338;
    public static final int tt_saas_close = 2131231339;
    public static final int tt_shadow_fullscreen_top = 2131231340;
    public static final int tt_shop_page_red_bag = 2131231341;
    public static final int tt_shop_page_return = 2131231342;
    public static final int tt_shrink_fullscreen = 2131231343;
    public static final int tt_shrink_video = 2131231344;
    public static final int tt_skip_btn = 2131231345;
    public static final int tt_splash_ad_backup_bg = 2131231346;
    public static final int tt_splash_ad_backup_btn_bg = 2131231347;
    public static final int tt_splash_arrow = 2131231348;
    public static final int tt_splash_card_btn_bg = 2131231349;
    public static final int tt_splash_card_close = 2131231350;
    public static final int tt_splash_card_feedback_bg = 2131231351;
    public static final int tt_splash_card_shake = 2131231352;
    public static final int tt_splash_click_bar_go = 2131231353;
    public static final int tt_splash_hand = 2131231354;
    public static final int tt_splash_hand2 = 2131231355;
    public static final int tt_splash_hand3 = 2131231356;
    public static final int tt_splash_mute = 2131231357;
    public static final int tt_splash_rock = 2131231358;
    public static final int tt_splash_shake_hand = 2131231359;
    public static final int tt_splash_slide_right_bg = 2131231360;
    public static final int tt_splash_slide_right_circle = 2131231361;
    public static final int tt_splash_slide_up_10 = 2131231362;
    public static final int tt_splash_slide_up_arrow = 2131231363;
    public static final int tt_splash_slide_up_bg = 2131231364;
    public static final int tt_splash_slide_up_circle = 2131231365;
    public static final int tt_splash_slide_up_finger = 2131231366;
    public static final int tt_splash_twist = 2131231367;
    public static final int tt_splash_unlock_btn_bg = 2131231368;
    public static final int tt_splash_unlock_icon_empty = 2131231369;
    public static final int tt_splash_unlock_image_arrow = 2131231370;
    public static final int tt_splash_unlock_image_go = 2131231371;
    public static final int tt_splash_unmute = 2131231372;
    public static final int tt_star = 2131231373;
    public static final int tt_star_empty_bg = 2131231374;
    public static final int tt_star_full_bg = 2131231375;
    public static final int tt_star_thick = 2131231376;
    public static final int tt_stop_movebar_textpage = 2131231377;
    public static final int tt_suggestion_logo = 2131231378;
    public static final int tt_tooltip_people = 2131231379;
    public static final int tt_ugen_back = 2131231380;
    public static final int tt_ugen_close = 2131231381;
    public static final int tt_ugen_logo = 2131231382;
    public static final int tt_ugen_muted = 2131231383;
    public static final int tt_ugen_rating_star = 2131231384;
    public static final int tt_ugen_unmuted = 2131231385;
    public static final int tt_unmute = 2131231386;
    public static final int tt_user = 2131231387;
    public static final int tt_video_close_drawable = 2131231388;
    public static final int tt_video_loading_progress_bar = 2131231389;
    public static final int tt_white_hand = 2131231390;
    public static final int tt_white_righterbackicon_titlebar = 2131231391;
    public static final int tt_white_slide_up = 2131231392;
    public static final int tt_wriggle_union = 2131231393;
    public static final int tt_wriggle_union_white = 2131231394;
    /**
     * The ttdownloader_ names sort after every tt_ name because '_' (0x5F) comes before 'd'
     * (0x64). They continue the run from 2131231395 to 2131231405, eleven entries each one above
     * the last.
     */
    public static final int ttdownloader_bg_appinfo_btn = 2131231395;
    public static final int ttdownloader_bg_appinfo_dialog = 2131231396;
    public static final int ttdownloader_bg_button_blue_corner = 2131231397;
    public static final int ttdownloader_bg_kllk_btn1 = 2131231398;
    public static final int ttdownloader_bg_kllk_btn2 = 2131231399;
    public static final int ttdownloader_bg_transparent = 2131231400;
    public static final int ttdownloader_bg_white_corner = 2131231401;
    public static final int ttdownloader_dash_line = 2131231402;
    public static final int ttdownloader_icon_back_arrow = 2131231403;
    public static final int ttdownloader_icon_download = 2131231404;
    public static final int ttdownloader_icon_yes = 2131231405;
}
