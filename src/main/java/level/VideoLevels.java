/*
 * Maps a definition-level key to its display label; an unknown key, or null, is returned as it
 * stands.
 */
package level;

/**
 * Display labels of the live view's definition levels.
 */
public class VideoLevels {
    public static final String FLUENT = "video_level_flunet";
    public static final String HD = "video_level_hd";

    public static String getLabel(String levelKey) {
        if (HD.equals(levelKey)) {
            return "高清";
        }
        if (FLUENT.equals(levelKey)) {
            return "流畅";
        }
        return levelKey;
    }
}
