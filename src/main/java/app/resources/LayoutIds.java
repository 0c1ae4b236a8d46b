/*
 * Holds layout resource IDs as int constants; javac inlines them into the code that uses them, so
 * a change needs those callers recompiled.
 */
package app.resources;

/** Application resource identifiers. */
public final class LayoutIds {
    /** adgate_activity_play_video */
    public static final int adgate_activity_play_video = 2131492898;

    /** adgate_activity_web_view */
    public static final int adgate_activity_web_view = 2131492899;

    /** adgate_fragment_web_view */
    public static final int adgate_fragment_web_view = 2131492900;

    private LayoutIds() {
    }
}
