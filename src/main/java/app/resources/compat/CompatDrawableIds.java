/*
 * Repeats thirteen drawable constants from DrawableIds with identical names and values: the twelve
 * notification fields 2131165595 to 2131165606 and abc_vector_test at 2131165275. The two classes
 * are separate declarations, so editing a value in one leaves the other unchanged.
 */
package app.resources.compat;

public final class CompatDrawableIds
{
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
     * Declared after the notification block although its value is lower than all of theirs.
     */
    public static final int abc_vector_test = 2131165275;
}
