package com.cynoto.xpoptimizer;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int clear_cache_btn_text = 0x7f030001;

    public static final int compression_level = 0x7f030002;

    public static final int force_stop = 0x7f030006;

    public static final int sort = 0x7f030008;

    public static final int sort_apps = 0x7f030009;

    public static final int storage_settings_screen_buttons = 0x7f03000a;

    public static final int type_apps = 0x7f03000b;
  }

  public static final class attr {
    private attr() {}

    public static final int max = 0x7f0402a5;

    public static final int min = 0x7f0402b2;

    public static final int progress = 0x7f04030c;

    public static final int progressBarThickness = 0x7f04030f;

    public static final int progressbarColor = 0x7f040310;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f060022;

    public static final int colorAccent = 0x7f060034;

    public static final int colorPrimary = 0x7f060035;

    public static final int colorPrimaryDark = 0x7f060036;

    public static final int white = 0x7f060277;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bcg_border_color_accent = 0x7f080060;

    public static final int bcg_border_color_primary = 0x7f080061;

    public static final int bcg_border_white = 0x7f080062;

    public static final int bcg_btn_border_color_primary = 0x7f080063;

    public static final int bcg_btn_color_primary = 0x7f080064;

    public static final int bcg_btn_white = 0x7f080065;

    public static final int bcg_btn_white_circle = 0x7f080066;

    public static final int bcg_category_files_apk = 0x7f080067;

    public static final int bcg_category_files_archive = 0x7f080068;

    public static final int bcg_category_files_audio = 0x7f080069;

    public static final int bcg_category_files_cache = 0x7f08006a;

    public static final int bcg_category_files_docs = 0x7f08006b;

    public static final int bcg_category_files_images = 0x7f08006c;

    public static final int bcg_category_files_video = 0x7f08006d;

    public static final int bcg_cooler = 0x7f08006e;

    public static final int bcg_functions_divider = 0x7f08006f;

    public static final int bcg_rect_white_with_top_radius = 0x7f080070;

    public static final int dot_border = 0x7f080094;

    public static final int dot_filled = 0x7f080095;

    public static final int cynoto = 0x7f080097;

    public static final int gradient_for_circle_pb = 0x7f08009c;

    public static final int ic_anti_theft = 0x7f08009d;

    public static final int ic_apps = 0x7f08009e;

    public static final int ic_apps_booster = 0x7f08009f;

    public static final int ic_apps_locker = 0x7f0800a0;

    public static final int ic_archive = 0x7f0800a1;

    public static final int ic_audio = 0x7f0800a2;

    public static final int ic_backspace = 0x7f0800a3;

    public static final int ic_battery = 0x7f0800a4;

    public static final int ic_boost = 0x7f0800a5;

    public static final int ic_build = 0x7f0800a6;

    public static final int ic_cache = 0x7f0800a7;

    public static final int ic_check = 0x7f0800a8;

    public static final int ic_check_box = 0x7f0800a9;

    public static final int ic_check_box_outline_blank = 0x7f0800aa;

    public static final int ic_chevron_bottom = 0x7f0800ab;

    public static final int ic_chevron_left = 0x7f0800ac;

    public static final int ic_chevron_right = 0x7f0800ad;

    public static final int ic_chevron_top = 0x7f0800ae;

    public static final int ic_clean = 0x7f0800af;

    public static final int ic_cloud = 0x7f0800b1;

    public static final int ic_cloud_sync = 0x7f0800b2;

    public static final int ic_content_copy = 0x7f0800b3;

    public static final int ic_cool = 0x7f0800b4;

    public static final int ic_create_new_folder = 0x7f0800b5;

    public static final int ic_cross = 0x7f0800b6;

    public static final int ic_data_usage = 0x7f0800b7;

    public static final int ic_delete = 0x7f0800b8;

    public static final int ic_detector_successful_internet_connection = 0x7f0800b9;

    public static final int ic_device_info = 0x7f0800ba;

    public static final int ic_document = 0x7f080240;

    public static final int ic_download = 0x7f0800bb;

    public static final int ic_exclamation_point = 0x7f0800bc;

    public static final int ic_file = 0x7f0800bd;

    public static final int ic_fingerprint = 0x7f0800be;

    public static final int ic_flag_au = 0x7f0800bf;

    public static final int ic_flag_bg = 0x7f0800c0;

    public static final int ic_flag_br = 0x7f0800c1;

    public static final int ic_flag_ca = 0x7f0800c2;

    public static final int ic_flag_ch = 0x7f0800c3;

    public static final int ic_flag_cz = 0x7f0800c4;

    public static final int ic_flag_de = 0x7f0800c5;

    public static final int ic_flag_dk = 0x7f0800c6;

    public static final int ic_flag_es = 0x7f0800c7;

    public static final int ic_flag_fr = 0x7f0800c8;

    public static final int ic_flag_gb = 0x7f0800c9;

    public static final int ic_flag_hk = 0x7f0800ca;

    public static final int ic_flag_ie = 0x7f0800cb;

    public static final int ic_flag_it = 0x7f0800cc;

    public static final int ic_flag_jp = 0x7f0800cd;

    public static final int ic_flag_mx = 0x7f0800ce;

    public static final int ic_flag_nl = 0x7f0800cf;

    public static final int ic_flag_no = 0x7f0800d0;

    public static final int ic_flag_ro = 0x7f0800d1;

    public static final int ic_flag_ru = 0x7f0800d2;

    public static final int ic_flag_se = 0x7f0800d3;

    public static final int ic_flag_sg = 0x7f0800d4;

    public static final int ic_flag_tr = 0x7f0800d5;

    public static final int ic_flag_ua = 0x7f0800d6;

    public static final int ic_flag_us = 0x7f0800d7;

    public static final int ic_folder = 0x7f0800d8;

    public static final int ic_http = 0x7f0800d9;

    public static final int ic_image = 0x7f0800da;

    public static final int ic_images_compression = 0x7f0800db;

    public static final int ic_launcher = 0x7f0800dd;

    public static final int ic_location = 0x7f0800de;

    public static final int ic_lock = 0x7f0800df;

    public static final int ic_lock_open = 0x7f0800e0;

    public static final int ic_logout = 0x7f0800e1;

    public static final int ic_messenger_instagram = 0x7f0800e5;

    public static final int ic_messenger_telegram = 0x7f0800e6;

    public static final int ic_messenger_whatsapp = 0x7f0800e7;

    public static final int ic_messengers_cleaner = 0x7f0800e8;

    public static final int ic_network_ethernet = 0x7f0800ee;

    public static final int ic_network_mobile_data = 0x7f0800ef;

    public static final int ic_network_wifi = 0x7f0800f0;

    public static final int ic_notification_active = 0x7f0800f1;

    public static final int ic_notification_inactive = 0x7f0800f2;

    public static final int ic_power = 0x7f0800f3;

    public static final int ic_premium = 0x7f0800f4;

    public static final int ic_refresh = 0x7f0800f5;

    public static final int ic_removing_gps_from_photos = 0x7f0800f6;

    public static final int ic_rename = 0x7f0800f7;

    public static final int ic_save = 0x7f0800f8;

    public static final int ic_search = 0x7f0800f9;

    public static final int ic_security = 0x7f0800fa;

    public static final int ic_select_all = 0x7f0800fb;

    public static final int ic_share = 0x7f0800fc;

    public static final int ic_short_url = 0x7f0800fd;

    public static final int ic_similar_images = 0x7f0800fe;

    public static final int ic_smile_rate_0 = 0x7f0800ff;

    public static final int ic_smile_rate_1 = 0x7f080100;

    public static final int ic_smile_rate_2 = 0x7f080101;

    public static final int ic_smile_rate_3 = 0x7f080102;

    public static final int ic_smile_rate_4 = 0x7f080103;

    public static final int ic_smile_rate_5 = 0x7f080104;

    public static final int ic_star_half = 0x7f080105;

    public static final int ic_take_photo = 0x7f080106;

    public static final int ic_upload = 0x7f080107;

    public static final int ic_video = 0x7f080108;

    public static final int ic_view_grid = 0x7f080109;

    public static final int ic_view_list = 0x7f08010a;

    public static final int ic_vpn_service = 0x7f08010c;

    public static final int ic_whitelist = 0x7f08010d;

    public static final int ic_whitelist_add = 0x7f08010e;

    public static final int ic_whitelist_added = 0x7f08010f;

    public static final int launch_screen = 0x7f080110;

    public static final int pb_circular_pad = 0x7f08013b;

    public static final int pb_horizontal = 0x7f08013c;

    public static final int pb_horizontal_network_usage_stats = 0x7f08013d;

    public static final int pb_horizontal_red = 0x7f08013e;

    public static final int shortcut_ic_clean = 0x7f08013f;

    public static final int shortcut_ic_cool = 0x7f080140;

    public static final int shortcut_ic_security = 0x7f080141;

    public static final int shortcut_ic_vpn_service = 0x7f080142;
  }

  public static final class id {
    private id() {}

    public static final int accb_select_all = 0x7f09000e;

    public static final int acs_compression_level = 0x7f090031;

    public static final int acs_extensions = 0x7f090032;

    public static final int acs_internet_connection_type = 0x7f090033;

    public static final int acs_period = 0x7f090034;

    public static final int acs_type_apps = 0x7f090035;

    public static final int acs_type_sort = 0x7f090036;

    public static final int acsb_battery_level_low_set = 0x7f090037;

    public static final int activity_antivirus_fl_container_native_banner = 0x7f090500;

    public static final int activity_antivirus_fl_main_button = 0x7f090501;

    public static final int activity_antivirus_iv_back = 0x7f090502;

    public static final int activity_antivirus_iv_complete_check = 0x7f090503;

    public static final int activity_antivirus_pb_progress = 0x7f090504;

    public static final int activity_antivirus_rv_threats = 0x7f090505;

    public static final int activity_antivirus_tv_description = 0x7f090506;

    public static final int activity_antivirus_tv_percents = 0x7f090507;

    public static final int activity_applock_screen_fingerprint_iv_container_app_ic_launcher = 0x7f090800;

    public static final int activity_applock_screen_fingerprint_iv_finger = 0x7f090801;

    public static final int activity_applock_screen_fingerprint_tv_container_app_name = 0x7f090802;

    public static final int activity_applock_screen_graphic_key_iv_container_app_ic_launcher = 0x7f090803;

    public static final int activity_applock_screen_graphic_key_plv_graphic_key = 0x7f090804;

    public static final int activity_applock_screen_graphic_key_tv_container_app_name = 0x7f090805;

    public static final int activity_applock_screen_graphic_key_tv_title_create_pattern = 0x7f090806;

    public static final int activity_applock_screen_pin_b_0 = 0x7f090807;

    public static final int activity_applock_screen_pin_b_1 = 0x7f090808;

    public static final int activity_applock_screen_pin_b_2 = 0x7f090809;

    public static final int activity_applock_screen_pin_b_3 = 0x7f09080a;

    public static final int activity_applock_screen_pin_b_4 = 0x7f09080b;

    public static final int activity_applock_screen_pin_b_5 = 0x7f09080c;

    public static final int activity_applock_screen_pin_b_6 = 0x7f09080d;

    public static final int activity_applock_screen_pin_b_7 = 0x7f09080e;

    public static final int activity_applock_screen_pin_b_8 = 0x7f09080f;

    public static final int activity_applock_screen_pin_b_9 = 0x7f090810;

    public static final int activity_applock_screen_pin_iv_backspace = 0x7f090811;

    public static final int activity_applock_screen_pin_iv_container_app_ic_launcher = 0x7f090812;

    public static final int activity_applock_screen_pin_tv_container_app_name = 0x7f090813;

    public static final int activity_applock_screen_pin_tv_title_create_pin = 0x7f090814;

    public static final int activity_applock_screen_pin_v_dot_1 = 0x7f090815;

    public static final int activity_applock_screen_pin_v_dot_2 = 0x7f090816;

    public static final int activity_applock_screen_pin_v_dot_3 = 0x7f090817;

    public static final int activity_applock_screen_pin_v_dot_4 = 0x7f090818;

    public static final int activity_move_files_to_sd_b_move = 0x7f090600;

    public static final int activity_move_files_to_sd_fl_container_native_banner = 0x7f090601;

    public static final int activity_move_files_to_sd_iv_back = 0x7f090602;

    public static final int activity_move_files_to_sd_iv_category_apk_checkbox = 0x7f090603;

    public static final int activity_move_files_to_sd_iv_category_apk_get_files = 0x7f090604;

    public static final int activity_move_files_to_sd_iv_category_archives_checkbox = 0x7f090605;

    public static final int activity_move_files_to_sd_iv_category_archives_get_files = 0x7f090606;

    public static final int activity_move_files_to_sd_iv_category_audio_checkbox = 0x7f090607;

    public static final int activity_move_files_to_sd_iv_category_audio_get_files = 0x7f090608;

    public static final int activity_move_files_to_sd_iv_category_docs_checkbox = 0x7f090609;

    public static final int activity_move_files_to_sd_iv_category_docs_get_files = 0x7f09060a;

    public static final int activity_move_files_to_sd_iv_category_images_checkbox = 0x7f09060b;

    public static final int activity_move_files_to_sd_iv_category_images_get_files = 0x7f09060c;

    public static final int activity_move_files_to_sd_iv_category_video_checkbox = 0x7f09060d;

    public static final int activity_move_files_to_sd_iv_category_video_get_files = 0x7f09060e;

    public static final int activity_move_files_to_sd_ll_category_apk = 0x7f09060f;

    public static final int activity_move_files_to_sd_ll_category_archives = 0x7f090610;

    public static final int activity_move_files_to_sd_ll_category_audio = 0x7f090611;

    public static final int activity_move_files_to_sd_ll_category_docs = 0x7f090612;

    public static final int activity_move_files_to_sd_ll_category_images = 0x7f090613;

    public static final int activity_move_files_to_sd_ll_category_video = 0x7f090614;

    public static final int activity_move_files_to_sd_tv_category_apk_info = 0x7f090615;

    public static final int activity_move_files_to_sd_tv_category_archives_info = 0x7f090616;

    public static final int activity_move_files_to_sd_tv_category_audio_info = 0x7f090617;

    public static final int activity_move_files_to_sd_tv_category_docs_info = 0x7f090618;

    public static final int activity_move_files_to_sd_tv_category_images_info = 0x7f090619;

    public static final int activity_move_files_to_sd_tv_category_video_info = 0x7f09061a;

    public static final int activity_optimization_cooling_the_device_fl_container_native_banner = 0x7f090508;

    public static final int activity_optimization_cooling_the_device_fl_main_button = 0x7f090509;

    public static final int activity_optimization_cooling_the_device_iv_back = 0x7f09050a;

    public static final int activity_optimization_cooling_the_device_iv_complete_check = 0x7f09050b;

    public static final int activity_optimization_cooling_the_device_iv_cooler = 0x7f09050c;

    public static final int activity_optimization_cooling_the_device_pb_progress = 0x7f09050d;

    public static final int activity_optimization_cooling_the_device_tv_percents = 0x7f09050e;

    public static final int activity_optimization_cooling_the_device_tv_temperature = 0x7f09050f;

    public static final int activity_optimization_main_optimization_fl_container_native_banner = 0x7f090510;

    public static final int activity_optimization_main_optimization_fl_screen_process = 0x7f090511;

    public static final int activity_optimization_main_optimization_iv_back = 0x7f090512;

    public static final int activity_optimization_main_optimization_iv_deleted_empty_folders_and_temporary_files = 0x7f090513;

    public static final int activity_optimization_main_optimization_iv_other_apps = 0x7f090514;

    public static final int activity_optimization_main_optimization_iv_rate = 0x7f090515;

    public static final int activity_optimization_main_optimization_iv_share = 0x7f090516;

    public static final int activity_optimization_main_optimization_iv_stopped_apps_and_background_services = 0x7f090517;

    public static final int activity_optimization_main_optimization_ll_deleted_empty_folders_and_temporary_files = 0x7f090518;

    public static final int activity_optimization_main_optimization_ll_stopped_apps_and_background_services = 0x7f090519;

    public static final int activity_optimization_main_optimization_nsv_logs = 0x7f09051a;

    public static final int activity_optimization_main_optimization_pb_progress = 0x7f09051b;

    public static final int activity_optimization_main_optimization_rv_stopped_apps_and_background_services = 0x7f09051c;

    public static final int activity_optimization_main_optimization_tv_cleaned_cache_files = 0x7f09051d;

    public static final int activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files = 0x7f09051e;

    public static final int activity_optimization_main_optimization_tv_deleted_empty_folders_and_temporary_files_list = 0x7f09051f;

    public static final int activity_optimization_main_optimization_tv_notifications_cleared = 0x7f090520;

    public static final int activity_optimization_main_optimization_tv_percents = 0x7f090521;

    public static final int activity_optimization_main_optimization_tv_process_main_info = 0x7f090522;

    public static final int activity_optimization_main_optimization_tv_process_main_title = 0x7f090523;

    public static final int activity_optimization_main_optimization_tv_ram_cleaned = 0x7f090524;

    public static final int activity_optimization_main_optimization_tv_stopped_apps_and_background_services = 0x7f090525;

    public static final int activity_backup_files_acs_auto_backup_internet_connection_type = 0x7f090700;

    public static final int activity_backup_files_acs_auto_backup_period = 0x7f090701;

    public static final int activity_backup_files_b_delete_all = 0x7f090702;

    public static final int activity_backup_files_b_delete_selectively = 0x7f090703;

    public static final int activity_backup_files_b_upload_to_cloud_storage = 0x7f090704;

    public static final int activity_backup_files_fl_container_native_banner = 0x7f090705;

    public static final int activity_backup_files_iv_back = 0x7f090706;

    public static final int activity_backup_files_iv_category_apk_checkbox = 0x7f090707;

    public static final int activity_backup_files_iv_category_apk_get_files = 0x7f090708;

    public static final int activity_backup_files_iv_category_archives_checkbox = 0x7f090709;

    public static final int activity_backup_files_iv_category_archives_get_files = 0x7f09070a;

    public static final int activity_backup_files_iv_category_audio_checkbox = 0x7f09070b;

    public static final int activity_backup_files_iv_category_audio_get_files = 0x7f09070c;

    public static final int activity_backup_files_iv_category_docs_checkbox = 0x7f09070d;

    public static final int activity_backup_files_iv_category_docs_get_files = 0x7f09070e;

    public static final int activity_backup_files_iv_category_images_checkbox = 0x7f09070f;

    public static final int activity_backup_files_iv_category_images_get_files = 0x7f090710;

    public static final int activity_backup_files_iv_category_video_checkbox = 0x7f090711;

    public static final int activity_backup_files_iv_category_video_get_files = 0x7f090712;

    public static final int activity_backup_files_ll_auto_backup_last_time = 0x7f090713;

    public static final int activity_backup_files_ll_auto_backup_settings = 0x7f090714;

    public static final int activity_backup_files_ll_category_apk = 0x7f090715;

    public static final int activity_backup_files_ll_category_archives = 0x7f090716;

    public static final int activity_backup_files_ll_category_audio = 0x7f090717;

    public static final int activity_backup_files_ll_category_docs = 0x7f090718;

    public static final int activity_backup_files_ll_category_images = 0x7f090719;

    public static final int activity_backup_files_ll_category_video = 0x7f09071a;

    public static final int activity_backup_files_ll_cloud_storage = 0x7f09071b;

    public static final int activity_backup_files_ll_local_files = 0x7f09071c;

    public static final int activity_backup_files_ll_screen_choose_storage = 0x7f09071d;

    public static final int activity_backup_files_ll_screen_choose_storage_to_yandex_disk = 0x7f09071e;

    public static final int activity_backup_files_ll_screen_local_files = 0x7f09071f;

    public static final int activity_backup_files_ll_screen_local_files_complete = 0x7f090720;

    public static final int activity_backup_files_sm_auto_backup = 0x7f090721;

    public static final int activity_backup_files_tv_auto_backup_last_time = 0x7f090722;

    public static final int activity_backup_files_tv_category_apk_info = 0x7f090723;

    public static final int activity_backup_files_tv_category_archives_info = 0x7f090724;

    public static final int activity_backup_files_tv_category_audio_info = 0x7f090725;

    public static final int activity_backup_files_tv_category_docs_info = 0x7f090726;

    public static final int activity_backup_files_tv_category_images_info = 0x7f090727;

    public static final int activity_backup_files_tv_category_video_info = 0x7f090728;

    public static final int activity_download_files_pb_progress = 0x7f090729;

    public static final int activity_download_files_tv_progress = 0x7f09072a;

    public static final int activity_download_files_tv_title = 0x7f09072b;

    public static final int activity_restore_files_b_show_trash = 0x7f09072c;

    public static final int activity_restore_files_fab_cut = 0x7f09072d;

    public static final int activity_restore_files_fab_delete = 0x7f09072e;

    public static final int activity_restore_files_fab_download = 0x7f09072f;

    public static final int activity_restore_files_fab_paste = 0x7f090730;

    public static final int activity_restore_files_fab_paste_cancel = 0x7f090731;

    public static final int activity_restore_files_fab_restore = 0x7f090732;

    public static final int activity_restore_files_fl_container_native_banner = 0x7f090733;

    public static final int activity_restore_files_iv_back = 0x7f090734;

    public static final int activity_restore_files_iv_make_folder = 0x7f090735;

    public static final int activity_restore_files_iv_select_all = 0x7f090736;

    public static final int activity_restore_files_ll_screen_complete = 0x7f090737;

    public static final int activity_restore_files_pb_memory = 0x7f090738;

    public static final int activity_restore_files_rv = 0x7f090739;

    public static final int activity_restore_files_tv_current_folder_name = 0x7f09073a;

    public static final int activity_restore_files_tv_free = 0x7f09073b;

    public static final int activity_restore_files_tv_info_to_download = 0x7f09073c;

    public static final int activity_restore_files_tv_total = 0x7f09073d;

    public static final int activity_restore_files_tv_used = 0x7f09073e;

    public static final int b_0 = 0x7f090061;

    public static final int b_1 = 0x7f090062;

    public static final int b_2 = 0x7f090063;

    public static final int b_3 = 0x7f090064;

    public static final int b_4 = 0x7f090065;

    public static final int b_5 = 0x7f090066;

    public static final int b_6 = 0x7f090067;

    public static final int b_7 = 0x7f090068;

    public static final int b_8 = 0x7f090069;

    public static final int b_9 = 0x7f09006a;

    public static final int b_apps_manager = 0x7f09006b;

    public static final int b_battery_temperature_cooling = 0x7f09006c;

    public static final int b_buy = 0x7f09006d;

    public static final int b_call_to_action = 0x7f09006e;

    public static final int b_cancel = 0x7f09006f;

    public static final int b_check = 0x7f090070;

    public static final int b_choose_apps = 0x7f090071;

    public static final int b_clear = 0x7f090072;

    public static final int b_compress = 0x7f090073;

    public static final int b_create_pin = 0x7f090074;

    public static final int b_delete = 0x7f090075;

    public static final int b_delete_all = 0x7f090076;

    public static final int b_disable_usb_debug_mode = 0x7f090077;

    public static final int b_main_optimization = 0x7f090078;

    public static final int b_ok = 0x7f090079;

    public static final int b_privacy_policy_ok = 0x7f09007a;

    public static final int b_rate = 0x7f09007b;

    public static final int b_remove = 0x7f09007c;

    public static final int b_reports = 0x7f09007d;

    public static final int b_run_full_stopping_apps_and_clearing_cache = 0x7f09007e;

    public static final int b_run_optimization = 0x7f09007f;

    public static final int b_screen_backup_complete_delete = 0x7f090080;

    public static final int b_set_lock_screen = 0x7f090081;

    public static final int b_stop_apps = 0x7f090082;

    public static final int b_to_buy_1_gb = 0x7f090083;

    public static final int b_usage_stats_period = 0x7f090084;

    public static final int cl_buttons = 0x7f0900ac;

    public static final int cpb_boost_ram = 0x7f0900bd;

    public static final int cpb_clean_memory = 0x7f0900be;

    public static final int cpb_internal_memory = 0x7f0900bf;

    public static final int cpb_progress = 0x7f0900c0;

    public static final int cpb_screen_choose_app_total_size = 0x7f0900c1;

    public static final int cpb_sd_card = 0x7f0900c2;

    public static final int crv_rating = 0x7f0900c3;

    public static final int et_enter_url = 0x7f090108;

    public static final int et_search = 0x7f090109;

    public static final int et_url = 0x7f09010a;

    public static final int fab_delete = 0x7f09010e;

    public static final int fab_download = 0x7f09010f;

    public static final int fab_select_all = 0x7f090110;

    public static final int fab_to_auto_backup = 0x7f090111;

    public static final int fab_to_delete = 0x7f090112;

    public static final int fab_to_make_folder = 0x7f090113;

    public static final int fab_to_search = 0x7f090114;

    public static final int fab_whitelist = 0x7f090115;

    public static final int fl_boost = 0x7f090128;

    public static final int fl_btn_to_take_photo = 0x7f090129;

    public static final int fl_btn_to_upload = 0x7f09012a;

    public static final int fl_button = 0x7f09012b;

    public static final int fl_clean = 0x7f09012c;

    public static final int fl_clear = 0x7f09012d;

    public static final int fl_container_content = 0x7f09012e;

    public static final int fl_container_fullscreen_video = 0x7f09012f;

    public static final int fl_container_native_banner = 0x7f090130;

    public static final int fl_cool = 0x7f090131;

    public static final int fl_description = 0x7f090132;

    public static final int fl_internal_memory = 0x7f090133;

    public static final int fl_loading_auth = 0x7f090134;

    public static final int fl_main_button = 0x7f090135;

    public static final int fl_progress = 0x7f090136;

    public static final int fl_run_full_stopping_apps_and_clearing_cache = 0x7f090137;

    public static final int fl_screen_process = 0x7f090138;

    public static final int fl_sd_card = 0x7f090139;

    public static final int fl_selected_network_speed = 0x7f09013a;

    public static final int fl_show_usage_stats = 0x7f09013b;

    public static final int fl_usage_stats_progress = 0x7f09013c;

    public static final int item_cloud_resource_iv_select = 0x7f09073f;

    public static final int item_cloud_resource_iv_share = 0x7f090740;

    public static final int item_cloud_resource_iv_thumbnail = 0x7f090741;

    public static final int item_cloud_resource_tv_info = 0x7f090742;

    public static final int item_cloud_resource_tv_name = 0x7f090743;

    public static final int item_app_ll_root = 0x7f09016b;

    public static final int item_app_threat_iv_delete = 0x7f090526;

    public static final int item_app_threat_iv_icon = 0x7f090527;

    public static final int item_app_threat_tv_app_name = 0x7f090528;

    public static final int item_app_threat_tv_description = 0x7f090529;

    public static final int item_app_threat_tv_package = 0x7f09052a;

    public static final int item_app_v_divider = 0x7f09016c;

    public static final int item_optimization_tip_tv = 0x7f09016d;

    public static final int iv = 0x7f09016f;

    public static final int iv_app_details_activity_open = 0x7f090170;

    public static final int iv_app_lock = 0x7f090171;

    public static final int iv_back = 0x7f090172;

    public static final int iv_backspace = 0x7f090173;

    public static final int iv_battery_level = 0x7f090174;

    public static final int iv_battery_usage = 0x7f090175;

    public static final int iv_boost = 0x7f090176;

    public static final int iv_button_disconnect = 0x7f090177;

    public static final int iv_category_apk = 0x7f090178;

    public static final int iv_category_archives = 0x7f090179;

    public static final int iv_category_audio = 0x7f09017a;

    public static final int iv_category_audio_checkbox = 0x7f09017b;

    public static final int iv_category_audio_get_files = 0x7f09017c;

    public static final int iv_category_docs = 0x7f09017d;

    public static final int iv_category_docs_checkbox = 0x7f09017e;

    public static final int iv_category_docs_get_files = 0x7f09017f;

    public static final int iv_category_images = 0x7f090180;

    public static final int iv_category_images_checkbox = 0x7f090181;

    public static final int iv_category_images_get_files = 0x7f090182;

    public static final int iv_category_video = 0x7f090183;

    public static final int iv_category_video_checkbox = 0x7f090184;

    public static final int iv_category_video_get_files = 0x7f090185;

    public static final int iv_choose_location_flag = 0x7f090186;

    public static final int iv_choose_view = 0x7f090187;

    public static final int iv_clean = 0x7f090188;

    public static final int iv_close = 0x7f090189;

    public static final int iv_complete = 0x7f09018a;

    public static final int iv_complete_check = 0x7f09018b;

    public static final int iv_container_app_ic_launcher = 0x7f09018c;

    public static final int iv_cool = 0x7f09018d;

    public static final int iv_cooler = 0x7f09018e;

    public static final int iv_copy_public_url = 0x7f09018f;

    public static final int iv_copy_url_service_find_my_device = 0x7f090190;

    public static final int iv_data_usage = 0x7f090191;

    public static final int iv_delete = 0x7f090192;

    public static final int iv_description_chevron = 0x7f090193;

    public static final int iv_download = 0x7f090194;

    public static final int iv_email_logout = 0x7f090195;

    public static final int iv_favicon = 0x7f090196;

    public static final int iv_feedback = 0x7f090197;

    public static final int iv_fingerprint = 0x7f090198;

    public static final int iv_finish_cache_chevron = 0x7f090199;

    public static final int iv_flag = 0x7f09019a;

    public static final int iv_found_apk_chevron = 0x7f09019b;

    public static final int iv_found_clipboard_chevron = 0x7f09019c;

    public static final int iv_found_clipboard_select = 0x7f09019d;

    public static final int iv_found_downloads_chevron = 0x7f09019e;

    public static final int iv_found_empty_folders_chevron = 0x7f09019f;

    public static final int iv_found_temporary_files_chevron = 0x7f0901a0;

    public static final int iv_gravity_sensor = 0x7f0901a1;

    public static final int iv_gyroscope = 0x7f0901a2;

    public static final int iv_ic_launcher = 0x7f0901a3;

    public static final int iv_icon = 0x7f0901a4;

    public static final int iv_icon_badge = 0x7f0901a5;

    public static final int iv_image = 0x7f0901a6;

    public static final int iv_light_sensor = 0x7f0901a7;

    public static final int iv_loading = 0x7f0901a8;

    public static final int iv_logo = 0x7f0901a9;

    public static final int iv_multi_touch = 0x7f0901aa;

    public static final int iv_notifications_enabling = 0x7f0901ab;

    public static final int iv_other_apps = 0x7f0901ac;

    public static final int iv_overlay = 0x7f0901ad;

    public static final int iv_photo = 0x7f0901ae;

    public static final int iv_pressure_sensor = 0x7f0901af;

    public static final int iv_proximity_sensor = 0x7f0901b0;

    public static final int iv_rate = 0x7f0901b1;

    public static final int iv_refresh = 0x7f0901b2;

    public static final int iv_rename = 0x7f0901b3;

    public static final int iv_result = 0x7f0901b4;

    public static final int iv_result_copy = 0x7f0901b5;

    public static final int iv_result_share = 0x7f0901b6;

    public static final int iv_save_backup = 0x7f0901b7;

    public static final int iv_search = 0x7f0901b8;

    public static final int iv_search_cross = 0x7f0901b9;

    public static final int iv_select = 0x7f0901ba;

    public static final int iv_select_all = 0x7f0901bb;

    public static final int iv_selected_network = 0x7f0901bc;

    public static final int iv_settings = 0x7f0901bd;

    public static final int iv_share = 0x7f0901be;

    public static final int iv_share_public_url = 0x7f0901bf;

    public static final int iv_share_url_service_find_my_device = 0x7f0901c0;

    public static final int iv_single_image = 0x7f0901c1;

    public static final int iv_smile = 0x7f0901c2;

    public static final int iv_temperature_sensor = 0x7f0901c3;

    public static final int iv_thumbnail = 0x7f0901c4;

    public static final int iv_whitelist_close = 0x7f0901c5;

    public static final int iv_whitelisted = 0x7f0901c6;

    public static final int ll_ads_container = 0x7f0901d4;

    public static final int ll_alarm_instructions = 0x7f0901d5;

    public static final int ll_anti_theft = 0x7f0901d6;

    public static final int ll_apps_booster = 0x7f0901d7;

    public static final int ll_apps_locker = 0x7f0901d8;

    public static final int ll_apps_manager = 0x7f0901d9;

    public static final int ll_banner_offer_premium = 0x7f0901da;

    public static final int ll_banner_offer_premium_for_space = 0x7f0901db;

    public static final int ll_battery_temperature = 0x7f0901dc;

    public static final int ll_benefits = 0x7f0901dd;

    public static final int ll_category_apk = 0x7f0901de;

    public static final int ll_category_archives = 0x7f0901df;

    public static final int ll_category_audio = 0x7f0901e0;

    public static final int ll_category_audio_parent = 0x7f0901e1;

    public static final int ll_category_docs = 0x7f0901e2;

    public static final int ll_category_docs_parent = 0x7f0901e3;

    public static final int ll_category_images = 0x7f0901e4;

    public static final int ll_category_video = 0x7f0901e5;

    public static final int ll_check_apps = 0x7f0901e6;

    public static final int ll_choose_location = 0x7f0901e7;

    public static final int ll_choose_network = 0x7f0901e8;

    public static final int ll_cloud_storage = 0x7f0901e9;

    public static final int ll_container_content = 0x7f0901ea;

    public static final int ll_create_files_tools = 0x7f0901eb;

    public static final int ll_description = 0x7f0901ec;

    public static final int ll_description_monthly = 0x7f0901ed;

    public static final int ll_detector_successful_internet_connection = 0x7f0901ee;

    public static final int ll_device_info = 0x7f0901ef;

    public static final int ll_duration_last_blocking_device = 0x7f0901f0;

    public static final int ll_enter_url = 0x7f0901f1;

    public static final int ll_external_memory = 0x7f0901f2;

    public static final int ll_file_manager = 0x7f0901f3;

    public static final int ll_finish_cache = 0x7f0901f4;

    public static final int ll_forever = 0x7f0901f5;

    public static final int ll_found_apk = 0x7f0901f6;

    public static final int ll_found_clipboard = 0x7f0901f7;

    public static final int ll_found_downloads = 0x7f0901f8;

    public static final int ll_found_empty_folders = 0x7f0901f9;

    public static final int ll_found_notifications = 0x7f0901fa;

    public static final int ll_found_temporary_files = 0x7f0901fb;

    public static final int ll_found_thumbnails = 0x7f0901fc;

    public static final int ll_functions = 0x7f0901fd;

    public static final int ll_images_compression = 0x7f0901fe;

    public static final int ll_instagram = 0x7f0901ff;

    public static final int ll_internal_memory = 0x7f090200;

    public static final int ll_large_files = 0x7f090201;

    public static final int ll_last_time = 0x7f090202;

    public static final int ll_logs_notifications = 0x7f090203;

    public static final int ll_logs_ram = 0x7f090204;

    public static final int ll_logs_storage = 0x7f090205;

    public static final int ll_messengers_cleaner = 0x7f090206;

    public static final int ll_monthly = 0x7f090207;

    public static final int ll_network_manager = 0x7f090208;

    public static final int ll_notifications_manager = 0x7f090209;

    public static final int ll_offers = 0x7f09020a;

    public static final int ll_privacy_policy = 0x7f09020b;

    public static final int ll_progress = 0x7f09020c;

    public static final int ll_removing_gps_from_images = 0x7f09020d;

    public static final int ll_result = 0x7f09020e;

    public static final int ll_root = 0x7f09020f;

    public static final int ll_safe_url_checker = 0x7f090210;

    public static final int ll_screen_backup_complete = 0x7f090211;

    public static final int ll_screen_choose_app = 0x7f090212;

    public static final int ll_screen_choose_category = 0x7f090213;

    public static final int ll_screen_cloud_storage = 0x7f090214;

    public static final int ll_screen_images = 0x7f090215;

    public static final int ll_screen_similar_images = 0x7f090216;

    public static final int ll_screen_similar_images_loading = 0x7f090217;

    public static final int ll_search_panel = 0x7f090218;

    public static final int ll_selected_files_buttons = 0x7f090219;

    public static final int ll_selected_network = 0x7f09021a;

    public static final int ll_selected_network_connected_devices = 0x7f09021b;

    public static final int ll_selected_network_fix_network = 0x7f09021c;

    public static final int ll_selected_network_security_scan = 0x7f09021d;

    public static final int ll_selected_network_vpn = 0x7f09021e;

    public static final int ll_settings = 0x7f09021f;

    public static final int ll_similar_images = 0x7f090220;

    public static final int ll_special_permission = 0x7f090221;

    public static final int ll_telegram = 0x7f090222;

    public static final int ll_url_short = 0x7f090223;

    public static final int ll_usage_stats = 0x7f090224;

    public static final int ll_vpn = 0x7f090225;

    public static final int ll_whatsapp = 0x7f090226;

    public static final int ll_whitelist = 0x7f090227;

    public static final int mrb_forever = 0x7f09024b;

    public static final int mrb_monthly = 0x7f09024c;

    public static final int mv = 0x7f090265;

    public static final int notification_auto_backup_iv_cancel = 0x7f090272;

    public static final int notification_auto_backup_tv_info = 0x7f090273;

    public static final int notification_bar_b_cooling_the_device = 0x7f090275;

    public static final int notification_bar_iv_apps_booster = 0x7f090276;

    public static final int notification_bar_iv_check_apps = 0x7f090277;

    public static final int notification_bar_iv_functions = 0x7f090278;

    public static final int notification_with_only_text_tv_content = 0x7f09027b;

    public static final int notification_with_only_text_tv_content_description = 0x7f09027c;

    public static final int nsv_found = 0x7f09027d;

    public static final int nsv_logs = 0x7f09027e;

    public static final int nsv_root = 0x7f09027f;

    public static final int nsv_screen_finish = 0x7f090280;

    public static final int pb_button_loading = 0x7f09028f;

    public static final int pb_external_memory = 0x7f090290;

    public static final int pb_internal_memory = 0x7f090291;

    public static final int pb_memory = 0x7f090292;

    public static final int pb_optimized = 0x7f090293;

    public static final int pb_progress_indeterminate = 0x7f090294;

    public static final int pb_ram = 0x7f090295;

    public static final int pb_usage_stats_loading = 0x7f090296;

    public static final int pb_usage_stats_progress = 0x7f090297;

    public static final int rb_rating = 0x7f0902a5;

    public static final int rb_sort_by_date_newest_first = 0x7f0902a6;

    public static final int rb_sort_by_date_old_first = 0x7f0902a7;

    public static final int rb_sort_by_name = 0x7f0902a8;

    public static final int rb_sort_by_name_in_reverse_order = 0x7f0902a9;

    public static final int rb_sort_by_size_ascending = 0x7f0902aa;

    public static final int rb_sort_by_size_descending = 0x7f0902ab;

    public static final int rg_sort = 0x7f0902af;

    public static final int rl_forever_old_price = 0x7f0902b5;

    public static final int rv = 0x7f0902b9;

    public static final int rv_albums = 0x7f0902ba;

    public static final int rv_apps = 0x7f0902bb;

    public static final int rv_category_apk = 0x7f0902bc;

    public static final int rv_category_archives = 0x7f0902bd;

    public static final int rv_category_audio = 0x7f0902be;

    public static final int rv_category_docs = 0x7f0902bf;

    public static final int rv_category_images = 0x7f0902c0;

    public static final int rv_category_video = 0x7f0902c1;

    public static final int rv_files = 0x7f0902c2;

    public static final int rv_found_apk = 0x7f0902c3;

    public static final int rv_found_downloads = 0x7f0902c4;

    public static final int rv_found_temporary_files = 0x7f0902c5;

    public static final int rv_history_path = 0x7f0902c6;

    public static final int rv_images = 0x7f0902c7;

    public static final int rv_images_container = 0x7f0902c8;

    public static final int rv_launched_apps = 0x7f0902c9;

    public static final int rv_optimization_tips = 0x7f0902ca;

    public static final int rv_path = 0x7f0902cb;

    public static final int rv_similar_images_container = 0x7f0902cc;

    public static final int rv_stopped_apps_list = 0x7f0902cd;

    public static final int rv_usage_stats = 0x7f0902ce;

    public static final int rv_whitelist = 0x7f0902cf;

    public static final int sc_activate_alarm_if_someone_moves_device = 0x7f0902d3;

    public static final int sc_ads_blocking = 0x7f0902d4;

    public static final int sc_auto_backup = 0x7f0902d5;

    public static final int sc_disable_other_notifications = 0x7f0902d6;

    public static final int sc_notifications_in_all_apps = 0x7f0902d7;

    public static final int sc_switch = 0x7f0902d8;

    public static final int sc_switch_mobile_data = 0x7f0902d9;

    public static final int sc_switch_wi_fi = 0x7f0902da;

    public static final int sc_take_photo_person_when_trying_unlock_screen_incorrectly = 0x7f0902db;

    public static final int sc_take_photo_person_who_unlocked_screen = 0x7f0902dc;

    public static final int sc_track_running_apps_after_unlocking_screen = 0x7f0902dd;

    public static final int tl = 0x7f090341;

    public static final int tvAllTheTime = 0x7f090440;

    public static final int tv_about = 0x7f09034f;

    public static final int tv_ads_label = 0x7f090350;

    public static final int tv_ads_remove = 0x7f090351;

    public static final int tv_advertiser = 0x7f090352;

    public static final int tv_android = 0x7f090353;

    public static final int tv_app_name = 0x7f090354;

    public static final int tv_apps_installed = 0x7f090355;

    public static final int tv_apps_system = 0x7f090356;

    public static final int tv_apps_total = 0x7f090357;

    public static final int tv_battery_capacity_current = 0x7f090358;

    public static final int tv_battery_capacity_total = 0x7f090359;

    public static final int tv_battery_charger_type = 0x7f09035a;

    public static final int tv_battery_health = 0x7f09035b;

    public static final int tv_battery_level = 0x7f09035c;

    public static final int tv_battery_level_low_set = 0x7f09035d;

    public static final int tv_battery_status = 0x7f09035e;

    public static final int tv_battery_technology = 0x7f09035f;

    public static final int tv_battery_temperature_current = 0x7f090360;

    public static final int tv_battery_temperature_non_selected = 0x7f090361;

    public static final int tv_battery_voltage = 0x7f090362;

    public static final int tv_body = 0x7f090363;

    public static final int tv_boost_ram_percents = 0x7f090364;

    public static final int tv_boost_ram_values = 0x7f090365;

    public static final int tv_boost_title = 0x7f090366;

    public static final int tv_button_connect = 0x7f090367;

    public static final int tv_category_apk_info = 0x7f090368;

    public static final int tv_category_archives_info = 0x7f090369;

    public static final int tv_category_audio_info = 0x7f09036a;

    public static final int tv_category_cache_info = 0x7f09036b;

    public static final int tv_category_docs_info = 0x7f09036c;

    public static final int tv_category_images_info = 0x7f09036d;

    public static final int tv_category_video_info = 0x7f09036e;

    public static final int tv_choose_location_name = 0x7f09036f;

    public static final int tv_clean_memory_percents = 0x7f090370;

    public static final int tv_clean_memory_values = 0x7f090371;

    public static final int tv_clean_title = 0x7f090372;

    public static final int tv_container_app_name = 0x7f090373;

    public static final int tv_cool_temperature = 0x7f090374;

    public static final int tv_cool_temperature_value = 0x7f090375;

    public static final int tv_cool_title = 0x7f090376;

    public static final int tv_count_and_size = 0x7f090377;

    public static final int tv_counter = 0x7f090378;

    public static final int tv_cpu = 0x7f090379;

    public static final int tv_date_and_time = 0x7f09037a;

    public static final int tv_description = 0x7f09037b;

    public static final int tv_description_forever = 0x7f09037c;

    public static final int tv_description_monthly = 0x7f09037d;

    public static final int tv_description_monthly_additional = 0x7f09037e;

    public static final int tv_display_resolution = 0x7f09037f;

    public static final int tv_divider = 0x7f090380;

    public static final int tv_domain = 0x7f090381;

    public static final int tv_duration_last_blocking_device = 0x7f090382;

    public static final int tv_email = 0x7f090383;

    public static final int tv_external_memory_free = 0x7f090384;

    public static final int tv_external_memory_total = 0x7f090385;

    public static final int tv_external_memory_used = 0x7f090386;

    public static final int tv_finish_cache = 0x7f090387;

    public static final int tv_finish_cache_folders = 0x7f090388;

    public static final int tv_finish_stopped_apps = 0x7f090389;

    public static final int tv_folder_name = 0x7f09038a;

    public static final int tv_forever_old_price = 0x7f09038b;

    public static final int tv_forever_price = 0x7f09038c;

    public static final int tv_found_apk = 0x7f09038d;

    public static final int tv_found_clipboard = 0x7f09038e;

    public static final int tv_found_clipboard_count = 0x7f09038f;

    public static final int tv_found_downloads = 0x7f090390;

    public static final int tv_found_empty_folders = 0x7f090391;

    public static final int tv_found_empty_folders_count = 0x7f090392;

    public static final int tv_found_notifications_count = 0x7f090393;

    public static final int tv_found_temporary_files = 0x7f090394;

    public static final int tv_found_thumbnails = 0x7f090395;

    public static final int tv_free = 0x7f090396;

    public static final int tv_headline = 0x7f090397;

    public static final int tv_info = 0x7f090398;

    public static final int tv_internal_memory = 0x7f090399;

    public static final int tv_internal_memory_free = 0x7f09039a;

    public static final int tv_internal_memory_total = 0x7f09039b;

    public static final int tv_internal_memory_used = 0x7f09039c;

    public static final int tv_last_time = 0x7f09039d;

    public static final int tv_logs_clipboard = 0x7f09039e;

    public static final int tv_logs_deleted_files = 0x7f09039f;

    public static final int tv_logs_deleted_files_title = 0x7f0903a0;

    public static final int tv_logs_notifications_count = 0x7f0903a1;

    public static final int tv_logs_ram = 0x7f0903a2;

    public static final int tv_logs_storage = 0x7f0903a3;

    public static final int tv_model = 0x7f0903a4;

    public static final int tv_monthly_price = 0x7f0903a5;

    public static final int tv_name = 0x7f0903a6;

    public static final int tv_optimized = 0x7f0903a7;

    public static final int tv_package = 0x7f0903a8;

    public static final int tv_percents = 0x7f0903a9;

    public static final int tv_price = 0x7f0903aa;

    public static final int tv_privacy_policy = 0x7f0903ab;

    public static final int tv_process_description = 0x7f0903ac;

    public static final int tv_process_percents = 0x7f0903ad;

    public static final int tv_process_stopped_apps = 0x7f0903ae;

    public static final int tv_progress = 0x7f0903af;

    public static final int tv_progress_please_wait = 0x7f0903b0;

    public static final int tv_public_url = 0x7f0903b1;

    public static final int tv_ram_free = 0x7f0903b2;

    public static final int tv_ram_total = 0x7f0903b3;

    public static final int tv_ram_used = 0x7f0903b4;

    public static final int tv_result = 0x7f0903b5;

    public static final int tv_result_checking_url = 0x7f0903b6;

    public static final int tv_result_url = 0x7f0903b7;

    public static final int tv_review_count = 0x7f0903b8;

    public static final int tv_screen_backup_complete_info = 0x7f0903b9;

    public static final int tv_screen_choose_app_total_size = 0x7f0903ba;

    public static final int tv_screen_no_images = 0x7f0903bb;

    public static final int tv_screen_no_similar_images = 0x7f0903bc;

    public static final int tv_screen_similar_images_loading = 0x7f0903bd;

    public static final int tv_sd_card = 0x7f0903be;

    public static final int tv_select_count = 0x7f0903bf;

    public static final int tv_selected_files_info = 0x7f0903c0;

    public static final int tv_selected_network_connected_devices = 0x7f0903c1;

    public static final int tv_selected_network_download_speed = 0x7f0903c2;

    public static final int tv_selected_network_type = 0x7f0903c3;

    public static final int tv_selected_network_upload_speed = 0x7f0903c4;

    public static final int tv_size = 0x7f0903c5;

    public static final int tv_size_instagram = 0x7f0903c6;

    public static final int tv_size_telegram = 0x7f0903c7;

    public static final int tv_size_whatsapp = 0x7f0903c8;

    public static final int tv_status = 0x7f0903c9;

    public static final int tv_store = 0x7f0903ca;

    public static final int tv_temperature = 0x7f0903cb;

    public static final int tv_title = 0x7f0903cc;

    public static final int tv_title_create_pin = 0x7f0903cd;

    public static final int tv_total = 0x7f0903ce;

    public static final int tv_traffic_download = 0x7f0903cf;

    public static final int tv_traffic_upload = 0x7f0903d0;

    public static final int tv_usage_stats_progress_mobile_data = 0x7f0903d1;

    public static final int tv_usage_stats_progress_wifi = 0x7f0903d2;

    public static final int tv_warning = 0x7f0903d3;

    public static final int v_divider = 0x7f0903e0;

    public static final int v_dot_1 = 0x7f0903e1;

    public static final int v_dot_2 = 0x7f0903e2;

    public static final int v_dot_3 = 0x7f0903e3;

    public static final int v_dot_4 = 0x7f0903e4;

    public static final int v_dot_apps_booster = 0x7f0903e5;

    public static final int v_dot_apps_locker = 0x7f0903e6;

    public static final int v_dot_apps_manager = 0x7f0903e7;

    public static final int v_dot_check_apps = 0x7f0903e8;

    public static final int v_dot_cloud_storage = 0x7f0903e9;

    public static final int v_dot_detector_successful_internet_connection = 0x7f0903ea;

    public static final int v_dot_device_info = 0x7f0903eb;

    public static final int v_dot_file_manager = 0x7f0903ec;

    public static final int v_dot_images_compression = 0x7f0903ed;

    public static final int v_dot_large_files = 0x7f0903ee;

    public static final int v_dot_messengers_cleaner = 0x7f0903ef;

    public static final int v_dot_network_manager = 0x7f0903f0;

    public static final int v_dot_notifications_manager = 0x7f0903f1;

    public static final int v_dot_safe_url_checker = 0x7f0903f2;

    public static final int v_dot_similar_images = 0x7f0903f3;

    public static final int v_dot_url_short = 0x7f0903f4;

    public static final int v_indicator_risk_level = 0x7f0903f5;

    public static final int vp2 = 0x7f090403;

    public static final int widget_fl_boost = 0x7f090407;

    public static final int widget_fl_clean = 0x7f090408;

    public static final int widget_fl_cool = 0x7f090409;

    public static final int widget_iv_launch_app = 0x7f09040a;

    public static final int widget_tv_boost_ram_percents = 0x7f09040b;

    public static final int widget_tv_boost_ram_values = 0x7f09040c;

    public static final int widget_tv_boost_title = 0x7f09040d;

    public static final int widget_tv_clean_memory_percents = 0x7f09040e;

    public static final int widget_tv_clean_memory_values = 0x7f09040f;

    public static final int widget_tv_clean_title = 0x7f090410;

    public static final int widget_tv_cool_temperature_title = 0x7f090411;

    public static final int widget_tv_cool_temperature_value = 0x7f090412;

    public static final int widget_tv_cool_title = 0x7f090413;

    public static final int wv = 0x7f090419;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_anti_theft = 0x7f0c001c;

    public static final int activity_anti_theft_reports = 0x7f0c001d;

    public static final int activity_antivirus = 0x7f0c0100;

    public static final int activity_app_lock_manager = 0x7f0c001e;

    public static final int activity_app_lock_screen = 0x7f0c001f;

    public static final int activity_applock_screen_fingerprint = 0x7f0c0160;

    public static final int activity_applock_screen_graphic_key = 0x7f0c0161;

    public static final int activity_applock_screen_pin = 0x7f0c0162;

    public static final int activity_apps_booster = 0x7f0c0020;

    public static final int activity_apps_manager = 0x7f0c0021;

    public static final int activity_backup_files = 0x7f0c0140;

    public static final int activity_check_apps = 0x7f0c0022;

    public static final int activity_cloud_storage = 0x7f0c0023;

    public static final int activity_detector_successful_internet_connection = 0x7f0c0024;

    public static final int activity_device_info = 0x7f0c0025;

    public static final int activity_download_files = 0x7f0c0141;

    public static final int activity_file_manager = 0x7f0c0026;

    public static final int activity_file_manager_fragment_categories = 0x7f0c0027;

    public static final int activity_images_compression = 0x7f0c0028;

    public static final int activity_large_files = 0x7f0c0029;

    public static final int activity_list_files = 0x7f0c002a;

    public static final int activity_loading = 0x7f0c002b;

    public static final int activity_main = 0x7f0c002c;

    public static final int activity_main_functions = 0x7f0c002d;

    public static final int activity_messengers_cleaner = 0x7f0c002e;

    public static final int activity_move_files_to_sd = 0x7f0c0120;

    public static final int activity_network_manager = 0x7f0c002f;

    public static final int activity_notification_manager = 0x7f0c0030;

    public static final int activity_offer_premium = 0x7f0c0031;

    public static final int activity_onboard_clean = 0x7f0c0032;

    public static final int activity_optimization_boost = 0x7f0c0033;

    public static final int activity_optimization_clean = 0x7f0c0034;

    public static final int activity_optimization_cool = 0x7f0c0035;

    public static final int activity_optimization_cooling_the_device = 0x7f0c0101;

    public static final int activity_optimization_main_optimization = 0x7f0c0102;

    public static final int activity_removing_gps_from_photos = 0x7f0c0036;

    public static final int activity_request_or_confirm = 0x7f0c0037;

    public static final int activity_restore_files = 0x7f0c0142;

    public static final int activity_safe_url_checker = 0x7f0c0038;

    public static final int activity_similar_images = 0x7f0c0039;

    public static final int activity_splash = 0x7f0c003a;

    public static final int activity_url_short = 0x7f0c003b;

    public static final int activity_viewer_web = 0x7f0c003c;

    public static final int activity_vpn = 0x7f0c003d;

    public static final int activity_vpn_choose_apps = 0x7f0c003e;

    public static final int ad_unified_native_admob = 0x7f0c003f;

    public static final int ad_unified_native_yandex = 0x7f0c0040;

    public static final int banner_offer_premium = 0x7f0c0041;

    public static final int dialog_view_auto_backup = 0x7f0c0054;

    public static final int dialog_view_choose_files = 0x7f0c0055;

    public static final int dialog_view_rate = 0x7f0c0056;

    public static final int dialog_view_settings_activity_cloud_storage = 0x7f0c0057;

    public static final int dialog_view_share_cloud_resource = 0x7f0c0058;

    public static final int item_album = 0x7f0c005b;

    public static final int item_anti_theft_report = 0x7f0c005c;

    public static final int item_app = 0x7f0c005d;

    public static final int item_app_check = 0x7f0c005e;

    public static final int item_app_compact = 0x7f0c005f;

    public static final int item_app_launched = 0x7f0c0060;

    public static final int item_app_loading = 0x7f0c0061;

    public static final int item_app_network_usage = 0x7f0c0062;

    public static final int item_app_threat = 0x7f0c0103;

    public static final int item_cloud_resource = 0x7f0c0143;

    public static final int item_cloud_resource_loading = 0x7f0c0144;

    public static final int item_file_grid = 0x7f0c0063;

    public static final int item_file_list = 0x7f0c0064;

    public static final int item_location = 0x7f0c0065;

    public static final int item_optimization_tip = 0x7f0c0066;

    public static final int item_path = 0x7f0c0067;

    public static final int item_similar_image = 0x7f0c0068;

    public static final int item_similar_images_container = 0x7f0c0069;

    public static final int item_visual_media = 0x7f0c006a;

    public static final int notification_auto_backup = 0x7f0c009d;

    public static final int notification_bar = 0x7f0c009e;

    public static final int notification_with_only_text = 0x7f0c00a3;

    public static final int overlay_stopping_apps = 0x7f0c00a4;

    public static final int simple_spinner_item = 0x7f0c00a9;

    public static final int simple_spinner_item_inverse = 0x7f0c00aa;

    public static final int widget = 0x7f0c00c0;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int icon_notification = 0x7f0d0001;

    public static final int widget_preview = 0x7f0d0002;
  }

  public static final class raw {
    private raw() {}

    public static final int siren = 0x7f0f0010;

    public static final int sound_detector_successful_internet_connection = 0x7f0f0011;
  }

  public static final class string {
    private string() {}

    public static final int activate_alarm_if_someone_moves_device = 0x7f10001b;

    public static final int active_app_will_be_accelerated = 0x7f10001c;

    public static final int ad = 0x7f10001d;

    public static final int add_widget_to_home_screen = 0x7f10001e;

    public static final int added_to_whitelist = 0x7f10001f;

    public static final int admob_ad_unit_id_app_open_ads = 0x7f100020;

    public static final int admob_ad_unit_id_ia_antivirus = 0x7f100300;

    public static final int admob_ad_unit_id_ia_app_lock_manager = 0x7f100021;

    public static final int admob_ad_unit_id_ia_apps_booster = 0x7f100022;

    public static final int admob_ad_unit_id_ia_apps_manager = 0x7f100023;

    public static final int admob_ad_unit_id_ia_check_apps = 0x7f100024;

    public static final int admob_ad_unit_id_ia_backup_files = 0x7f100400;

    public static final int admob_ad_unit_id_ia_cloud_storage = 0x7f100025;

    public static final int admob_ad_unit_id_ia_detector_successful_internet_connection = 0x7f100026;

    public static final int admob_ad_unit_id_ia_device_info = 0x7f100027;

    public static final int admob_ad_unit_id_ia_file_manager = 0x7f100028;

    public static final int admob_ad_unit_id_ia_images_compression = 0x7f100029;

    public static final int admob_ad_unit_id_ia_large_files = 0x7f10002a;

    public static final int admob_ad_unit_id_ia_list_files = 0x7f10002b;

    public static final int admob_ad_unit_id_ia_messengers_cleaner = 0x7f10002c;

    public static final int admob_ad_unit_id_ia_move_files_to_sd = 0x7f100380;

    public static final int admob_ad_unit_id_ia_network_manager = 0x7f10002d;

    public static final int admob_ad_unit_id_ia_notification_manager = 0x7f10002e;

    public static final int admob_ad_unit_id_ia_optimization_boost = 0x7f10002f;

    public static final int admob_ad_unit_id_ia_optimization_clean = 0x7f100030;

    public static final int admob_ad_unit_id_ia_optimization_cool = 0x7f100031;

    public static final int admob_ad_unit_id_ia_optimization_cooling_the_device = 0x7f100301;

    public static final int admob_ad_unit_id_ia_optimization_main_optimization = 0x7f100302;

    public static final int admob_ad_unit_id_ia_restore_files = 0x7f100401;

    public static final int admob_ad_unit_id_ia_safe_url_checker = 0x7f100032;

    public static final int admob_ad_unit_id_ia_similar_images = 0x7f100033;

    public static final int admob_ad_unit_id_ia_url_short = 0x7f100034;

    public static final int admob_ad_unit_id_ia_viewer_web = 0x7f100035;

    public static final int admob_ad_unit_id_native_antivirus = 0x7f100303;

    public static final int admob_ad_unit_id_native_app_lock_manager = 0x7f100036;

    public static final int admob_ad_unit_id_native_apps_booster = 0x7f100037;

    public static final int admob_ad_unit_id_native_apps_manager = 0x7f100038;

    public static final int admob_ad_unit_id_native_backup_files = 0x7f100402;

    public static final int admob_ad_unit_id_native_check_apps = 0x7f100039;

    public static final int admob_ad_unit_id_native_cloud_storage = 0x7f10003a;

    public static final int admob_ad_unit_id_native_detector_successful_internet_connection = 0x7f10003b;

    public static final int admob_ad_unit_id_native_device_info = 0x7f10003c;

    public static final int admob_ad_unit_id_native_file_manager = 0x7f10003d;

    public static final int admob_ad_unit_id_native_images_compression = 0x7f10003e;

    public static final int admob_ad_unit_id_native_large_files = 0x7f10003f;

    public static final int admob_ad_unit_id_native_list_files = 0x7f100040;

    public static final int admob_ad_unit_id_native_main = 0x7f100041;

    public static final int admob_ad_unit_id_native_messengers_cleaner = 0x7f100042;

    public static final int admob_ad_unit_id_native_move_files_to_sd = 0x7f100381;

    public static final int admob_ad_unit_id_native_network_manager = 0x7f100043;

    public static final int admob_ad_unit_id_native_notification_manager = 0x7f100044;

    public static final int admob_ad_unit_id_native_optimization_boost = 0x7f100045;

    public static final int admob_ad_unit_id_native_optimization_clean = 0x7f100046;

    public static final int admob_ad_unit_id_native_optimization_cool = 0x7f100047;

    public static final int admob_ad_unit_id_native_optimization_cooling_the_device = 0x7f100304;

    public static final int admob_ad_unit_id_native_optimization_main_optimization = 0x7f100305;

    public static final int admob_ad_unit_id_native_restore_files = 0x7f100403;

    public static final int admob_ad_unit_id_native_safe_url_checker = 0x7f100048;

    public static final int admob_ad_unit_id_native_similar_images = 0x7f100049;

    public static final int admob_ad_unit_id_native_url_short = 0x7f10004a;

    public static final int admob_ad_unit_id_native_viewer_web = 0x7f10004b;

    public static final int admob_app_id = 0x7f10004c;

    public static final int ads_blocking = 0x7f10004d;

    public static final int alarm_instruction_1 = 0x7f10004e;

    public static final int alarm_instruction_2 = 0x7f10004f;

    public static final int alarm_instruction_3 = 0x7f100050;

    public static final int alarm_instruction_4 = 0x7f100051;

    public static final int all = 0x7f100052;

    public static final int all_the_time = 0x7f100053;

    public static final int android = 0x7f100054;

    public static final int anti_theft = 0x7f100056;

    public static final int antivirus_description_app_is_known_malware = 0x7f100306;

    public static final int apk = 0x7f100057;

    public static final int app_installed = 0x7f100058;

    public static final int app_name = 0x7f100059;

    public static final int app_saved_to_internal_storage = 0x7f10005a;

    public static final int apps = 0x7f10005c;

    public static final int apps_booster = 0x7f10005d;

    public static final int apps_locker = 0x7f10005e;

    public static final int apps_manager = 0x7f10005f;

    public static final int archives = 0x7f100060;

    public static final int audio = 0x7f100061;

    public static final int auto_backup = 0x7f100062;

    public static final int available_on_your_device = 0x7f100063;

    public static final int backup_files_tip = 0x7f100064;

    public static final int backup_files_to_cloud_storage = 0x7f100065;

    public static final int banner_offer_premium_title = 0x7f100066;

    public static final int battery_capacity_total = 0x7f100067;

    public static final int battery_health = 0x7f100068;

    public static final int battery_is_fully_charged = 0x7f100069;

    public static final int battery_level = 0x7f10006a;

    public static final int battery_status = 0x7f10006b;

    public static final int battery_technology = 0x7f10006c;

    public static final int battery_voltage = 0x7f10006d;

    public static final int buy_premium = 0x7f100070;

    public static final int by_continuing_you_agree_to_our_privacy_policy = 0x7f100071;

    public static final int cache = 0x7f100072;

    public static final int charge_your_device = 0x7f100076;

    public static final int charger_ac = 0x7f100077;

    public static final int charger_type = 0x7f100078;

    public static final int charger_usb = 0x7f100079;

    public static final int charger_wireless = 0x7f10007a;

    public static final int charging = 0x7f10007b;

    public static final int check_apps = 0x7f10007c;

    public static final int check_apps_description_accessibility = 0x7f10007d;

    public static final int check_apps_description_app_is_known_malware = 0x7f10007e;

    public static final int check_apps_description_device_admin = 0x7f10007f;

    public static final int check_apps_description_not_have_page = 0x7f100080;

    public static final int check_apps_description_permission_accounts = 0x7f100081;

    public static final int check_apps_description_permission_auto_start = 0x7f100082;

    public static final int check_apps_description_permission_bluetooth = 0x7f100083;

    public static final int check_apps_description_permission_calendar = 0x7f100084;

    public static final int check_apps_description_permission_calls = 0x7f100085;

    public static final int check_apps_description_permission_camera = 0x7f100086;

    public static final int check_apps_description_permission_contacts = 0x7f100087;

    public static final int check_apps_description_permission_drawing = 0x7f100088;

    public static final int check_apps_description_permission_files = 0x7f100089;

    public static final int check_apps_description_permission_geo = 0x7f10008a;

    public static final int check_apps_description_permission_mic = 0x7f10008b;

    public static final int check_apps_description_permission_sms_mms = 0x7f10008c;

    public static final int check_apps_description_permissions = 0x7f10008d;

    public static final int check_apps_description_unknown_source = 0x7f10008e;

    public static final int check_apps_description_write_settings = 0x7f10008f;

    public static final int check_link = 0x7f100090;

    public static final int cleaned_cache_files = 0x7f100092;

    public static final int cleaning_up_storage = 0x7f100093;

    public static final int clipboard = 0x7f100095;

    public static final int clipboard_cleared = 0x7f100096;

    public static final int cloud_storage = 0x7f100097;

    public static final int cold = 0x7f100098;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f100099;

    public static final int compress = 0x7f1000ac;

    public static final int connect = 0x7f1000ae;

    public static final int connected = 0x7f1000af;

    public static final int connected_devices = 0x7f1000b0;

    public static final int cooling_the_device = 0x7f1000b1;

    public static final int cpu = 0x7f1000b2;

    public static final int create_pin = 0x7f1000b3;

    public static final int current_battery_capacity = 0x7f1000b4;

    public static final int day = 0x7f1000b5;

    public static final int dead = 0x7f1000b6;

    public static final int default_web_client_id = 0x7f1000bf;

    public static final int delete = 0x7f1000c0;

    public static final int delete_all = 0x7f1000c1;

    public static final int delete_link = 0x7f100404;

    public static final int deleted_junk_files = 0x7f1000c2;

    public static final int deleting_junk_files = 0x7f1000c3;

    public static final int description_access_media_location_permission = 0x7f1000c4;

    public static final int description_accessibility_permission = 0x7f1000c5;

    public static final int description_accessibility_service = 0x7f1000c6;

    public static final int description_application_usage_permission = 0x7f1000c7;

    public static final int description_auto_start_permission = 0x7f1000c8;

    public static final int description_camera_permission = 0x7f1000c9;

    public static final int description_device_admin_permission = 0x7f1000ca;

    public static final int description_location_permission = 0x7f1000cb;

    public static final int description_manage_external_storage_permission = 0x7f1000cc;

    public static final int description_nearby_wifi_devices_permission = 0x7f1000cd;

    public static final int description_notification_manager_permission = 0x7f1000ce;

    public static final int description_overlay_permission = 0x7f1000cf;

    public static final int description_post_notifications_permission = 0x7f1000d0;

    public static final int description_read_phone_state_permission = 0x7f1000d1;

    public static final int detector_successful_internet_connection = 0x7f1000d2;

    public static final int detector_successful_internet_connection_description_after_turn_on = 0x7f1000d3;

    public static final int detector_successful_internet_connection_description_before_turn_on = 0x7f1000d4;

    public static final int device_info = 0x7f1000d5;

    public static final int device_was_unlocked = 0x7f1000d6;

    public static final int disable_notifications_from_other_apps = 0x7f1000d7;

    public static final int disable_usb_debug_mode = 0x7f1000d8;

    public static final int discharging = 0x7f1000d9;

    public static final int disconnected = 0x7f1000da;

    public static final int display_resolution = 0x7f1000db;

    public static final int docs = 0x7f1000dc;

    public static final int downloading_has_started = 0x7f1000dd;

    public static final int downloads = 0x7f1000de;

    public static final int duration_last_blocking_device = 0x7f1000df;

    public static final int empty_folders = 0x7f1000e0;

    public static final int error = 0x7f1000e1;

    public static final int ethernet = 0x7f1000e3;

    public static final int every = 0x7f1000e4;

    public static final int exit_confirm = 0x7f1000e5;

    public static final int external_memory = 0x7f1000e7;

    public static final int file_manager = 0x7f1000ea;

    public static final int files = 0x7f1000eb;

    public static final int find_the_application_and_switch_it_to_active_state = 0x7f1000ec;

    public static final int fingerprint = 0x7f1000ed;

    public static final int fix_netowrk_1 = 0x7f1000f5;

    public static final int fix_netowrk_2 = 0x7f1000f6;

    public static final int fix_netowrk_3 = 0x7f1000f7;

    public static final int fix_netowrk_4 = 0x7f1000f8;

    public static final int fix_netowrk_5 = 0x7f1000f9;

    public static final int fix_netowrk_6 = 0x7f1000fa;

    public static final int fix_network = 0x7f1000fb;

    public static final int folder_name_backups = 0x7f1000fc;

    public static final int folder_name_docs = 0x7f1000fd;

    public static final int folder_name_images = 0x7f1000fe;

    public static final int folder_name_music = 0x7f1000ff;

    public static final int folder_name_photos = 0x7f100100;

    public static final int folder_name_videos = 0x7f100101;

    public static final int forever_description = 0x7f100102;

    public static final int found_to_clear = 0x7f100103;

    public static final int free = 0x7f100104;

    public static final int full = 0x7f100105;

    public static final int further = 0x7f100106;

    public static final int gcm_defaultSenderId = 0x7f100107;

    public static final int give_permission = 0x7f10010b;

    public static final int good = 0x7f10010c;

    public static final int google_api_key = 0x7f10010d;

    public static final int google_app_id = 0x7f10010e;

    public static final int google_crash_reporting_api_key = 0x7f10010f;

    public static final int google_storage_bucket = 0x7f100110;

    public static final int gravity_sensor = 0x7f100111;

    public static final int gyroscope = 0x7f100112;

    public static final int images = 0x7f100115;

    public static final int images_compression = 0x7f100116;

    public static final int increase_cloud_storage_space_1 = 0x7f100117;

    public static final int increase_cloud_storage_space_2 = 0x7f100118;

    public static final int instagram = 0x7f100119;

    public static final int internal_memory = 0x7f10011a;

    public static final int internet_connection_type = 0x7f10011b;

    public static final int it_is_recommended_to_increase_the_free_space = 0x7f10011c;

    public static final int large_files = 0x7f10011f;

    public static final int light_sensor = 0x7f100120;

    public static final int local_files_to_cloud_complete_description = 0x7f100121;

    public static final int lost_device_instruction_1 = 0x7f100122;

    public static final int lost_device_instruction_2 = 0x7f100123;

    public static final int lost_device_instruction_3 = 0x7f100124;

    public static final int lost_device_instruction_title = 0x7f100125;

    public static final int low_battery_level = 0x7f100126;

    public static final int mac_address = 0x7f100136;

    public static final int memory = 0x7f10014b;

    public static final int messengers_cleaner = 0x7f10014c;

    public static final int messengers_cleaner_instruction_1 = 0x7f10014d;

    public static final int messengers_cleaner_instruction_2 = 0x7f10014e;

    public static final int messengers_files_found = 0x7f10014f;

    public static final int mobile_data = 0x7f100151;

    public static final int model = 0x7f100152;

    public static final int month = 0x7f100153;

    public static final int monthly_description = 0x7f100154;

    public static final int monthly_description_additional = 0x7f100155;

    public static final int move_files_to_sd = 0x7f100382;

    public static final int multi_touch = 0x7f10017a;

    public static final int network_manager = 0x7f10017b;

    public static final int new_folder = 0x7f10017c;

    public static final int no_large_files_found_on_your_device = 0x7f10017e;

    public static final int no_photos_found_with_gps_data = 0x7f10017f;

    public static final int no_similar_images_found_on_your_device = 0x7f100180;

    public static final int not_charging = 0x7f100181;

    public static final int notification_bar = 0x7f100182;

    public static final int notifications = 0x7f100183;

    public static final int notifications_cleared = 0x7f100184;

    public static final int notifications_in_all_apps = 0x7f100185;

    public static final int notifications_manager = 0x7f100186;

    public static final int optimization_needed = 0x7f10018e;

    public static final int optimized = 0x7f10018f;

    public static final int other_functions = 0x7f100190;

    public static final int over_voltage = 0x7f100191;

    public static final int overheat = 0x7f100192;

    public static final int permission_needed = 0x7f100198;

    public static final int pin = 0x7f100199;

    public static final int possibly_no_internet_connection = 0x7f10019a;

    public static final int potential_threat = 0x7f100307;

    public static final int premium_benefit_1 = 0x7f10019b;

    public static final int premium_benefit_2 = 0x7f10019c;

    public static final int premium_benefit_3 = 0x7f10019d;

    public static final int premium_benefit_4 = 0x7f10019e;

    public static final int premium_benefit_5 = 0x7f10019f;

    public static final int pressure_sensor = 0x7f1001a0;

    public static final int project_id = 0x7f1001a1;

    public static final int proximity_sensor = 0x7f1001a2;

    public static final int ram = 0x7f1001a3;

    public static final int ram_cleaned = 0x7f1001a4;

    public static final int ram_cleaning = 0x7f1001a5;

    public static final int rate_us = 0x7f1001a6;

    public static final int removing_gps_from_photos = 0x7f1001a7;

    public static final int reports = 0x7f1001a8;

    public static final int run_clearing = 0x7f1001a9;

    public static final int run_full_stopping_apps_and_clearing_cache = 0x7f1001aa;

    public static final int safe_url_checker = 0x7f1001b2;

    public static final int safe_url_checker_instruction_1 = 0x7f1001b3;

    public static final int safe_url_checker_instruction_2 = 0x7f1001b4;

    public static final int scanning = 0x7f1001b5;

    public static final int sd_card = 0x7f1001b6;

    public static final int search_of_large_files = 0x7f1001b8;

    public static final int search_of_similar_images = 0x7f1001b9;

    public static final int security = 0x7f1001ba;

    public static final int security_scan = 0x7f1001bb;

    public static final int security_scan_1 = 0x7f1001bc;

    public static final int security_scan_2 = 0x7f1001bd;

    public static final int security_scan_3 = 0x7f1001be;

    public static final int security_scan_4 = 0x7f1001bf;

    public static final int security_scan_5 = 0x7f1001c0;

    public static final int security_scan_6 = 0x7f1001c1;

    public static final int security_scan_7 = 0x7f1001c2;

    public static final int set_lock_screen = 0x7f1001c3;

    public static final int shorten_url_link = 0x7f1001c4;

    public static final int shorten_url_link_instruction_1 = 0x7f1001c5;

    public static final int shorten_url_link_instruction_2 = 0x7f1001c6;

    public static final int show_network_usage_stats = 0x7f1001c7;

    public static final int similar_images = 0x7f1001c8;

    public static final int stop_apps = 0x7f1001d2;

    public static final int stopped_apps_and_background_services = 0x7f1001d3;

    public static final int stopping_apps_and_background_services = 0x7f1001d4;

    public static final int storage_cleared = 0x7f1001d5;

    public static final int take_photo_person_when_trying_unlock_screen_incorrectly = 0x7f1001d6;

    public static final int take_photo_person_who_unlocked_screen = 0x7f1001d7;

    public static final int telegram = 0x7f1001d8;

    public static final int temperature = 0x7f1001d9;

    public static final int temperature_sensor = 0x7f1001da;

    public static final int temporary_files = 0x7f1001db;

    public static final int threat_url_category_description_malware = 0x7f1001dc;

    public static final int threat_url_category_description_potentially_harmful_application = 0x7f1001dd;

    public static final int threat_url_category_description_social_engineering_and_phishing = 0x7f1001de;

    public static final int threat_url_category_description_unwanted_software = 0x7f1001df;

    public static final int threats_detected = 0x7f100308;

    public static final int three_days_free = 0x7f1001e0;

    public static final int thumbnails = 0x7f1001e1;

    public static final int time_last_auto_backup = 0x7f1001e2;

    public static final int total = 0x7f1001e3;

    public static final int track_running_apps_after_unlocking_screen = 0x7f1001e4;

    public static final int turn_on_auto_backup = 0x7f1001e5;

    public static final int unknown = 0x7f1001e6;

    public static final int unspecified_failure = 0x7f1001e7;

    public static final int upload_files_to_cloud_storage = 0x7f1001e8;

    public static final int url = 0x7f1001e9;

    public static final int url_google = 0x7f1001ea;

    public static final int url_not_safe = 0x7f1001eb;

    public static final int url_safe = 0x7f1001ec;

    public static final int url_service_find_my_device = 0x7f1001ed;

    public static final int used = 0x7f1001ee;

    public static final int video = 0x7f1001ef;

    public static final int vpn_plus_ads_blocking = 0x7f1001f0;

    public static final int week = 0x7f1001f2;

    public static final int whatsapp = 0x7f1001f3;

    public static final int whitelist = 0x7f1001f4;

    public static final int whitelist_description = 0x7f1001f5;

    public static final int wi_fi = 0x7f1001f6;

    public static final int wrong_attempt_to_unlock_screen = 0x7f1001f7;

    public static final int yandex_ad_unit_id_ia_app_lock_manager = 0x7f1001f8;

    public static final int yandex_ad_unit_id_ia_apps_booster = 0x7f1001f9;

    public static final int yandex_ad_unit_id_ia_apps_manager = 0x7f1001fa;

    public static final int yandex_ad_unit_id_ia_check_apps = 0x7f1001fb;

    public static final int yandex_ad_unit_id_ia_cloud_storage = 0x7f1001fc;

    public static final int yandex_ad_unit_id_ia_detector_successful_internet_connection = 0x7f1001fd;

    public static final int yandex_ad_unit_id_ia_device_info = 0x7f1001fe;

    public static final int yandex_ad_unit_id_ia_file_manager = 0x7f1001ff;

    public static final int yandex_ad_unit_id_ia_images_compression = 0x7f100200;

    public static final int yandex_ad_unit_id_ia_large_files = 0x7f100201;

    public static final int yandex_ad_unit_id_ia_list_files = 0x7f100202;

    public static final int yandex_ad_unit_id_ia_messengers_cleaner = 0x7f100203;

    public static final int yandex_ad_unit_id_ia_network_manager = 0x7f100204;

    public static final int yandex_ad_unit_id_ia_notification_manager = 0x7f100205;

    public static final int yandex_ad_unit_id_ia_optimization_boost = 0x7f100206;

    public static final int yandex_ad_unit_id_ia_optimization_clean = 0x7f100207;

    public static final int yandex_ad_unit_id_ia_optimization_cool = 0x7f100208;

    public static final int yandex_ad_unit_id_ia_safe_url_checker = 0x7f100209;

    public static final int yandex_ad_unit_id_ia_similar_images = 0x7f10020a;

    public static final int yandex_ad_unit_id_ia_url_short = 0x7f10020b;

    public static final int yandex_ad_unit_id_ia_viewer_web = 0x7f10020c;

    public static final int yandex_ad_unit_id_native_app_lock_manager = 0x7f10020d;

    public static final int yandex_ad_unit_id_native_apps_booster = 0x7f10020e;

    public static final int yandex_ad_unit_id_native_apps_manager = 0x7f10020f;

    public static final int yandex_ad_unit_id_native_check_apps = 0x7f100210;

    public static final int yandex_ad_unit_id_native_cloud_storage = 0x7f100211;

    public static final int yandex_ad_unit_id_native_detector_successful_internet_connection = 0x7f100212;

    public static final int yandex_ad_unit_id_native_device_info = 0x7f100213;

    public static final int yandex_ad_unit_id_native_file_manager = 0x7f100214;

    public static final int yandex_ad_unit_id_native_images_compression = 0x7f100215;

    public static final int yandex_ad_unit_id_native_large_files = 0x7f100216;

    public static final int yandex_ad_unit_id_native_list_files = 0x7f100217;

    public static final int yandex_ad_unit_id_native_main = 0x7f100218;

    public static final int yandex_ad_unit_id_native_messengers_cleaner = 0x7f100219;

    public static final int yandex_ad_unit_id_native_network_manager = 0x7f10021a;

    public static final int yandex_ad_unit_id_native_notification_manager = 0x7f10021b;

    public static final int yandex_ad_unit_id_native_optimization_boost = 0x7f10021c;

    public static final int yandex_ad_unit_id_native_optimization_clean = 0x7f10021d;

    public static final int yandex_ad_unit_id_native_optimization_cool = 0x7f10021e;

    public static final int yandex_ad_unit_id_native_safe_url_checker = 0x7f10021f;

    public static final int yandex_ad_unit_id_native_similar_images = 0x7f100220;

    public static final int yandex_ad_unit_id_native_url_short = 0x7f100221;

    public static final int yandex_ad_unit_id_native_viewer_web = 0x7f100222;

    public static final int you_are_not_connected_to_the_internet = 0x7f10023f;

    public static final int your_device_does_not_have_front_camera = 0x7f100240;

    public static final int your_device_is_safe = 0x7f100241;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f110008;

    public static final int AppTheme_Launcher = 0x7f110009;

    public static final int BottomSheetDialogTheme = 0x7f110110;

    public static final int BottomSheetStyle = 0x7f110111;

    public static final int Dialog = 0x7f110115;

    public static final int TextViewStyle = 0x7f11020c;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CircleProgressBar = {
      0x7f0402a5, 0x7f0402b2, 0x7f04030c, 0x7f04030f, 0x7f040310
    };

    public static final int CircleProgressBar_max = 0;

    public static final int CircleProgressBar_min = 1;

    public static final int CircleProgressBar_progress = 2;

    public static final int CircleProgressBar_progressBarThickness = 3;

    public static final int CircleProgressBar_progressbarColor = 4;
  }

  public static final class xml {
    private xml() {}

    public static final int accessibility_service_configs = 0x7f130000;

    public static final int device_admin = 0x7f130002;

    public static final int provider_paths = 0x7f130004;

    public static final int shortcuts = 0x7f130006;

    public static final int widget_configs = 0x7f13000c;
  }
}
