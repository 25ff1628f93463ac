/*
 * Declares named int constants, most set inline and two set in a static initializer.
 */
package resources;

public final class Dimens {
    /**
     * Blank final assigned in the static block below. It is therefore not a compile-time constant
     * and cannot serve as a switch case label or an annotation value.
     */
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    /**
     * Set from a literal at declaration, so this field and the ones after it are compile-time
     * constants. Referring classes keep their own copies of these values, so changing one means
     * recompiling those classes.
     */
    public static final int compat_button_inset_horizontal_material=2131099753;
    public static final int compat_button_inset_vertical_material=2131099754;
    public static final int compat_button_padding_horizontal_material=2131099755;
    public static final int compat_button_padding_vertical_material=2131099756;
    public static final int compat_control_corner_material=2131099757;
    public static final int compat_notification_large_icon_max_height=2131099758;
    public static final int compat_notification_large_icon_max_width=2131099759;
    public static final int notification_action_icon_size=2131100134;
    public static final int notification_action_text_size=2131100135;
    public static final int notification_big_circle_margin=2131100136;
    public static final int notification_content_margin_start=2131100137;
    public static final int notification_large_icon_height=2131100138;
    public static final int notification_large_icon_width=2131100139;
    public static final int notification_main_column_padding_top=2131100140;
    public static final int notification_media_narrow_margin=2131100141;
    public static final int notification_right_icon_size=2131100142;
    public static final int notification_right_side_padding_top=2131100143;
    public static final int notification_small_icon_background_padding=2131100144;
    public static final int notification_small_icon_size_as_large=2131100145;
    public static final int notification_subtext_size=2131100146;
    public static final int notification_top_pad=2131100147;
    public static final int notification_top_pad_large_text=2131100148;

    static {
        // Each blank static final must be assigned exactly once before class initialization ends;
        // dropping either assignment fails compilation.
        browser_actions_context_menu_max_width = 2131099746;
        browser_actions_context_menu_min_padding = 2131099747;
    }
}
