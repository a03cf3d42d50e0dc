/*
 * Holds int view ids as static constants, each name bound to a fixed number. Most fields get their
 * value in the declaration, while the crop-related ids are blank finals filled in by the static
 * block. The class therefore mixes compile-time constants with values fixed only when the class is
 * initialized, which changes how callers see them.
 */
package app.resources;

/**
 * Application view id resources.
 */
public final class IdResources {

    /**
     * Blank final: it is not a constant variable, so reads go through the field at run time,
     * trigger class initialization, and cannot be used as a switch case label. It must be assigned
     * exactly once in the static block, or compilation fails.
     */
    public static final int CropOverlayView;
    public static final int CropProgressBar;
    public static final int ImageView_image;
    /**
     * Initialized with a constant expression, so this is a compile-time constant. The compiler
     * copies the value into every class that reads it, so changing the number here does not reach
     * already compiled callers until they are recompiled. It may be used as a switch case label.
     */
    public static final int action_bar = 2131230780;
    public static final int action_bar_activity_content = 2131230781;
    public static final int action_bar_container = 2131230782;
    public static final int action_bar_root = 2131230783;
    public static final int action_bar_spinner = 2131230784;
    public static final int action_bar_subtitle = 2131230785;
    public static final int action_bar_title = 2131230786;
    public static final int action_container = 2131230787;
    public static final int action_context_bar = 2131230788;
    public static final int action_divider = 2131230789;
    public static final int action_image = 2131230790;
    public static final int action_menu_divider = 2131230791;
    public static final int action_menu_presenter = 2131230792;
    public static final int action_mode_bar = 2131230793;
    public static final int action_mode_bar_stub = 2131230794;
    public static final int action_mode_close_button = 2131230795;
    public static final int action_text = 2131230796;
    public static final int actions = 2131230797;
    public static final int activity_chooser_view_content = 2131230799;
    public static final int add = 2131230803;
    public static final int alertTitle = 2131230807;
    public static final int async = 2131230810;
    public static final int blocking = 2131230817;
    public static final int bottom = 2131230818;
    public static final int buttonPanel = 2131230829;
    public static final int center = 2131230834;
    public static final int centerCrop = 2131230835;
    public static final int centerInside = 2131230836;
    public static final int checkbox = 2131230842;
    public static final int chronometer = 2131230844;
    public static final int content = 2131230855;
    public static final int contentPanel = 2131230856;
    /**
     * Another blank final like the ones at the top; it gets its value only in the static block
     * below.
     */
    public static final int cropImageView;
    public static final int crop_image_menu_crop;
    public static final int crop_image_menu_flip;
    public static final int crop_image_menu_flip_horizontally;
    public static final int crop_image_menu_flip_vertically;
    public static final int crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right;
    public static final int custom = 2131230869;
    public static final int customPanel = 2131230870;
    public static final int decor_content_parent = 2131230875;
    public static final int default_activity_button = 2131230876;
    public static final int edit_query = 2131230904;
    public static final int end = 2131230906;
    public static final int expand_activities_button = 2131230932;
    public static final int expanded_menu = 2131230933;
    public static final int fitCenter = 2131230941;
    public static final int forever = 2131230950;
    public static final int group_divider = 2131230958;
    public static final int home = 2131230960;
    public static final int icon = 2131230963;
    public static final int icon_group = 2131230964;
    public static final int image = 2131230967;
    public static final int info = 2131230973;
    public static final int italic = 2131230976;
    public static final int left = 2131230985;
    public static final int line1 = 2131230991;
    public static final int line3 = 2131230992;
    public static final int listMode = 2131230994;
    public static final int list_item = 2131230996;
    public static final int message = 2131231013;
    public static final int multiply = 2131231022;
    public static final int none = 2131231028;
    public static final int normal = 2131231029;
    public static final int notification_background = 2131231030;
    public static final int notification_main_column = 2131231031;
    public static final int notification_main_column_container = 2131231032;
    public static final int off = 2131231033;
    public static final int on = 2131231034;
    public static final int onTouch = 2131231035;
    public static final int oval = 2131231044;
    public static final int parentPanel = 2131231050;
    public static final int progress_circular = 2131231068;
    public static final int progress_horizontal = 2131231069;
    public static final int radio = 2131231071;
    public static final int rectangle = 2131231074;
    public static final int right = 2131231077;
    public static final int right_icon = 2131231078;
    public static final int right_side = 2131231079;
    public static final int screen = 2131231083;
    public static final int scrollIndicatorDown = 2131231085;
    public static final int scrollIndicatorUp = 2131231086;
    public static final int scrollView = 2131231087;
    public static final int search_badge = 2131231090;
    public static final int search_bar = 2131231091;
    public static final int search_button = 2131231092;
    public static final int search_close_btn = 2131231093;
    public static final int search_edit_frame = 2131231095;
    public static final int search_go_btn = 2131231096;
    public static final int search_mag_icon = 2131231097;
    public static final int search_plate = 2131231098;
    public static final int search_src_text = 2131231099;
    public static final int search_voice_btn = 2131231100;
    public static final int select_dialog_listview = 2131231102;
    public static final int shortcut = 2131231109;
    public static final int spacer = 2131231120;
    public static final int split_action_bar = 2131231122;
    public static final int src_atop = 2131231125;
    public static final int src_in = 2131231126;
    public static final int src_over = 2131231127;
    public static final int start = 2131231129;
    public static final int submenuarrow = 2131231132;
    public static final int submit_area = 2131231133;
    public static final int tabMode = 2131231137;
    public static final int tag_transition_group = 2131231143;
    public static final int tag_unhandled_key_event_manager = 2131231144;
    public static final int tag_unhandled_key_listeners = 2131231145;
    public static final int text = 2131231149;
    public static final int text2 = 2131231150;
    public static final int textSpacerNoButtons = 2131231151;
    public static final int textSpacerNoTitle = 2131231152;
    public static final int time = 2131231166;
    public static final int title = 2131231167;
    public static final int titleDividerNoCustom = 2131231168;
    public static final int title_template = 2131231169;
    public static final int top = 2131231170;
    public static final int topPanel = 2131231171;
    public static final int uniform = 2131231180;
    public static final int up = 2131231182;
    public static final int wrap_content = 2131231199;

    static {
        // The static block runs once, the first time the class is used, and assigns each blank
        // final before any other class can read it. Every blank final needs exactly one assignment
        // here; a missing or repeated one is a compile error.
        CropOverlayView = 2131230724;
        CropProgressBar = 2131230725;
        ImageView_image = 2131230734;
        cropImageView = 2131230861;
        crop_image_menu_crop = 2131230862;
        crop_image_menu_flip = 2131230863;
        crop_image_menu_flip_horizontally = 2131230864;
        crop_image_menu_flip_vertically = 2131230865;
        crop_image_menu_rotate_left = 2131230866;
        crop_image_menu_rotate_right = 2131230867;
    }
}
