/*
 * Binds string resource names to fixed int values, held as public constants in a class with no
 * methods or mutable state; code that needs a value reads the field by name.
 */
package com.bytedance.gromore;

/**
 * Declared final and holding only static constants, so the class is a namespace: fields are read
 * through the class name and an instance would carry no data.
 */
public final class R$string {
    /**
     * From here through abc_toolbar_collapse_description the values are consecutive. The 27 fields
     * take 2131689485 up to 2131689511, each one greater than the field before, in the same
     * alphabetical order as the names.
     */
    public static final int abc_action_bar_home_description = 2131689485;
    public static final int abc_action_bar_up_description = 2131689486;
    public static final int abc_action_menu_overflow_description = 2131689487;
    public static final int abc_action_mode_done = 2131689488;
    public static final int abc_activity_chooser_view_see_all = 2131689489;
    public static final int abc_activitychooserview_choose_application = 2131689490;
    public static final int abc_capital_off = 2131689491;
    public static final int abc_capital_on = 2131689492;
    public static final int abc_menu_alt_shortcut_label = 2131689493;
    public static final int abc_menu_ctrl_shortcut_label = 2131689494;
    public static final int abc_menu_delete_shortcut_label = 2131689495;
    public static final int abc_menu_enter_shortcut_label = 2131689496;
    public static final int abc_menu_function_shortcut_label = 2131689497;
    public static final int abc_menu_meta_shortcut_label = 2131689498;
    public static final int abc_menu_shift_shortcut_label = 2131689499;
    public static final int abc_menu_space_shortcut_label = 2131689500;
    public static final int abc_menu_sym_shortcut_label = 2131689501;
    public static final int abc_prepend_shortcut_label = 2131689502;
    public static final int abc_search_hint = 2131689503;
    public static final int abc_searchview_description_clear = 2131689504;
    public static final int abc_searchview_description_query = 2131689505;
    public static final int abc_searchview_description_search = 2131689506;
    public static final int abc_searchview_description_submit = 2131689507;
    public static final int abc_searchview_description_voice = 2131689508;
    public static final int abc_shareactionprovider_share_with = 2131689509;
    public static final int abc_shareactionprovider_share_with_application = 2131689510;
    public static final int abc_toolbar_collapse_description = 2131689511;
    /**
     * The sequence jumps here: app_name is 2131689518, seven above
     * abc_toolbar_collapse_description (2131689511). The next two fields leave further gaps
     * (2131689801, then 2131689813), so values are not dense across the class.
     */
    public static final int app_name = 2131689518;
    public static final int search_menu_title = 2131689801;
    public static final int status_bar_notification_info_overflow = 2131689813;
    /**
     * From tt_00_00 through tt_will_play the 171 fields are again consecutive, 2131689829 up to
     * 2131689999, ordered alphabetically by name. No value in the class is used twice, so each
     * name resolves to its own int, and a new constant needs a value outside the ranges already
     * taken.
     */
    public static final int tt_00_00 = 2131689829;
    public static final int tt_ad = 2131689830;
    public static final int tt_ad_logo_txt = 2131689831;
    public static final int tt_agg_page_close = 2131689832;
    public static final int tt_app_name = 2131689833;
    public static final int tt_app_privacy_dialog_title = 2131689834;
    public static final int tt_appdownloader_button_cancel_download = 2131689835;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131689836;
    public static final int tt_appdownloader_button_start_now = 2131689837;
    public static final int tt_appdownloader_download_percent = 2131689838;
    public static final int tt_appdownloader_download_remaining = 2131689839;
    public static final int tt_appdownloader_download_unknown_title = 2131689840;
    public static final int tt_appdownloader_duration_hours = 2131689841;
    public static final int tt_appdownloader_duration_minutes = 2131689842;
    public static final int tt_appdownloader_duration_seconds = 2131689843;
    public static final int tt_appdownloader_jump_unknown_source = 2131689844;
    public static final int tt_appdownloader_label_cancel = 2131689845;
    public static final int tt_appdownloader_label_cancel_directly = 2131689846;
    public static final int tt_appdownloader_label_ok = 2131689847;
    public static final int tt_appdownloader_label_reserve_wifi = 2131689848;
    public static final int tt_appdownloader_notification_download = 2131689849;
    public static final int tt_appdownloader_notification_download_complete_open = 2131689850;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131689851;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131689852;
    public static final int tt_appdownloader_notification_download_continue = 2131689853;
    public static final int tt_appdownloader_notification_download_delete = 2131689854;
    public static final int tt_appdownloader_notification_download_failed = 2131689855;
    public static final int tt_appdownloader_notification_download_install = 2131689856;
    public static final int tt_appdownloader_notification_download_open = 2131689857;
    public static final int tt_appdownloader_notification_download_pause = 2131689858;
    public static final int tt_appdownloader_notification_download_restart = 2131689859;
    public static final int tt_appdownloader_notification_download_resume = 2131689860;
    public static final int tt_appdownloader_notification_download_space_failed = 2131689861;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131689862;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131689863;
    public static final int tt_appdownloader_notification_downloading = 2131689864;
    public static final int tt_appdownloader_notification_install_finished_open = 2131689865;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131689866;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131689867;
    public static final int tt_appdownloader_notification_no_internet_error = 2131689868;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131689869;
    public static final int tt_appdownloader_notification_paused_in_background = 2131689870;
    public static final int tt_appdownloader_notification_pausing = 2131689871;
    public static final int tt_appdownloader_notification_prepare = 2131689872;
    public static final int tt_appdownloader_notification_request_btn_no = 2131689873;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131689874;
    public static final int tt_appdownloader_notification_request_message = 2131689875;
    public static final int tt_appdownloader_notification_request_title = 2131689876;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131689877;
    public static final int tt_appdownloader_resume_in_wifi = 2131689878;
    public static final int tt_appdownloader_tip = 2131689879;
    public static final int tt_appdownloader_wifi_recommended_body = 2131689880;
    public static final int tt_appdownloader_wifi_recommended_title = 2131689881;
    public static final int tt_appdownloader_wifi_required_body = 2131689882;
    public static final int tt_appdownloader_wifi_required_title = 2131689883;
    public static final int tt_application_detail = 2131689884;
    public static final int tt_auto_play_cancel_text = 2131689885;
    /**
     * tt_cancel, tt_label_cancel, tt_appdownloader_label_cancel and tt_mediation_label_cancel are
     * four separate constants (2131689886, 2131689915, 2131689845, 2131689934), so picking one
     * name does not stand in for the others.
     */
    public static final int tt_cancel = 2131689886;
    public static final int tt_change_other = 2131689887;
    public static final int tt_click_replay = 2131689888;
    public static final int tt_comment_num = 2131689889;
    public static final int tt_comment_num_backup = 2131689890;
    public static final int tt_comment_score = 2131689891;
    public static final int tt_common_download_app_detail = 2131689892;
    public static final int tt_common_download_app_privacy = 2131689893;
    public static final int tt_common_download_cancel = 2131689894;
    public static final int tt_confirm_download = 2131689895;
    public static final int tt_confirm_download_have_app_name = 2131689896;
    public static final int tt_dislike_comment_hint = 2131689897;
    public static final int tt_dislike_feedback_repeat = 2131689898;
    public static final int tt_dislike_feedback_success = 2131689899;
    public static final int tt_dislike_header_tv_back = 2131689900;
    public static final int tt_dislike_header_tv_title = 2131689901;
    public static final int tt_dislike_other_suggest = 2131689902;
    public static final int tt_dislike_other_suggest_out = 2131689903;
    public static final int tt_dislike_submit = 2131689904;
    public static final int tt_download = 2131689905;
    public static final int tt_download_finish = 2131689906;
    public static final int tt_ecomm_page_reward_acquire = 2131689907;
    public static final int tt_ecomm_page_reward_slide_tip = 2131689908;
    public static final int tt_ecomm_page_reward_tip = 2131689909;
    public static final int tt_ensure_exit = 2131689910;
    public static final int tt_feedback = 2131689911;
    public static final int tt_full_screen_skip_tx = 2131689912;
    public static final int tt_image_download_apk = 2131689913;
    public static final int tt_install = 2131689914;
    public static final int tt_label_cancel = 2131689915;
    public static final int tt_label_ok = 2131689916;
    public static final int tt_live_back_btn = 2131689917;
    public static final int tt_live_fans_text = 2131689918;
    public static final int tt_live_feed_btn = 2131689919;
    public static final int tt_live_feed_logo = 2131689920;
    public static final int tt_live_finish = 2131689921;
    public static final int tt_live_full_reward_btn = 2131689922;
    public static final int tt_live_loading_btn = 2131689923;
    public static final int tt_live_loading_text = 2131689924;
    public static final int tt_live_watch_text = 2131689925;
    public static final int tt_logo_cn = 2131689926;
    public static final int tt_logo_en = 2131689927;
    public static final int tt_mediation_format_adapter_name = 2131689928;
    public static final int tt_mediation_format_error_msg = 2131689929;
    public static final int tt_mediation_format_no_ad_error_msg = 2131689930;
    public static final int tt_mediation_format_setting_error_msg = 2131689931;
    public static final int tt_mediation_format_show_success_msg = 2131689932;
    public static final int tt_mediation_format_success_msg = 2131689933;
    public static final int tt_mediation_label_cancel = 2131689934;
    public static final int tt_mediation_label_ok = 2131689935;
    public static final int tt_mediation_permission_denied = 2131689936;
    /**
     * This mediation-prefixed permission text has its own value, 2131689937, apart from
     * tt_request_permission_descript_external_storage (2131689953); the same holds for the
     * location and read_phone_state pairs, each offset by 16.
     */
    public static final int tt_mediation_request_permission_descript_external_storage = 2131689937;
    public static final int tt_mediation_request_permission_descript_location = 2131689938;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 2131689939;
    public static final int tt_no_network = 2131689940;
    public static final int tt_open_app_detail_developer = 2131689941;
    public static final int tt_open_app_detail_privacy = 2131689942;
    public static final int tt_open_app_detail_privacy_list = 2131689943;
    public static final int tt_open_app_name = 2131689944;
    public static final int tt_open_app_version = 2131689945;
    public static final int tt_open_landing_page_app_name = 2131689946;
    public static final int tt_permission_denied = 2131689947;
    public static final int tt_permission_list = 2131689948;
    public static final int tt_privacy_back = 2131689949;
    public static final int tt_privacy_policy = 2131689950;
    public static final int tt_privacy_start_download = 2131689951;
    public static final int tt_quit = 2131689952;
    public static final int tt_request_permission_descript_external_storage = 2131689953;
    public static final int tt_request_permission_descript_location = 2131689954;
    public static final int tt_request_permission_descript_read_phone_state = 2131689955;
    public static final int tt_retain_tips_message = 2131689956;
    public static final int tt_reward_auto_jump_live = 2131689957;
    public static final int tt_reward_empty = 2131689958;
    public static final int tt_reward_feedback = 2131689959;
    public static final int tt_reward_full_skip_count_down = 2131689960;
    public static final int tt_reward_live_dialog_btn_text = 2131689961;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 2131689962;
    public static final int tt_reward_live_dialog_cancel_text = 2131689963;
    public static final int tt_reward_live_grant = 2131689964;
    public static final int tt_reward_screen_skip_tx = 2131689965;
    public static final int tt_reward_slip_up_lp_tip = 2131689966;
    public static final int tt_reward_slip_up_tip = 2131689967;
    public static final int tt_reward_slip_up_tip2 = 2131689968;
    public static final int tt_slide_up_3d = 2131689969;
    public static final int tt_splash_backup_ad_btn = 2131689970;
    public static final int tt_splash_backup_ad_title = 2131689971;
    public static final int tt_splash_brush_mask_hint = 2131689972;
    public static final int tt_splash_brush_mask_title = 2131689973;
    public static final int tt_splash_click_bar_text = 2131689974;
    public static final int tt_splash_default_click_shake = 2131689975;
    public static final int tt_splash_rock_desc = 2131689976;
    public static final int tt_splash_rock_text = 2131689977;
    public static final int tt_splash_rock_top = 2131689978;
    public static final int tt_splash_rock_top_text = 2131689979;
    public static final int tt_splash_skip_tv_text = 2131689980;
    public static final int tt_splash_wriggle_text = 2131689981;
    public static final int tt_splash_wriggle_top_text = 2131689982;
    public static final int tt_splash_wriggle_top_text_style_17 = 2131689983;
    public static final int tt_text_privacy_app_version = 2131689984;
    public static final int tt_text_privacy_development = 2131689985;
    public static final int tt_tip = 2131689986;
    public static final int tt_unlike = 2131689987;
    public static final int tt_video_bytesize = 2131689988;
    /**
     * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB differ only by suffix yet
     * hold adjacent distinct values, 2131689988 through 2131689990.
     */
    public static final int tt_video_bytesize_M = 2131689989;
    public static final int tt_video_bytesize_MB = 2131689990;
    public static final int tt_video_continue_play = 2131689991;
    public static final int tt_video_dial_phone = 2131689992;
    public static final int tt_video_dial_replay = 2131689993;
    public static final int tt_video_download_apk = 2131689994;
    public static final int tt_video_mobile_go_detail = 2131689995;
    public static final int tt_video_retry_des_txt = 2131689996;
    public static final int tt_video_without_wifi_tips = 2131689997;
    public static final int tt_web_title_default = 2131689998;
    public static final int tt_will_play = 2131689999;
    /**
     * These two fields come after tt_will_play in the source, but their values, 2131689676 and
     * 2131689677, fall between app_name (2131689518) and search_menu_title (2131689801). At the
     * end of the class, declaration order therefore does not follow value order.
     */
    public static final int live_in_loading = 2131689676;
    /**
     * Declared without an initializer, so unlike every field above it is not a compile-time
     * constant. References to it are not inlined into other classes, reading it triggers this
     * class's static initialization, and it cannot serve as a switch case label.
     */
    public static final int live_in_loading_failed;

    static {
        // The static block gives the blank final its one required assignment. Java demands exactly
        // one definite assignment, so removing this line, or adding a second, stops compilation.
        live_in_loading_failed = 2131689677;
    }
}
