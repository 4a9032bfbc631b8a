package com.daltavel.instasave;

/**
 * Resource ids for string resources, one constant per string. Each id packs the package byte 0x7f
 * in the top 8 bits, the type byte 0x0f for strings in the next 8, and an entry index in the low
 * 16 bits. For example, accept = 0x7f0f001c is package 0x7f, type 0x0f, entry 0x1c = 28. The
 * entries are numbered from 0 in name order without gaps, so adding or removing a string shifts
 * every id after it. The values are valid only for the build they were generated with and should
 * be referenced by name, never stored or sent elsewhere as raw numbers.
 */
public final class R$string {
  /**
   * The first entry takes index 0, so this id is the type base 0x7f0f0000 itself.
   */
  public static final int MyAppCompat = 0x7f0f0000;

  public static final int abc_action_bar_home_description = 0x7f0f0001;

  public static final int abc_action_bar_up_description = 0x7f0f0002;

  public static final int abc_action_menu_overflow_description = 0x7f0f0003;

  public static final int abc_action_mode_done = 0x7f0f0004;

  public static final int abc_activity_chooser_view_see_all = 0x7f0f0005;

  public static final int abc_activitychooserview_choose_application = 0x7f0f0006;

  public static final int abc_capital_off = 0x7f0f0007;

  public static final int abc_capital_on = 0x7f0f0008;

  public static final int abc_menu_alt_shortcut_label = 0x7f0f0009;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f000a;

  public static final int abc_menu_delete_shortcut_label = 0x7f0f000b;

  public static final int abc_menu_enter_shortcut_label = 0x7f0f000c;

  public static final int abc_menu_function_shortcut_label = 0x7f0f000d;

  public static final int abc_menu_meta_shortcut_label = 0x7f0f000e;

  public static final int abc_menu_shift_shortcut_label = 0x7f0f000f;

  public static final int abc_menu_space_shortcut_label = 0x7f0f0010;

  public static final int abc_menu_sym_shortcut_label = 0x7f0f0011;

  public static final int abc_prepend_shortcut_label = 0x7f0f0012;

  public static final int abc_search_hint = 0x7f0f0013;

  public static final int abc_searchview_description_clear = 0x7f0f0014;

  public static final int abc_searchview_description_query = 0x7f0f0015;

  public static final int abc_searchview_description_search = 0x7f0f0016;

  public static final int abc_searchview_description_submit = 0x7f0f0017;

  public static final int abc_searchview_description_voice = 0x7f0f0018;

  public static final int abc_shareactionprovider_share_with = 0x7f0f0019;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0f001a;

  public static final int abc_toolbar_collapse_description = 0x7f0f001b;

  /**
   * Entries 0x00 to 0x1b are the abc_ strings, and app-specific names start at 0x1c. The numbering
   * follows sort order, with no grouping by owner.
   */
  public static final int accept = 0x7f0f001c;

  public static final int action_check_upgrade = 0x7f0f001d;

  public static final int action_contact = 0x7f0f001e;

  public static final int action_feedback = 0x7f0f001f;

  public static final int action_history = 0x7f0f0020;

  public static final int action_homepage = 0x7f0f0021;

  public static final int action_logout = 0x7f0f0022;

  public static final int action_privacy = 0x7f0f0023;

  /**
   * action_rateUs and action_rate_us are separate resources with different ids even though the
   * names differ only in case and underscore. Changing which one a caller uses changes the string
   * it resolves.
   */
  public static final int action_rateUs = 0x7f0f0024;

  public static final int action_rate_us = 0x7f0f0025;

  public static final int action_service = 0x7f0f0026;

  public static final int action_settings = 0x7f0f0027;

  public static final int action_upgrade = 0x7f0f0028;

  public static final int action_upgrade_to = 0x7f0f0029;

  public static final int app_name = 0x7f0f002a;

  public static final int appbar_scrolling_view_behavior = 0x7f0f002b;

  public static final int appversion_too_old = 0x7f0f002c;

  public static final int auth_google_play_services_client_facebook_display_name = 0x7f0f002d;

  public static final int auth_google_play_services_client_google_display_name = 0x7f0f002e;

  public static final int back = 0x7f0f002f;

  public static final int back_exit = 0x7f0f0030;

  public static final int bottom_sheet_behavior = 0x7f0f0031;

  public static final int button_cancel = 0x7f0f0032;

  public static final int button_ok = 0x7f0f0033;

  public static final int buy_info = 0x7f0f0034;

  public static final int character_counter_content_description = 0x7f0f0035;

  public static final int character_counter_pattern = 0x7f0f0036;

  public static final int click_to_skip = 0x7f0f0037;

  public static final int close = 0x7f0f0038;

  public static final int common_android_wear_notification_needs_update_text = 0x7f0f0039;

  public static final int common_android_wear_update_text = 0x7f0f003a;

  public static final int common_android_wear_update_title = 0x7f0f003b;

  public static final int common_google_play_services_api_unavailable_text = 0x7f0f003c;

  public static final int common_google_play_services_enable_button = 0x7f0f003d;

  public static final int common_google_play_services_enable_text = 0x7f0f003e;

  public static final int common_google_play_services_enable_title = 0x7f0f003f;

  public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0f0040;

  public static final int common_google_play_services_install_button = 0x7f0f0041;

  public static final int common_google_play_services_install_text_phone = 0x7f0f0042;

  public static final int common_google_play_services_install_text_tablet = 0x7f0f0043;

  public static final int common_google_play_services_install_title = 0x7f0f0044;

  public static final int common_google_play_services_invalid_account_text = 0x7f0f0045;

  public static final int common_google_play_services_invalid_account_title = 0x7f0f0046;

  public static final int common_google_play_services_needs_enabling_title = 0x7f0f0047;

  public static final int common_google_play_services_network_error_text = 0x7f0f0048;

  public static final int common_google_play_services_network_error_title = 0x7f0f0049;

  public static final int common_google_play_services_notification_needs_update_title = 0x7f0f004a;

  public static final int common_google_play_services_notification_ticker = 0x7f0f004b;

  public static final int common_google_play_services_sign_in_failed_text = 0x7f0f004c;

  public static final int common_google_play_services_sign_in_failed_title = 0x7f0f004d;

  public static final int common_google_play_services_unknown_issue = 0x7f0f004e;

  public static final int common_google_play_services_unsupported_text = 0x7f0f004f;

  public static final int common_google_play_services_unsupported_title = 0x7f0f0050;

  public static final int common_google_play_services_update_button = 0x7f0f0051;

  public static final int common_google_play_services_update_text = 0x7f0f0052;

  public static final int common_google_play_services_update_title = 0x7f0f0053;

  public static final int common_google_play_services_updating_text = 0x7f0f0054;

  public static final int common_google_play_services_updating_title = 0x7f0f0055;

  public static final int common_open_on_phone = 0x7f0f0056;

  public static final int confirm = 0x7f0f0057;

  public static final int contact_content = 0x7f0f0058;

  public static final int contact_ok = 0x7f0f0059;

  public static final int contact_title = 0x7f0f005a;

  public static final int content_empty = 0x7f0f005b;

  public static final int copy_userid = 0x7f0f005c;

  public static final int create_calendar_message = 0x7f0f005d;

  public static final int create_calendar_title = 0x7f0f005e;

  public static final int csr_text_last_refresh = 0x7f0f005f;

  public static final int csr_text_state_complete = 0x7f0f0060;

  public static final int csr_text_state_normal = 0x7f0f0061;

  public static final int csr_text_state_ready = 0x7f0f0062;

  public static final int csr_text_state_refresh = 0x7f0f0063;

  public static final int decline = 0x7f0f0064;

  public static final int detail_cancel = 0x7f0f0065;

  public static final int detail_repost = 0x7f0f0066;

  public static final int detail_save = 0x7f0f0067;

  public static final int detail_url = 0x7f0f0068;

  public static final int detail_wenan = 0x7f0f0069;

  public static final int dialog_privacy_title = 0x7f0f006a;

  public static final int down_preview = 0x7f0f006b;

  public static final int downloadDir = 0x7f0f006c;

  public static final int download_again = 0x7f0f006d;

  public static final int download_before_notice = 0x7f0f006e;

  public static final int download_cancel = 0x7f0f006f;

  public static final int download_description = 0x7f0f0070;

  public static final int download_hint = 0x7f0f0071;

  public static final int download_ok = 0x7f0f0072;

  /**
   * The misspelled name is the resource key as it stands. Renaming it here without renaming the
   * resource breaks lookups by name, and it also moves its id.
   */
  public static final int download_vidoe_failed = 0x7f0f0073;

  public static final int download_vidoe_success = 0x7f0f0074;

  public static final int fab_transformation_scrim_behavior = 0x7f0f0075;

  public static final int fab_transformation_sheet_behavior = 0x7f0f0076;

  public static final int feedback = 0x7f0f0077;

  public static final int feedback_btn = 0x7f0f0078;

  public static final int file_downloaded = 0x7f0f0079;

  public static final int follow = 0x7f0f007a;

  public static final int following = 0x7f0f007b;

  public static final int free_limited = 0x7f0f007c;

  public static final int get_data_failed = 0x7f0f007d;

  public static final int get_explore_data_failed = 0x7f0f007e;

  public static final int get_ins_username = 0x7f0f007f;

  public static final int get_phone = 0x7f0f0080;

  public static final int get_star_data_failed = 0x7f0f0081;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f0082;

  /**
   * The ksad_ entries occupy the contiguous range 0x83 to 0xa4 only because their names sort
   * together. Nothing reserves that range.
   */
  public static final int ksad_ad_default_username_normal = 0x7f0f0083;

  public static final int ksad_card_tips_interested = 0x7f0f0084;

  public static final int ksad_card_tips_pre = 0x7f0f0085;

  public static final int ksad_click_immediate = 0x7f0f0086;

  public static final int ksad_data_error_toast = 0x7f0f0087;

  public static final int ksad_deep_link_dialog_content = 0x7f0f0088;

  public static final int ksad_default_no_more_tip_or_toast_txt = 0x7f0f0089;

  public static final int ksad_download_kwai_waiting = 0x7f0f008a;

  public static final int ksad_half_page_loading_error_tip = 0x7f0f008b;

  public static final int ksad_install_tips = 0x7f0f008c;

  public static final int ksad_launch_tips = 0x7f0f008d;

  public static final int ksad_leave_persist = 0x7f0f008e;

  public static final int ksad_left_slide_to_next = 0x7f0f008f;

  public static final int ksad_live_end = 0x7f0f0090;

  public static final int ksad_network_error_toast = 0x7f0f0091;

  public static final int ksad_no_title_common_dialog_negativebtn_title = 0x7f0f0092;

  public static final int ksad_no_title_common_dialog_positivebtn_title = 0x7f0f0093;

  public static final int ksad_page_load_no_more_tip = 0x7f0f0094;

  public static final int ksad_page_loading_data_error_sub_title = 0x7f0f0095;

  public static final int ksad_page_loading_data_error_title = 0x7f0f0096;

  public static final int ksad_page_loading_error_retry = 0x7f0f0097;

  public static final int ksad_page_loading_network_error_sub_title = 0x7f0f0098;

  public static final int ksad_page_loading_network_error_title = 0x7f0f0099;

  public static final int ksad_request_install_content = 0x7f0f009a;

  public static final int ksad_request_install_nagative = 0x7f0f009b;

  public static final int ksad_request_install_positive = 0x7f0f009c;

  public static final int ksad_request_install_title = 0x7f0f009d;

  public static final int ksad_reward_playable_load_error_toast = 0x7f0f009e;

  public static final int ksad_reward_success_tip = 0x7f0f009f;

  public static final int ksad_right_slide_to_return = 0x7f0f00a0;

  public static final int ksad_see_detail = 0x7f0f00a1;

  public static final int ksad_skip_text = 0x7f0f00a2;

  public static final int ksad_splash_preload_tips_text = 0x7f0f00a3;

  public static final int ksad_watch_continue = 0x7f0f00a4;

  public static final int load = 0x7f0f00a5;

  public static final int load_image_failed_content = 0x7f0f00a6;

  public static final int load_image_failed_title = 0x7f0f00a7;

  public static final int load_tag_failed_content = 0x7f0f00a8;

  public static final int load_tag_failed_title = 0x7f0f00a9;

  public static final int load_user_failed_content = 0x7f0f00aa;

  public static final int load_user_failed_title = 0x7f0f00ab;

  public static final int load_user_invalid = 0x7f0f00ac;

  public static final int main_bind_wx = 0x7f0f00ad;

  public static final int main_buy = 0x7f0f00ae;

  public static final int main_following = 0x7f0f00af;

  public static final int main_get = 0x7f0f00b0;

  public static final int main_help = 0x7f0f00b1;

  public static final int main_my = 0x7f0f00b2;

  public static final int main_preview = 0x7f0f00b3;

  public static final int main_rewards = 0x7f0f00b4;

  public static final int main_search = 0x7f0f00b5;

  public static final int media_description = 0x7f0f00b6;

  public static final int media_download_upto_limit = 0x7f0f00b7;

  public static final int media_hint = 0x7f0f00b8;

  public static final int media_hint1 = 0x7f0f00b9;

  public static final int media_not_exits = 0x7f0f00ba;

  public static final int media_url_not_support = 0x7f0f00bb;

  public static final int mintegral_reward_appdesc = 0x7f0f00bc;

  public static final int mintegral_reward_apptitle = 0x7f0f00bd;

  public static final int mintegral_reward_clickable_cta_btntext = 0x7f0f00be;

  public static final int mintegral_reward_endcard_ad = 0x7f0f00bf;

  public static final int mintegral_reward_endcard_vast_notice = 0x7f0f00c0;

  public static final int mintegral_reward_install = 0x7f0f00c1;

  public static final int more_media = 0x7f0f00c2;

  public static final int more_media_video = 0x7f0f00c3;

  public static final int mtrl_chip_close_icon_content_description = 0x7f0f00c4;

  public static final int my_bind_app = 0x7f0f00c5;

  public static final int my_check_upgrade = 0x7f0f00c6;

  public static final int my_left_credits = 0x7f0f00c7;

  public static final int my_login = 0x7f0f00c8;

  public static final int my_openid = 0x7f0f00c9;

  public static final int my_share = 0x7f0f00ca;

  public static final int my_uid = 0x7f0f00cb;

  public static final int my_usertype = 0x7f0f00cc;

  public static final int my_vip = 0x7f0f00cd;

  public static final int network_error = 0x7f0f00ce;

  public static final int no_email_client = 0x7f0f00cf;

  public static final int no_following = 0x7f0f00d0;

  /**
   * An id is emitted for every declared string whether or not code reads it, so an unreferenced
   * name still holds an index.
   */
  public static final int nouse = 0x7f0f00d1;

  public static final int password_toggle_content_description = 0x7f0f00d2;

  public static final int paste_url_title = 0x7f0f00d3;

  public static final int paste_video_title = 0x7f0f00d4;

  public static final int path_password_eye = 0x7f0f00d5;

  public static final int path_password_eye_mask_strike_through = 0x7f0f00d6;

  public static final int path_password_eye_mask_visible = 0x7f0f00d7;

  public static final int path_password_strike_through = 0x7f0f00d8;

  public static final int pay_failed = 0x7f0f00d9;

  public static final int pay_success = 0x7f0f00da;

  public static final int payment_failed = 0x7f0f00db;

  public static final int play = 0x7f0f00dc;

  public static final int privacy = 0x7f0f00dd;

  public static final int promoteAppMsg = 0x7f0f00de;

  public static final int promoteAppMsg_2 = 0x7f0f00df;

  public static final int rate_btn = 0x7f0f00e0;

  public static final int rate_content = 0x7f0f00e1;

  public static final int rate_title = 0x7f0f00e2;

  public static final int register_ok = 0x7f0f00e3;

  public static final int request_freq = 0x7f0f00e4;

  public static final int save_media_failed = 0x7f0f00e5;

  public static final int save_media_success = 0x7f0f00e6;

  public static final int sdcard_no_writable = 0x7f0f00e7;

  public static final int search_menu_title = 0x7f0f00e8;

  public static final int send_email_title = 0x7f0f00e9;

  public static final int share = 0x7f0f00ea;

  public static final int share_content = 0x7f0f00eb;

  public static final int srl_component_falsify = 0x7f0f00ec;

  public static final int srl_content_empty = 0x7f0f00ed;

  public static final int srl_footer_failed = 0x7f0f00ee;

  public static final int srl_footer_finish = 0x7f0f00ef;

  public static final int srl_footer_loading = 0x7f0f00f0;

  public static final int srl_footer_nothing = 0x7f0f00f1;

  public static final int srl_footer_pulling = 0x7f0f00f2;

  public static final int srl_footer_refreshing = 0x7f0f00f3;

  public static final int srl_footer_release = 0x7f0f00f4;

  public static final int srl_header_failed = 0x7f0f00f5;

  public static final int srl_header_finish = 0x7f0f00f6;

  public static final int srl_header_loading = 0x7f0f00f7;

  public static final int srl_header_pulling = 0x7f0f00f8;

  public static final int srl_header_refreshing = 0x7f0f00f9;

  public static final int srl_header_release = 0x7f0f00fa;

  public static final int srl_header_secondary = 0x7f0f00fb;

  public static final int srl_header_update = 0x7f0f00fc;

  /**
   * Entry 0xfd. Entries beyond 0xff continue as 0x100, 0x101 and so on in the low 16 bits, so the
   * type byte stays 0x0f.
   */
  public static final int status_bar_notification_info_overflow = 0x7f0f00fd;

  public static final int store_picture_message = 0x7f0f00fe;

  public static final int store_picture_title = 0x7f0f00ff;

  public static final int submit_download = 0x7f0f0100;

  public static final int submit_downloaded = 0x7f0f0101;

  public static final int tab_down = 0x7f0f0102;

  public static final int tab_explore = 0x7f0f0103;

  public static final int tab_history_photo = 0x7f0f0104;

  public static final int tab_history_video = 0x7f0f0105;

  public static final int tab_media = 0x7f0f0106;

  public static final int tab_my = 0x7f0f0107;

  public static final int tab_star = 0x7f0f0108;

  public static final int tab_tag = 0x7f0f0109;

  public static final int tab_username = 0x7f0f010a;

  public static final int tag_description = 0x7f0f010b;

  public static final int tag_hint = 0x7f0f010c;

  public static final int tag_not_exits = 0x7f0f010d;

  /**
   * The tt_appdownloader_ block runs from 0x10e to 0x13e, which is 49 entries.
   */
  public static final int tt_appdownloader_button_cancel_download = 0x7f0f010e;

  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f0f010f;

  public static final int tt_appdownloader_button_start_now = 0x7f0f0110;

  public static final int tt_appdownloader_download_percent = 0x7f0f0111;

  public static final int tt_appdownloader_download_remaining = 0x7f0f0112;

  public static final int tt_appdownloader_download_unknown_title = 0x7f0f0113;

  public static final int tt_appdownloader_duration_hours = 0x7f0f0114;

  public static final int tt_appdownloader_duration_minutes = 0x7f0f0115;

  public static final int tt_appdownloader_duration_seconds = 0x7f0f0116;

  public static final int tt_appdownloader_jump_unknown_source = 0x7f0f0117;

  public static final int tt_appdownloader_label_cancel = 0x7f0f0118;

  public static final int tt_appdownloader_label_cancel_directly = 0x7f0f0119;

  public static final int tt_appdownloader_label_ok = 0x7f0f011a;

  public static final int tt_appdownloader_label_reserve_wifi = 0x7f0f011b;

  public static final int tt_appdownloader_notification_download = 0x7f0f011c;

  public static final int tt_appdownloader_notification_download_complete_open = 0x7f0f011d;

  public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f0f011e;

  public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f0f011f;

  public static final int tt_appdownloader_notification_download_continue = 0x7f0f0120;

  public static final int tt_appdownloader_notification_download_delete = 0x7f0f0121;

  public static final int tt_appdownloader_notification_download_failed = 0x7f0f0122;

  public static final int tt_appdownloader_notification_download_install = 0x7f0f0123;

  public static final int tt_appdownloader_notification_download_open = 0x7f0f0124;

  public static final int tt_appdownloader_notification_download_pause = 0x7f0f0125;

  public static final int tt_appdownloader_notification_download_restart = 0x7f0f0126;

  public static final int tt_appdownloader_notification_download_resume = 0x7f0f0127;

  public static final int tt_appdownloader_notification_download_space_failed = 0x7f0f0128;

  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f0f0129;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f0f012a;

  public static final int tt_appdownloader_notification_downloading = 0x7f0f012b;

  public static final int tt_appdownloader_notification_install_finished_open = 0x7f0f012c;

  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f0f012d;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f0f012e;

  public static final int tt_appdownloader_notification_no_internet_error = 0x7f0f012f;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f0f0130;

  public static final int tt_appdownloader_notification_paused_in_background = 0x7f0f0131;

  public static final int tt_appdownloader_notification_pausing = 0x7f0f0132;

  public static final int tt_appdownloader_notification_prepare = 0x7f0f0133;

  public static final int tt_appdownloader_notification_request_btn_no = 0x7f0f0134;

  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f0f0135;

  public static final int tt_appdownloader_notification_request_message = 0x7f0f0136;

  public static final int tt_appdownloader_notification_request_title = 0x7f0f0137;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f0f0138;

  public static final int tt_appdownloader_resume_in_wifi = 0x7f0f0139;

  public static final int tt_appdownloader_tip = 0x7f0f013a;

  public static final int tt_appdownloader_wifi_recommended_body = 0x7f0f013b;

  public static final int tt_appdownloader_wifi_recommended_title = 0x7f0f013c;

  public static final int tt_appdownloader_wifi_required_body = 0x7f0f013d;

  public static final int tt_appdownloader_wifi_required_title = 0x7f0f013e;

  public static final int upgrade = 0x7f0f013f;

  public static final int upgrade_error = 0x7f0f0140;

  public static final int upgrade_title = 0x7f0f0141;

  public static final int upgrade_toast = 0x7f0f0142;

  public static final int use = 0x7f0f0143;

  public static final int use_promote = 0x7f0f0144;

  public static final int user_is_private = 0x7f0f0145;

  public static final int user_not_exits = 0x7f0f0146;

  public static final int user_not_media = 0x7f0f0147;

  public static final int username_description = 0x7f0f0148;

  public static final int username_hint = 0x7f0f0149;

  public static final int view = 0x7f0f014a;

  public static final int view_download = 0x7f0f014b;

  public static final int vip_content = 0x7f0f014c;

  public static final int vip_desc = 0x7f0f014d;

  public static final int vip_expired_title = 0x7f0f014e;

  public static final int vip_title = 0x7f0f014f;

  public static final int wrong_down_url = 0x7f0f0150;

  /**
   * This is the last string, at index 0x151 = 337, so the type holds 338 entries. Any id above
   * 0x7f0f0151 does not name a string in this build.
   */
  public static final int wrong_url = 0x7f0f0151;

  /**
   * The private constructor prevents instances, so the class is used only as a holder of
   * constants.
   */
  private R$string() {}
}
