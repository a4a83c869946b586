/* Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (not served): text with images (spans). */
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
