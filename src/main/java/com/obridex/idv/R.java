package com.obridex.idv;

public final class R {
   private R() {}

   public static final class anim {
      public static int slide_down = 2130772075;
      public static int slide_in_right = 2130772076;
      public static int slide_out_left = 2130772077;
      public static int slide_up = 2130772078;

      private anim() {}
   }

   public static final class animator {
      public static int back_animator = 2130837504;
      public static int front_animator = 2130837514;

      private animator() {}
   }

   public static final class array {
      public static int com_google_android_gms_fonts_certs = 2130903045;
      public static int com_google_android_gms_fonts_certs_dev = 2130903046;
      public static int com_google_android_gms_fonts_certs_prod = 2130903047;
      public static int preloaded_fonts = 2130903057;

      private array() {}
   }

   public static final class color {
      public static int camera_background_color = 2131099717;
      public static int colorPrimary = 2131099727;

      private color() {}
   }

   public static final class drawable {
      public static int acme = 2131230860;
      public static int back_document = 2131230868;
      public static int back_id_card_icon = 2131230869;
      public static int button_rounded_corners = 2131230885;
      public static int calendar = 2131230887;
      public static int clear_captured_icon = 2131230893;
      public static int clone_duotone = 2131230894;
      public static int completed_screen_icon = 2131230915;
      public static int consent_scrolling_dialog_cancel = 2131230916;
      public static int dialog_background = 2131230922;
      public static int front_document = 2131230927;
      public static int ic_blue_exclamation_mark = 2131231080;
      public static int ic_camera_permission = 2131231088;
      public static int ic_check_mark = 2131231090;
      public static int ic_document_classic = 2131231095;
      public static int ic_document_no_border = 2131231096;
      public static int ic_document_restricted = 2131231097;
      public static int ic_easily_read = 2131231099;
      public static int ic_photocopies = 2131231110;
      public static int ic_red_exclamation_mark = 2131231112;
      public static int ic_selfie_document = 2131231115;
      public static int ic_selfie_in_frame = 2131231116;
      public static int proccess_competion = 2131231468;
      public static int selfie_icon = 2131231482;
      public static int to_do_list = 2131231499;
      public static int transmit_main_logo = 2131231502;
      public static int ts_camera_button = 2131231503;
      public static int vector = 2131231504;
      public static int warnnig_sign = 2131231506;
      public static int well_lighten_icon = 2131231507;

      private drawable() {}
   }

   public static final class font {
      public static int inter = 2131296263;
      public static int inter_bold = 2131296264;
      public static int inter_medium = 2131296265;
      public static int inter_semi_bold = 2131296266;

      private font() {}
   }

   public static final class id {
      public static int app_bar_layout = 2131361898;
      public static int base_fragment_container = 2131361918;
      public static int base_view_container = 2131361919;
      public static int button_accept = 2131361953;
      public static int camera_container = 2131361962;
      public static int camera_footer = 2131361963;
      public static int camera_header = 2131361964;
      public static int camera_loading_container = 2131361965;
      public static int camera_preview = 2131361966;
      public static int camera_screen = 2131361967;
      public static int capture_image_view = 2131361972;
      public static int consent_us_scrolling_container = 2131362014;
      public static int conset_content = 2131362015;
      public static int constraintLayout = 2131362017;
      public static int description = 2131362053;
      public static int dismiss = 2131362074;
      public static int document_back = 2131362132;
      public static int document_front = 2131362133;
      public static int document_image = 2131362134;
      public static int document_selfie = 2131362135;
      public static int document_title = 2131362136;
      public static int error_message = 2131362175;
      public static int error_msg_container = 2131362177;
      public static int failed_button = 2131362186;
      public static int icon = 2131362360;
      public static int image_detail = 2131362374;
      public static int info_box = 2131362384;
      public static int nav_host_fragment = 2131362718;
      public static int preparation_fragment_container = 2131362810;
      public static int preparation_instructions_list = 2131362811;
      public static int prepartion_start_Button = 2131362812;
      public static int preview_view_container = 2131362814;
      public static int progressBar = 2131362816;
      public static int recapture_button = 2131362827;
      public static int regular_base_view_container = 2131362831;
      public static int result_button = 2131362837;
      public static int screen_title = 2131362870;
      public static int selfie_title = 2131362892;
      public static int smart_ui_loading_description = 2131362912;
      public static int smart_ui_loading_progress_bar = 2131362913;
      public static int smart_ui_loading_title = 2131362914;
      public static int smart_ui_screen_container = 2131362915;
      public static int smart_ui_screen_container_continue_button = 2131362916;
      public static int smart_ui_screen_container_icon = 2131362917;
      public static int sub_title = 2131362955;
      public static int take_picture = 2131363014;
      public static int termsAndConditionsTitle = 2131363016;
      public static int text_detail = 2131363050;
      public static int title = 2131363067;
      public static int transmit_logo = 2131363098;
      public static int ts_camera_screen_description = 2131363100;
      public static int ts_camera_screen_title = 2131363101;
      public static int ts_consent_dismiss = 2131363102;
      public static int ts_consent_icon1 = 2131363103;
      public static int ts_consent_icon2 = 2131363104;
      public static int ts_consent_icons = 2131363105;
      public static int ts_consent_message = 2131363106;
      public static int ts_consent_title = 2131363107;
      public static int ts_consent_ui_custom_message = 2131363108;
      public static int ts_consent_ui_description = 2131363109;
      public static int ts_consent_us_accept = 2131363110;
      public static int ts_icon = 2131363111;
      public static int ts_scan_completed_msg = 2131363112;
      public static int ts_smart_ui_camera_permission_description = 2131363113;
      public static int ts_smart_ui_camera_permission_icon = 2131363114;
      public static int ts_smart_ui_camera_permission_title = 2131363115;
      public static int ts_smart_ui_completed_container = 2131363116;
      public static int ts_smart_ui_completed_continue = 2131363117;
      public static int ts_smart_ui_completed_icon = 2131363118;
      public static int ts_smart_ui_completed_title = 2131363119;
      public static int ts_smart_ui_customer_message = 2131363120;
      public static int ts_smart_ui_description = 2131363121;
      public static int ts_smart_ui_details_list = 2131363122;
      public static int ts_smart_ui_details_list_sub_title = 2131363123;
      public static int ts_smart_ui_details_list_title = 2131363124;
      public static int ts_smart_ui_icon = 2131363125;
      public static int ts_smart_ui_regular_description = 2131363126;
      public static int ts_smart_ui_regular_icon = 2131363127;
      public static int ts_smart_ui_regular_title = 2131363128;
      public static int ts_smart_ui_session_expired_container = 2131363129;
      public static int ts_take_picture = 2131363130;
      public static int ts_take_selfie_msg = 2131363131;
      public static int ts_title = 2131363132;
      public static int ts_title_and_close_container = 2131363133;
      public static int ts_vector = 2131363134;
      public static int verification_result_title = 2131363171;

      private id() {}
   }

   public static final class layout {
      public static int details_list_item = 2131558466;
      public static int smartui_activity_layout = 2131558715;
      public static int smartui_end_activity_layout = 2131558716;
      public static int t_s_base_fragment = 2131558722;
      public static int t_s_base_view = 2131558723;
      public static int t_s_camera_loading_view = 2131558724;
      public static int t_s_camera_view_layout = 2131558725;
      public static int t_s_consent_fragment = 2131558726;
      public static int t_s_preparation_fragment = 2131558727;
      public static int t_s_preview_view_layout = 2131558728;
      public static int t_s_regular_base_view = 2131558729;
      public static int t_s_scan_completed_view_layout = 2131558730;
      public static int t_s_selfie_camera_view_layout = 2131558731;
      public static int t_s_smartui_processing_view_layout = 2131558732;
      public static int t_s_verification_completed_result = 2131558733;
      public static int t_s_verification_failed_result = 2131558734;
      public static int t_s_verification_processing_result = 2131558735;
      public static int t_s_verification_recapture_result = 2131558736;
      public static int t_s_vid_wizard_activity_layout = 2131558737;
      public static int ts_consent_us_scrolling_fragment = 2131558740;
      public static int ts_document_animation_layout = 2131558741;
      public static int ts_smart_ui_camera_permission_rquierd_view = 2131558742;
      public static int ts_smart_ui_completed_view = 2131558743;
      public static int ts_smart_ui_details_list_view = 2131558744;
      public static int ts_smart_ui_fragment = 2131558745;
      public static int ts_smart_ui_regular_title_icon_description_view = 2131558746;
      public static int ts_smart_ui_retry_view = 2131558747;
      public static int view_icon_with_text = 2131558748;

      private layout() {}
   }

   public static final class string {
      public static int accept_and_continue_button = 2131951700;
      public static int blurry_title = 2131951710;
      public static int cancel_session_alert_leave_button_title = 2131951727;
      public static int cancel_session_alert_message = 2131951728;
      public static int cancel_session_alert_stay_button_title = 2131951729;
      public static int cancel_session_alert_title = 2131951730;
      public static int completion_sub_title = 2131951788;
      public static int completion_title = 2131951789;
      public static int consent_content = 2131951792;
      public static int consent_sub_title = 2131951793;
      public static int consent_us_scrolling_dialog_accept = 2131951794;
      public static int consent_us_scrolling_dialog_title = 2131951795;
      public static int description = 2131951802;
      public static int document_back = 2131951803;
      public static int document_front = 2131951804;
      public static int document_img = 2131951805;
      public static int document_not_found_title = 2131951807;
      public static int document_not_matching_message = 2131951808;
      public static int document_not_matching_title = 2131951809;
      public static int document_not_supported_message = 2131951810;
      public static int document_not_supported_title = 2131951811;
      public static int document_solid_surface = 2131951812;
      public static int face_not_found_title = 2131951847;
      public static int failure_title = 2131951848;
      public static int glare_title = 2131951906;
      public static int info_consent = 2131952017;
      public static int instruction1 = 2131952098;
      public static int instruction2 = 2131952099;
      public static int instruction3 = 2131952100;
      public static int instruction4 = 2131952101;
      public static int obstructed_title = 2131952588;
      public static int other_error_code_title = 2131952590;
      public static int please_continue_to_app = 2131952604;
      public static int please_try_again_message = 2131952605;
      public static int position_face_center_below = 2131952606;
      public static int processing_title = 2131952608;
      public static int recapture_title = 2131952622;
      public static int scan_is_clear_details_are_visible = 2131952649;
      public static int selfie = 2131952660;
      public static int selfie_img = 2131952661;
      public static int smart_ui_end_screen_continue = 2131952665;
      public static int start_button = 2131952670;
      public static int stop_close_button = 2131952686;
      public static int take_selfie = 2131952699;
      public static int terms_and_conditions = 2131952702;
      public static int title = 2131952706;
      public static int ts_smart_ui_completed_title = 2131952715;
      public static int ts_smart_ui_session_expired_description = 2131952716;
      public static int ts_smart_ui_session_expired_title = 2131952717;
      public static int wrong_document_side_title = 2131952722;

      private string() {}
   }

   public static final class style {
      public static int BaseBottomSheetDialog = 2132017445;
      public static int BottomSheet = 2132017446;
      public static int BottomSheetDialogTheme = 2132017447;
      public static int Button_Blue = 2132017448;
      public static int DialogAnimation = 2132017457;
      public static int Theme_AppCompat_Translucent = 2132017842;
      public static int description = 2132018455;
      public static int text = 2132018460;
      public static int title = 2132018461;

      private style() {}
   }

   public static final class xml {
      public static int provider_paths = 2132148229;

      private xml() {}
   }
}
