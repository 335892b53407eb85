package com.brilenor;

public final class R {
  private R() {}
  public static final class bool {
    public static int ll_fcm_push_services_enabled = 2131034121;
    public static int ll_places_background_service_enabled = 2131034125;
    public static int ll_places_enabled = 2131034126;
    public static int ll_push_tracking_activity_enabled = 2131034127;
    public static int ll_referral_receiver_enabled = 2131034128;
    private bool() {}
  }
  public static final class color {
    public static int primary_dark = 2131100612;
    private color() {}
  }
  public static final class dimen {
    public static int onfidoButtonCornerRadius = 2131166169;
    private dimen() {}
  }
  public static final class drawable {
    public static int __libs_abgcoreui_src_assets_agent = 2131230762;
    public static int __libs_abgcoreui_src_assets_aviscar = 2131230763;
    public static int __libs_abgcoreui_src_assets_avisfirstbg = 2131230764;
    public static int __libs_abgcoreui_src_assets_avisfirstcardbg = 2131230765;
    public static int __libs_abgcoreui_src_assets_avisfirstemeabg = 2131230766;
    public static int __libs_abgcoreui_src_assets_avisfirstredcarpet = 2131230767;
    public static int __libs_abgcoreui_src_assets_avisloader = 2131230768;
    public static int __libs_abgcoreui_src_assets_vehiclesdetailsbg = 2131230769;
    public static int __node_modules_reactnativenetworklogger_lib_commonjs_components_images_more = 2131230770;
    public static int __node_modules_reactnativenetworklogger_lib_commonjs_components_images_search = 2131230771;
    public static int __node_modules_reactnativenetworklogger_lib_commonjs_components_images_share = 2131230772;
    public static int __node_modules_reactnativeradar_dist_ui_back = 2131230773;
    public static int __node_modules_reactnativeradar_dist_ui_close = 2131230774;
    public static int __node_modules_reactnativeradar_dist_ui_maplogo = 2131230775;
    public static int __node_modules_reactnativeradar_dist_ui_marker = 2131230776;
    public static int __node_modules_reactnativeradar_dist_ui_radarlogo = 2131230777;
    public static int __node_modules_reactnativeradar_dist_ui_search = 2131230778;
    public static int __node_modules_reactnavigation_elements_lib_commonjs_assets_backicon = 2131230779;
    public static int __node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask = 2131230780;
    public static int avis_logo_fullscreen = 2131230866;
    public static int baseline_bookmark_24 = 2131230871;
    public static int baseline_directions_car_24 = 2131230872;
    public static int baseline_location_on_24 = 2131230873;
    public static int calendar_check_24px = 2131230888;
    public static int ic_avis = 2131231079;
    public static int ic_budget = 2131231081;
    public static int ic_launcher = 2131231102;
    public static int ic_search = 2131231113;
    public static int rn_edit_text_material = 2131231470;
    public static int splash_background = 2131231487;
    public static int src_app_assets_images_avisfirstbg = 2131231488;
    public static int src_app_assets_images_avisfirstcarouselnew = 2131231489;
    public static int src_app_assets_images_avisfirstheadernew_bg = 2131231490;
    public static int src_app_assets_images_avisfirstheadernew_emea_bg = 2131231491;
    public static int src_app_assets_images_avisfirstpromobanner = 2131231492;
    public static int src_app_assets_images_avisfisrtemeacarouselbckgrnd = 2131231493;
    public static int src_app_assets_images_profile_image = 2131231494;
    public static int src_app_assets_images_triangle = 2131231495;
    private drawable() {}
  }
  public static final class integer {
    public static int ll_default_places_channel_priority = 2131427345;
    public static int ll_default_push_channel_priority = 2131427346;
    public static int ll_session_timeout_seconds = 2131427356;
    public static int react_native_dev_server_port = 2131427426;
    private integer() {}
  }
  public static final class layout {
    public static int activity_splash_screen = 2131558436;
    public static int launch_screen = 2131558581;
    private layout() {}
  }
  public static final class mipmap {
    public static int ic_launcher_round = 2131755008;
    public static int nam_avis_launch_icon = 2131755009;
    public static int nam_budget_launch_icon = 2131755010;
    private mipmap() {}
  }
  public static final class string {
    public static int ADOBE_CONFIG_APP_ID = 2131951616;
    public static int ADOBE_TARGET_CLIENT_CODE = 2131951617;
    public static int ADOBE_TARGET_PROPERTY_TOKEN = 2131951618;
    public static int ADOBE_TARGET_TIMEOUT = 2131951619;
    public static int ANDROID_SITE_KEY = 2131951620;
    public static int APPLE_MAPS_BASE_URL = 2131951621;
    public static int APPNAME = 2131951622;
    public static int APPS_FLYER_DEV_KEY = 2131951623;
    public static int APPS_FLYER_IOS_APP_ID = 2131951624;
    public static int APP_GROUP_ID = 2131951625;
    public static int BASEURL = 2131951626;
    public static int BASE_DICTIONARY_URL = 2131951627;
    public static int BRAND = 2131951628;
    public static int DATADOME_CLIENT_KEY = 2131951629;
    public static int ENV = 2131951630;
    public static int FORGOT_PASSWORD_URL = 2131951631;
    public static int FORGOT_PASSWORD_URL_AU_AVIS = 2131951632;
    public static int FORGOT_PASSWORD_URL_NZ_AVIS = 2131951633;
    public static int GOOGLE_BASE_URL = 2131951634;
    public static int GOOGLE_MAPS_BASE_URL = 2131951635;
    public static int GOOGLE_MAP_ANDROID_SHA1 = 2131951636;
    public static int GOOGLE_MAP_API_KEY = 2131951637;
    public static int IOS_SITE_KEY = 2131951648;
    public static int MERCHANT_ID = 2131951649;
    public static int OPTIMIZELY_DATA_FILE_CDN_URL = 2131951650;
    public static int OPTIMIZELY_SDK_KEY = 2131951651;
    public static int PAYPAL_BASEURL = 2131951652;
    public static int PERIMETERAPPDOMAINVALUE = 2131951653;
    public static int PERIMETERID = 2131951654;
    public static int PERIMETERWEBDOMAINVALUE = 2131951655;
    public static int QM_SUB_ID = 2131951656;
    public static int QM_UID = 2131951657;
    public static int QUANTUM_METRICS_DASHBOARD_URL = 2131951658;
    public static int QUANTUM_METRICS_SUBSCRIPTION_ID = 2131951659;
    public static int QUANTUM_METRICS_TEST_MODE_ENABLED = 2131951660;
    public static int QUANTUM_METRICS_UUID = 2131951661;
    public static int RADAR_SDK_KEY = 2131951662;
    public static int REGION = 2131951663;
    public static int ROKT_KEY_CA = 2131951664;
    public static int ROKT_KEY_US = 2131951665;
    public static int SECRETKEY = 2131951666;
    public static int SERVICE_VERSION = 2131951667;
    public static int TERMS_AND_CONDITIONS_AUS = 2131951669;
    public static int TERMS_AND_CONDITIONS_CA_FR = 2131951670;
    public static int TERMS_AND_CONDITIONS_NZ = 2131951671;
    public static int TERMS_AND_CONDITIONS_US = 2131951672;
    public static int app_name = 2131951704;
    public static int build_config_package = 2131951717;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951768;
    public static int default_web_client_id = 2131951801;
    public static int firebase_database_url = 2131951896;
    public static int gcm_defaultSenderId = 2131951900;
    public static int google_api_key = 2131951907;
    public static int google_app_id = 2131951908;
    public static int google_crash_reporting_api_key = 2131951909;
    public static int google_storage_bucket = 2131951910;
    public static int ll_app_key = 2131952108;
    public static int ll_default_places_channel_description = 2131952109;
    public static int ll_default_places_channel_id = 2131952110;
    public static int ll_default_places_channel_name = 2131952111;
    public static int ll_default_push_channel_description = 2131952112;
    public static int ll_default_push_channel_id = 2131952113;
    public static int ll_default_push_channel_name = 2131952114;
    public static int mode = 2131952520;
    public static int project_id = 2131952610;
    public static int transmit_security_app_id = 2131952712;
    public static int transmit_security_base_url = 2131952713;
    public static int transmit_security_client_id = 2131952714;
    private string() {}
  }
  public static final class style {
    public static int AppTheme = 2132017166;
    public static int SplashTheme = 2132017692;
    private style() {}
  }
  public static final class xml {
    public static int network_security_config = 2132148228;
    private xml() {}
  }
}
