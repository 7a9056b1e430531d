/*
 * Holds int constants that name drawable entries by number, grouped in runs of consecutive values:
 * an 86-value run from 2131165190 to 2131165275, then 2131165325–2131165328,
 * 2131165363–2131165366, 2131165595–2131165606 and 2131165662–2131165663. No two fields share a
 * value, so a number maps back to exactly one field name within the class. Each field is static
 * final with a literal initializer. That makes it a compile-time constant that javac copies into
 * every caller, so a changed value reaches callers only once they are recompiled.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; it holds no instance state and is used only through
 * its static fields.
 */
public final class DrawableIds
{
    /**
     * Declaration order does not follow the numbers: this field holds 2131165191 while the next
     * line holds 2131165190, the lowest value in the class, so the source order gives no hint of
     * the next free number.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    /**
     * The _000 and _015 pair, like the radio and switch pairs below it, takes adjacent values,
     * e.g. 2131165195 and 2131165196 here.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    /**
     * The star fields are declared 48, 36, 16 but numbered the other way: 16dp gets 2131165223,
     * 36dp 2131165224 and 48dp 2131165225, and the half variants follow at 2131165226 to
     * 2131165228.
     */
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    /**
     * In each light/dark pair the dark field is one lower even though light is declared first,
     * e.g. holo_dark 2131165230 and holo_light 2131165231; the list and text-handle pairs below
     * follow the same rule.
     */
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    /**
     * The six handle fields fill 2131165264 to 2131165269, alternating dark then light by value
     * for left, middle and right.
     */
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * Placed out of order: its value 2131165212 falls between abc_ic_ab_back_material (2131165211)
     * and abc_ic_clear_material (2131165213) above.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    /**
     * Closes the abc_ run at 2131165275; the next field jumps by 50 to 2131165325, so values
     * 2131165276 to 2131165324 are not named in this class.
     */
    public static final int abc_vector_test = 2131165275;
    public static final int btn_checkbox_checked_mtrl = 2131165325;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165326;
    public static final int btn_checkbox_unchecked_mtrl = 2131165327;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165328;
    /**
     * The radio group restarts at 2131165363, 35 above the last checkbox value 2131165328, and
     * again uses four consecutive values.
     */
    public static final int btn_radio_off_mtrl = 2131165363;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165364;
    public static final int btn_radio_on_mtrl = 2131165365;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165366;
    /**
     * The twelve notification fields run from 2131165595 to 2131165606 without gaps;
     * CompatDrawableIds declares the same names with the same values, so either class yields the
     * same int.
     */
    public static final int notification_action_background = 2131165595;
    public static final int notification_bg = 2131165596;
    public static final int notification_bg_low = 2131165597;
    public static final int notification_bg_low_normal = 2131165598;
    public static final int notification_bg_low_pressed = 2131165599;
    public static final int notification_bg_normal = 2131165600;
    public static final int notification_bg_normal_pressed = 2131165601;
    public static final int notification_icon_background = 2131165602;
    public static final int notification_template_icon_bg = 2131165603;
    public static final int notification_template_icon_low_bg = 2131165604;
    public static final int notification_tile_bg = 2131165605;
    public static final int notify_panel_notification_icon_bg = 2131165606;
    /**
     * This pair, 2131165662 and 2131165663, holds the highest values in the class.
     */
    public static final int tooltip_frame_dark = 2131165662;
    public static final int tooltip_frame_light = 2131165663;
}
