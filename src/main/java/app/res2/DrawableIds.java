/*
 * Holds integer identifiers for drawables as public static final int fields of one final class,
 * which code elsewhere reads by name. There are no methods and no per-instance state; all data
 * lives in static fields. Values rise strictly in declaration order and all share the upper half
 * 0x7f07, so no two fields are equal. Most fields get literal initializers and are therefore
 * compile-time constants, which the Java compiler copies into the class files that read them.
 * Three blank finals are set only in the static initializer at the end, so their values are read
 * from this class at run time, after it has been initialized.
 */
package app.res2;

/**
 * @noinspection unused
 */
public final class DrawableIds {
    /**
     * Each literal here is a constant expression, so code that reads this field gets the number
     * copied in at compile time. Changing a value takes effect only in callers that are
     * recompiled. The first run of fields counts up by exactly one per line, from 0x7f07000c here
     * to 0x7f07005a at abc_vector_test, so any value in that range matches exactly one field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f07000c;
    public static final int abc_action_bar_item_background_material = 0x7f07000d;
    public static final int abc_btn_borderless_material = 0x7f07000e;
    public static final int abc_btn_check_material = 0x7f07000f;
    public static final int abc_btn_check_material_anim = 0x7f070010;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_colored_material = 0x7f070013;
    public static final int abc_btn_default_mtrl_shape = 0x7f070014;
    public static final int abc_btn_radio_material = 0x7f070015;
    public static final int abc_btn_radio_material_anim = 0x7f070016;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070017;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070018;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070019;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07001a;
    public static final int abc_cab_background_internal_bg = 0x7f07001b;
    public static final int abc_cab_background_top_material = 0x7f07001c;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07001d;
    public static final int abc_control_background_material = 0x7f07001e;
    public static final int abc_dialog_material_background = 0x7f07001f;
    public static final int abc_edit_text_material = 0x7f070020;
    public static final int abc_ic_ab_back_material = 0x7f070021;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070022;
    public static final int abc_ic_clear_material = 0x7f070023;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_go_search_api_material = 0x7f070025;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070026;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070027;
    public static final int abc_ic_menu_overflow_material = 0x7f070028;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070029;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07002a;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07002b;
    public static final int abc_ic_search_api_material = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_star_black_48dp = 0x7f07004b;
    public static final int abc_star_half_black_48dp = 0x7f07004c;
    public static final int abc_switch_thumb_material = 0x7f07004d;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004e;
    public static final int abc_tab_indicator_material = 0x7f07004f;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070050;
    public static final int abc_text_cursor_material = 0x7f070051;
    public static final int abc_text_select_handle_left_mtrl = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl = 0x7f070054;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_material = 0x7f070059;
    /**
     * This ends the first unbroken run. The next value jumps from 0x5a (90) to 0x61 (97), leaving
     * the six values 91 to 96 with no field. Code must not derive a neighbouring id by adding one
     * across such gaps.
     */
    public static final int abc_vector_test = 0x7f07005a;
    public static final int avd_hide_password = 0x7f070061;
    public static final int avd_show_password = 0x7f070062;
    /**
     * This field stands alone between gaps. 0x69 (105) is followed by 0x6e (110), so 106 to 109
     * have no field. The values are sparse and cannot serve as direct indexes into an array
     * without wasted slots.
     */
    public static final int bg_user_info_content = 0x7f070069;
    public static final int btn_checkbox_checked_mtrl = 0x7f07006e;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07006f;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070070;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070071;
    public static final int btn_radio_off_mtrl = 0x7f070072;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070073;
    public static final int btn_radio_on_mtrl = 0x7f070074;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070075;
    public static final int circular_ripple = 0x7f07007a;
    /**
     * This group runs unbroken from 0x7b to 0x8d. That covers 19 fields, one per value, each id
     * one above the line before it.
     */
    public static final int common_full_open_on_phone = 0x7f07007b;
    public static final int common_google_signin_btn_icon_dark = 0x7f07007c;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f07007d;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f07007e;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f07007f;
    public static final int common_google_signin_btn_icon_disabled = 0x7f070080;
    public static final int common_google_signin_btn_icon_light = 0x7f070081;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f070082;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f070083;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070084;
    public static final int common_google_signin_btn_text_dark = 0x7f070085;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f070086;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f070087;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070088;
    public static final int common_google_signin_btn_text_disabled = 0x7f070089;
    public static final int common_google_signin_btn_text_light = 0x7f07008a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f07008b;
    public static final int common_google_signin_btn_text_light_normal = 0x7f07008c;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f07008d;
    public static final int design_fab_background = 0x7f07008e;
    public static final int design_ic_visibility = 0x7f07008f;
    public static final int design_ic_visibility_off = 0x7f070090;
    public static final int design_password_eye = 0x7f070091;
    public static final int design_snackbar_background = 0x7f070092;
    /**
     * The logotype group runs from 0x96 to 0xa7 with no gap. That is 18 values in declaration
     * order, so the entries are ordered by id and not by name; gfx_logotype_brinevo sits after
     * dinapengar.
     */
    public static final int gfx_logotype_allt_om_mat = 0x7f070096;
    public static final int gfx_logotype_alltombilar = 0x7f070097;
    public static final int gfx_logotype_alltomresor = 0x7f070098;
    public static final int gfx_logotype_amelia = 0x7f070099;
    public static final int gfx_logotype_brottscentralen = 0x7f07009a;
    public static final int gfx_logotype_debatt = 0x7f07009b;
    public static final int gfx_logotype_dinapengar = 0x7f07009c;
    public static final int gfx_logotype_brinevo = 0x7f07009d;
    public static final int gfx_logotype_gt = 0x7f07009e;
    public static final int gfx_logotype_halsoliv = 0x7f07009f;
    public static final int gfx_logotype_klimat = 0x7f0700a0;
    public static final int gfx_logotype_kultur = 0x7f0700a1;
    public static final int gfx_logotype_kvp = 0x7f0700a2;
    public static final int gfx_logotype_ledare = 0x7f0700a3;
    public static final int gfx_logotype_levaochbo = 0x7f0700a4;
    public static final int gfx_logotype_noje = 0x7f0700a5;
    public static final int gfx_logotype_sport = 0x7f0700a6;
    public static final int gfx_logotype_tv = 0x7f0700a7;
    /**
     * Gaps around here are small and uneven, for example 0xaa to 0xaf and 0xb3 to 0xb6. Keep each
     * literal as written rather than assuming a step of one.
     */
    public static final int googleg_disabled_color_18 = 0x7f0700a9;
    public static final int googleg_standard_color_18 = 0x7f0700aa;
    public static final int iab_tag_background = 0x7f0700af;
    public static final int ic_arrow_down_24dp = 0x7f0700b3;
    public static final int ic_clock_black_24dp = 0x7f0700b6;
    public static final int ic_collapse = 0x7f0700b9;
    public static final int ic_didomi = 0x7f0700bb;
    public static final int ic_didomi_consent = 0x7f0700bc;
    public static final int ic_didomi_logo_banner = 0x7f0700bd;
    public static final int ic_expand = 0x7f0700c2;
    public static final int ic_keyboard_black_24dp = 0x7f0700c8;
    public static final int ic_launcher = 0x7f0700ca;
    /**
     * The following fields come in normal/selected pairs whose values differ by one, for example
     * 0x7f0700cd and 0x7f0700ce here. The run continues unbroken to 0x7f0700e2. A selected id is
     * therefore always its normal id plus one within this block, but nothing in the class enforces
     * that.
     */
    public static final int ic_menu_account_settings_normal = 0x7f0700cd;
    public static final int ic_menu_account_settings_selected = 0x7f0700ce;
    public static final int ic_menu_debug_normal = 0x7f0700cf;
    public static final int ic_menu_debug_selected = 0x7f0700d0;
    public static final int ic_menu_hockey_normal = 0x7f0700d1;
    public static final int ic_menu_hockey_selected = 0x7f0700d2;
    public static final int ic_menu_login_normal = 0x7f0700d3;
    public static final int ic_menu_login_selected = 0x7f0700d4;
    public static final int ic_menu_malservice_normal = 0x7f0700d5;
    public static final int ic_menu_malservice_selected = 0x7f0700d6;
    public static final int ic_menu_menu_normal = 0x7f0700d7;
    public static final int ic_menu_menu_selected = 0x7f0700d8;
    public static final int ic_menu_noje_normal = 0x7f0700d9;
    public static final int ic_menu_noje_selected = 0x7f0700da;
    public static final int ic_menu_notiser_normal = 0x7f0700db;
    public static final int ic_menu_notiser_selected = 0x7f0700dc;
    public static final int ic_menu_nyheter_normal = 0x7f0700dd;
    public static final int ic_menu_nyheter_selected = 0x7f0700de;
    public static final int ic_menu_premium_placeholder_normal = 0x7f0700df;
    public static final int ic_menu_premium_placeholder_selected = 0x7f0700e0;
    public static final int ic_menu_sport_normal = 0x7f0700e1;
    public static final int ic_menu_sport_selected = 0x7f0700e2;
    public static final int ic_mtrl_checked_circle = 0x7f0700e3;
    public static final int ic_mtrl_chip_checked_black = 0x7f0700e4;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0700e5;
    public static final int ic_mtrl_chip_close_circle = 0x7f0700e6;
    public static final int ic_right = 0x7f0700e9;
    public static final int ic_round_add_24px = 0x7f0700ea;
    public static final int ic_round_arrow_back_24px = 0x7f0700eb;
    public static final int ic_round_close_24px = 0x7f0700ec;
    public static final int ic_round_remove_24px = 0x7f0700ed;
    public static final int ic_small_arrow = 0x7f0700ef;
    public static final int ic_tv_arrow_right = 0x7f0700f2;
    public static final int ic_user_info = 0x7f0700f3;
    public static final int ic_user_info_copy = 0x7f0700f4;
    /**
     * The values pass from 0xf4 to 0x103 here, so the low part now takes three hex digits. The
     * ints stay well below 0x80000000 and every field remains positive.
     */
    public static final int ic_widget_icon = 0x7f070103;
    public static final int ic_widget_preview = 0x7f070104;
    public static final int ic_widget_reload = 0x7f070105;
    /**
     * This run covers 0x10b through 0x114 with one value per field. That makes ten consecutive
     * ids.
     */
    public static final int material_cursor_drawable = 0x7f07010b;
    public static final int material_ic_calendar_black_24dp = 0x7f07010c;
    public static final int material_ic_clear_black_24dp = 0x7f07010d;
    public static final int material_ic_edit_black_24dp = 0x7f07010e;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f07010f;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f070110;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f070111;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070112;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070113;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070114;
    /**
     * Another unbroken run, 0x11a through 0x124. It has eleven fields, then a one-value gap before
     * 0x126.
     */
    public static final int mtrl_dialog_background = 0x7f07011a;
    public static final int mtrl_dropdown_arrow = 0x7f07011b;
    public static final int mtrl_ic_arrow_drop_down = 0x7f07011c;
    public static final int mtrl_ic_arrow_drop_up = 0x7f07011d;
    public static final int mtrl_ic_cancel = 0x7f07011e;
    public static final int mtrl_ic_error = 0x7f07011f;
    public static final int mtrl_navigation_bar_item_background = 0x7f070120;
    public static final int mtrl_popupmenu_background = 0x7f070121;
    public static final int mtrl_popupmenu_background_dark = 0x7f070122;
    public static final int mtrl_tabs_default_indicator = 0x7f070123;
    public static final int navigation_empty_icon = 0x7f070124;
    /**
     * This run goes from 0x126 to 0x131 without gaps, twelve fields in all. The next field skips
     * to 0x135.
     */
    public static final int notification_action_background = 0x7f070126;
    public static final int notification_bg = 0x7f070127;
    public static final int notification_bg_low = 0x7f070128;
    public static final int notification_bg_low_normal = 0x7f070129;
    public static final int notification_bg_low_pressed = 0x7f07012a;
    public static final int notification_bg_normal = 0x7f07012b;
    public static final int notification_bg_normal_pressed = 0x7f07012c;
    public static final int notification_icon_background = 0x7f07012d;
    public static final int notification_template_icon_bg = 0x7f07012e;
    public static final int notification_template_icon_low_bg = 0x7f07012f;
    public static final int notification_tile_bg = 0x7f070130;
    public static final int notify_panel_notification_icon_bg = 0x7f070131;
    /**
     * From here to the end the gaps widen again: 0x135, 0x142, 0x144, 0x146, then 0x156. A new
     * field must get a value that no other field here uses, or two names would share an id.
     */
    public static final int preference_list_divider_material = 0x7f070135;
    public static final int rounded_border_bkg = 0x7f070142;
    public static final int rounded_corners = 0x7f070144;
    public static final int shadow = 0x7f070146;
    public static final int switch_tint = 0x7f070156;
    public static final int switch_track = 0x7f070157;
    /**
     * 0x7f070159 is followed in value by the two fields set in the static initializer. Their
     * values are 0x15a and 0x15b, so ascending order holds across the blank finals too.
     */
    public static final int test_custom_background = 0x7f070159;
    /**
     * This is a blank final with no initializer. The Java compiler requires exactly one assignment
     * to it in a static initializer, given below. Since it is not a constant variable, reading it
     * from another class triggers initialization of this class. It also cannot be used as a switch
     * case label or in an annotation value, unlike the literal-initialized fields.
     */
    public static final int text_background;
    /**
     * This is a blank final set in the static block to 0x7f07015b, one above text_background. Its
     * value is fetched at run time, so changing it needs only this class recompiled, not its
     * readers.
     */
    public static final int text_background_rounded_corners;
    /**
     * Literal-initialized fields resume at 0x15c, directly after the two blank finals. The
     * sequence 0x159, 0x15a, 0x15b, 0x15c, 0x15d is unbroken.
     */
    public static final int tooltip_frame_dark = 0x7f07015c;
    public static final int tooltip_frame_light = 0x7f07015d;
    /**
     * This run goes from 0x15f to 0x16a without gaps, twelve fields, ending at vendors_border.
     * There is a one-value gap after 0x15d.
     */
    public static final int tv_button_bg = 0x7f07015f;
    public static final int tv_button_text = 0x7f070160;
    public static final int tv_checkbox = 0x7f070161;
    public static final int tv_checkbox_checked = 0x7f070162;
    public static final int tv_checkbox_unchecked = 0x7f070163;
    public static final int tv_ic_chevron_left = 0x7f070164;
    public static final int tv_ic_chevron_right = 0x7f070165;
    public static final int tv_purposes_gradient_bottom = 0x7f070166;
    public static final int tv_purposes_gradient_top = 0x7f070167;
    public static final int tv_recycle_view_bg = 0x7f070168;
    public static final int tv_tab_bg = 0x7f070169;
    public static final int vendors_border = 0x7f07016a;
    /**
     * This is the last field. It is a blank final assigned 0x7f07016e below, skipping 0x16b to
     * 0x16d after vendors_border. It has the highest value in the class.
     */
    public static final int widget_default_background;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // This assignment runs once, during class initialization, before any reader can observe
        // the field. Until then, code inside this class reading the field during initialization
        // would see zero. No such read happens here.
        text_background = 0x7f07015a;
        // The order of these assignments does not matter, since none reads another field. Each
        // blank final must be assigned exactly once, or the class fails to compile.
        text_background_rounded_corners = 0x7f07015b;
        // This is the only assignment to widget_default_background. Since it lives in the static
        // block, this field is excluded from the compile-time copying that applies to the other
        // fields, and readers get 0x7f07016e from this class when it loads.
        widget_default_background = 0x7f07016e;
    }
}
