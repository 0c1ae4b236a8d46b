/*
 * Holds resource identifier constants, each named as its comment shows. Every field is a static
 * final int with a constant initializer, so javac copies the values into the classes that read
 * them, and a changed value reaches those classes only after they are recompiled. All the values
 * are distinct, so they can serve as case labels in a single switch.
 */
package app.resources;

/** Application resource identifiers. */
public final class ViewIds {
    /** activity_indicator */
    public static final int activity_indicator = 2131296319;

    /** btnRefresh */
    public static final int btnRefresh = 2131296349;

    /** close_button */
    public static final int close_button = 2131296374;

    /** error_view */
    public static final int error_view = 2131296411;

    /** activity_main */
    public static final int activity_main = 2131296320;

    /** adjust_height */
    public static final int adjust_height = 2131296322;

    /** adjust_width */
    public static final int adjust_width = 2131296323;

    /** auto */
    public static final int auto = 2131296329;

    /** close */
    public static final int close = 2131296373;

    /** countdown */
    public static final int countdown = 2131296382;

    /** dark */
    public static final int dark = 2131296386;

    /** icon_only */
    public static final int icon_only = 2131296441;

    /** ivLogo */
    public static final int ivLogo = 2131296455;

    /** light */
    public static final int light = 2131296461;

    /** none */
    public static final int none = 2131296510;

    /** standard */
    public static final int standard = 2131296614;

    /** video_view */
    public static final int video_view = 2131296686;

    /** web_view_fragment_container */
    public static final int web_view_fragment_container = 2131296690;

    /** web_view_overlay */
    public static final int web_view_overlay = 2131296691;

    /** web_view_playstore */
    public static final int web_view_playstore = 2131296692;

    /** wide */
    public static final int wide = 2131296693;

    /**
     * The private constructor prevents instances; the class exists only for its static constants.
     */
    private ViewIds() {
    }
}
