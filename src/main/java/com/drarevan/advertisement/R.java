package com.drarevan.advertisement;

public final class R {

    public static final class attr {
        public static final int adSize = 2130772007;
        public static final int adSizes = 2130772008;
        public static final int adUnitId = 2130772009;
        public static final int cameraBearing = 2130772037;
        public static final int cameraTargetLat = 2130772038;
        public static final int cameraTargetLng = 2130772039;
        public static final int cameraTilt = 2130772040;
        public static final int cameraZoom = 2130772041;
        public static final int mapType = 2130772036;
        public static final int uiCompass = 2130772043;
        public static final int uiRotateGestures = 2130772044;
        public static final int uiScrollGestures = 2130772045;
        public static final int uiTiltGestures = 2130772046;
        public static final int uiZoomControls = 2130772047;
        public static final int uiZoomGestures = 2130772048;
        public static final int useViewLifecycle = 2130772049;
        public static final int zOrderOnTop = 2130772050;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131558431;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837680;
        public static final int ic_plusone_medium_off_client = 2130837693;
        public static final int ic_plusone_small_off_client = 2130837694;
        public static final int ic_plusone_standard_off_client = 2130837695;
        public static final int ic_plusone_tall_off_client = 2130837696;
    }

    public static final class id {
        public static final int hybrid = 2131623968;
        public static final int none = 2131623952;
        public static final int normal = 2131623948;
        public static final int satellite = 2131623969;
        public static final int terrain = 2131623970;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492868;
    }

    public static final class string {
        public static final int app_name = 2131165288;
        public static final int common_google_play_services_enable_button = 2131165218;
        public static final int common_google_play_services_enable_text = 2131165219;
        public static final int common_google_play_services_enable_title = 2131165220;
        public static final int common_google_play_services_install_button = 2131165221;
        public static final int common_google_play_services_install_text_phone = 2131165222;
        public static final int common_google_play_services_install_text_tablet = 2131165223;
        public static final int common_google_play_services_install_title = 2131165224;
        public static final int common_google_play_services_invalid_account_text = 2131165225;
        public static final int common_google_play_services_invalid_account_title = 2131165226;
        public static final int common_google_play_services_network_error_text = 2131165227;
        public static final int common_google_play_services_network_error_title = 2131165228;
        public static final int common_google_play_services_unknown_issue = 2131165234;
        public static final int common_google_play_services_unsupported_text = 2131165235;
        public static final int common_google_play_services_unsupported_title = 2131165236;
        public static final int common_google_play_services_update_button = 2131165237;
        public static final int common_google_play_services_update_text = 2131165238;
        public static final int common_google_play_services_update_title = 2131165239;
        public static final int common_signin_button_text = 2131165244;
        public static final int common_signin_button_text_long = 2131165245;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296384;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
