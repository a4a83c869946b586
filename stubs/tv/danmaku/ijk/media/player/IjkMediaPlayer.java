/* Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, not served): the option categories its callers name. */
package tv.danmaku.ijk.media.player;

/**
 * This stub holds only option categories, while ijkplayer's class is a full media player.
 */
public class IjkMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
}
