package com.google.android.gms.measurement;

public final class R {
    public static final class attr {
        public static final int ambientEnabled = 2130772154;
        public static final int buttonSize = 2130772212;
        public static final int cameraBearing = 2130772139;
        public static final int cameraTargetLat = 2130772140;
        public static final int cameraTargetLng = 2130772141;
        public static final int cameraTilt = 2130772142;
        public static final int cameraZoom = 2130772143;
        public static final int circleCrop = 2130772137;
        public static final int colorScheme = 2130772213;
        public static final int imageAspectRatio = 2130772136;
        public static final int imageAspectRatioAdjust = 2130772135;
        public static final int liteMode = 2130772144;
        public static final int mapType = 2130772138;
        public static final int scopeUris = 2130772214;
        public static final int uiCompass = 2130772145;
        public static final int uiMapToolbar = 2130772153;
        public static final int uiRotateGestures = 2130772146;
        public static final int uiScrollGestures = 2130772147;
        public static final int uiTiltGestures = 2130772148;
        public static final int uiZoomControls = 2130772149;
        public static final int uiZoomGestures = 2130772150;
        public static final int useViewLifecycle = 2130772151;
        public static final int zOrderOnTop = 2130772152;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131623978;
        public static final int common_google_signin_btn_text_dark = 2131624080;
        public static final int common_google_signin_btn_text_dark_default = 2131623979;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623980;
        public static final int common_google_signin_btn_text_dark_focused = 2131623981;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623982;
        public static final int common_google_signin_btn_text_light = 2131624081;
        public static final int common_google_signin_btn_text_light_default = 2131623983;
        public static final int common_google_signin_btn_text_light_disabled = 2131623984;
        public static final int common_google_signin_btn_text_light_focused = 2131623985;
        public static final int common_google_signin_btn_text_light_pressed = 2131623986;
        public static final int common_plus_signin_btn_text_dark = 2131624082;
        public static final int common_plus_signin_btn_text_dark_default = 2131623987;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131623988;
        public static final int common_plus_signin_btn_text_dark_focused = 2131623989;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131623990;
        public static final int common_plus_signin_btn_text_light = 2131624083;
        public static final int common_plus_signin_btn_text_light_default = 2131623991;
        public static final int common_plus_signin_btn_text_light_disabled = 2131623992;
        public static final int common_plus_signin_btn_text_light_focused = 2131623993;
        public static final int common_plus_signin_btn_text_light_pressed = 2131623994;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837606;
        public static final int common_google_signin_btn_icon_dark = 2130837607;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837608;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837609;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837610;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837611;
        public static final int common_google_signin_btn_icon_light = 2130837612;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837613;
        public static final int common_google_signin_btn_icon_light_focused = 2130837614;
        public static final int common_google_signin_btn_icon_light_normal = 2130837615;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837616;
        public static final int common_google_signin_btn_text_dark = 2130837617;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837618;
        public static final int common_google_signin_btn_text_dark_focused = 2130837619;
        public static final int common_google_signin_btn_text_dark_normal = 2130837620;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837621;
        public static final int common_google_signin_btn_text_light = 2130837622;
        public static final int common_google_signin_btn_text_light_disabled = 2130837623;
        public static final int common_google_signin_btn_text_light_focused = 2130837624;
        public static final int common_google_signin_btn_text_light_normal = 2130837625;
        public static final int common_google_signin_btn_text_light_pressed = 2130837626;
        public static final int common_ic_googleplayservices = 2130837627;
        public static final int common_plus_signin_btn_icon_dark = 2130837628;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837629;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837630;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837631;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837632;
        public static final int common_plus_signin_btn_icon_light = 2130837633;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837634;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837635;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837636;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837637;
        public static final int common_plus_signin_btn_text_dark = 2130837638;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837639;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837640;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837641;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837642;
        public static final int common_plus_signin_btn_text_light = 2130837643;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837644;
        public static final int common_plus_signin_btn_text_light_focused = 2130837645;
        public static final int common_plus_signin_btn_text_light_normal = 2130837646;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837647;
        public static final int powered_by_google_dark = 2130837747;
        public static final int powered_by_google_light = 2130837748;
    }

    public static final class id {
        public static final int adjust_height = 2131689527;
        public static final int adjust_width = 2131689528;
        public static final int auto = 2131689550;
        public static final int buyButton = 2131689538;
        public static final int dark = 2131689551;
        public static final int hybrid = 2131689529;
        public static final int icon_only = 2131689547;
        public static final int light = 2131689552;
        public static final int none = 2131689491;
        public static final int normal = 2131689487;
        public static final int satellite = 2131689530;
        public static final int standard = 2131689548;
        public static final int terrain = 2131689531;
        public static final int wide = 2131689549;
        public static final int wrap_content = 2131689555;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558411;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131231118;
        public static final int auth_google_play_services_client_google_display_name = 2131231119;
        public static final int common_android_wear_notification_needs_update_text = 2131230755;
        public static final int common_android_wear_update_text = 2131230756;
        public static final int common_android_wear_update_title = 2131230757;
        public static final int common_google_play_services_api_unavailable_text = 2131230758;
        public static final int common_google_play_services_enable_button = 2131230759;
        public static final int common_google_play_services_enable_text = 2131230760;
        public static final int common_google_play_services_enable_title = 2131230761;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230762;
        public static final int common_google_play_services_install_button = 2131230763;
        public static final int common_google_play_services_install_text_phone = 2131230764;
        public static final int common_google_play_services_install_text_tablet = 2131230765;
        public static final int common_google_play_services_install_title = 2131230766;
        public static final int common_google_play_services_invalid_account_text = 2131230767;
        public static final int common_google_play_services_invalid_account_title = 2131230768;
        public static final int common_google_play_services_needs_enabling_title = 2131230769;
        public static final int common_google_play_services_network_error_text = 2131230770;
        public static final int common_google_play_services_network_error_title = 2131230771;
        public static final int common_google_play_services_notification_needs_update_title = 2131230772;
        public static final int common_google_play_services_notification_ticker = 2131230773;
        public static final int common_google_play_services_sign_in_failed_text = 2131230774;
        public static final int common_google_play_services_sign_in_failed_title = 2131230775;
        public static final int common_google_play_services_unknown_issue = 2131230776;
        public static final int common_google_play_services_unsupported_text = 2131230777;
        public static final int common_google_play_services_unsupported_title = 2131230778;
        public static final int common_google_play_services_update_button = 2131230779;
        public static final int common_google_play_services_update_text = 2131230780;
        public static final int common_google_play_services_update_title = 2131230781;
        public static final int common_google_play_services_updating_text = 2131230782;
        public static final int common_google_play_services_updating_title = 2131230783;
        public static final int common_open_on_phone = 2131230784;
        public static final int common_signin_button_text = 2131230785;
        public static final int common_signin_button_text_long = 2131230786;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772135, 2130772136, 2130772137};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = new int[]{2130772212, 2130772213, 2130772214};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class style {
    }
}
