/*
 * Maps layout names to fixed integer identifiers beginning with 0x7f0c, as public static final
 * ints with no methods. Fields with an inline value are compile-time constants copied into
 * readers; the others are blank finals that the static initializer assigns when the class is first
 * initialized. Values rise with declaration order and no two fields share one.
 */
package app.res;

public final class Layouts {

    /**
     * Blank final given 0x7f0c0000, the lowest value here; as a non-constant it cannot be a switch
     * case label.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material;
    /**
     * Five consecutive inline constants, 0x7f0c0006 to 0x7f0c000a, run through
     * abc_alert_dialog_title_material.
     */
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    /**
     * Nine blank finals in a row, 0x7f0c000b to 0x7f0c0013, all set in the static block.
     */
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_tooltip;
    /**
     * Jumps to 0x7f0c002f after abc_tooltip's 0x7f0c001b; the values from here on are not
     * consecutive.
     */
    public static final int custom_dialog = 0x7f0c002f;
    public static final int notification_action = 0x7f0c005f;
    public static final int notification_action_tombstone = 0x7f0c0060;
    public static final int notification_template_custom_big = 0x7f0c0067;
    public static final int notification_template_icon_group = 0x7f0c0068;
    public static final int notification_template_part_chronometer = 0x7f0c006c;
    public static final int notification_template_part_time = 0x7f0c006d;
    public static final int select_dialog_item_material = 0x7f0c006e;
    public static final int select_dialog_multichoice_material = 0x7f0c006f;
    public static final int select_dialog_singlechoice_material = 0x7f0c0070;
    /**
     * The only blank final after the inline entries, assigned 0x7f0c0071, the highest value in the
     * class.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assigns each blank final exactly once during class initialization; dropping one of these
        // lines or assigning a field twice fails compilation.
        abc_action_bar_title_item = 0x7f0c0000;
        abc_action_menu_item_layout = 0x7f0c0002;
        abc_action_menu_layout = 0x7f0c0003;
        abc_action_mode_close_item_material = 0x7f0c0005;
        abc_cascading_menu_item_layout = 0x7f0c000b;
        abc_dialog_title_material = 0x7f0c000c;
        abc_expanded_menu_layout = 0x7f0c000d;
        abc_list_menu_item_checkbox = 0x7f0c000e;
        abc_list_menu_item_icon = 0x7f0c000f;
        abc_list_menu_item_layout = 0x7f0c0010;
        abc_list_menu_item_radio = 0x7f0c0011;
        abc_popup_menu_header_item_layout = 0x7f0c0012;
        abc_popup_menu_item_layout = 0x7f0c0013;
        abc_screen_simple = 0x7f0c0015;
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
        abc_screen_toolbar = 0x7f0c0017;
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
        abc_search_view = 0x7f0c0019;
        abc_tooltip = 0x7f0c001b;
        support_simple_spinner_dropdown_item = 0x7f0c0071;
    }
}
