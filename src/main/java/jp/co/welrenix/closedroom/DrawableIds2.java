/*
 * Holds 31 named int constants whose values run from 2130837504 up to 2130837534, one apart, with
 * no methods or state; code picks an image by passing one of these values along. The values rise
 * in the alphabetical order of the names, so the table reads the same whichever way it is sorted.
 */
package jp.co.welrenix.closedroom;

/**
 * Drawable resource IDs.
 */
public final class DrawableIds2 {
    /**
     * Each field is a static final int set to a literal, so the compiler copies the value into
     * every class that reads it; after a number here changes, those classes must be rebuilt or
     * they keep using the old one.
     */
    public static final int common_signin_btn_icon_dark = 2130837504;
    public static final int common_signin_btn_icon_disabled_dark = 2130837505;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837506;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837507;
    public static final int common_signin_btn_icon_disabled_light = 2130837508;
    public static final int common_signin_btn_icon_focus_dark = 2130837509;
    public static final int common_signin_btn_icon_focus_light = 2130837510;
    public static final int common_signin_btn_icon_light = 2130837511;
    public static final int common_signin_btn_icon_normal_dark = 2130837512;
    public static final int common_signin_btn_icon_normal_light = 2130837513;
    public static final int common_signin_btn_icon_pressed_dark = 2130837514;
    public static final int common_signin_btn_icon_pressed_light = 2130837515;
    public static final int common_signin_btn_text_dark = 2130837516;
    public static final int common_signin_btn_text_disabled_dark = 2130837517;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837518;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837519;
    public static final int common_signin_btn_text_disabled_light = 2130837520;
    public static final int common_signin_btn_text_focus_dark = 2130837521;
    public static final int common_signin_btn_text_focus_light = 2130837522;
    public static final int common_signin_btn_text_light = 2130837523;
    public static final int common_signin_btn_text_normal_dark = 2130837524;
    public static final int common_signin_btn_text_normal_light = 2130837525;
    public static final int common_signin_btn_text_pressed_dark = 2130837526;
    public static final int common_signin_btn_text_pressed_light = 2130837527;
    /**
     * The run goes on without a gap across the change of prefix: ic_plusone_medium_off_client is
     * exactly one above common_signin_btn_text_pressed_light.
     */
    public static final int ic_plusone_medium_off_client = 2130837528;
    public static final int ic_plusone_small_off_client = 2130837529;
    public static final int ic_plusone_standard_off_client = 2130837530;
    public static final int ic_plusone_tall_off_client = 2130837531;
    public static final int icon = 2130837532;
    public static final int powered_by_google_dark = 2130837533;
    public static final int powered_by_google_light = 2130837534;
}
