/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext (not served): the danmaku settings (kept, the
 * stand-in view draws plain rows) and the factory that makes a danmaku of a type.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public int maximumLines;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Like the other setters here except setMaximumLines, this returns this and keeps nothing, so
     * style, merging, speed, scale, stuffer, overlap and margin change nothing; in
     * DanmakuFlameMaster these setters change how danmaku are drawn.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        return this;
    }

    /** The rows each type may use; the stand-in view keeps the scrolling type's. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        Integer lines = pairs == null ? null : pairs.get(BaseDanmaku.TYPE_SCROLL_RL);
        maximumLines = lines == null ? 0 : lines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        return this;
    }

    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }
}
