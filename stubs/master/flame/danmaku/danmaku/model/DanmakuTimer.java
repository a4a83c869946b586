/* Stand-in for DanmakuFlameMaster's DanmakuTimer (not served): the danmaku clock, in ms. */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
