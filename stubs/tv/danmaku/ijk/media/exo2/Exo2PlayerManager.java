package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's ExoPlayer engine (gsyVideoPlayer-exo2, not served): a name for
 * PlayerFactory; the stand-in player doesn't render.
 */
public class Exo2PlayerManager {
}
