/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (bilibili danmaku, not served; the real one renders
 * on its own thread): a view that keeps the danmaku added to it, tells its callback when prepared,
 * shows or hides them and keeps its clock, and draws the texts due by then in rows.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private DrawHandler.Callback mCallback;
    private IDanmakus mDanmakus = new Danmakus();
    private DanmakuContext mContext;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mBase;
    private long mPausedAt;
    /** counts prepares and releases: a prepare's callback comes only if neither followed it */
    private int mGeneration;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's danmaku and tells the callback it is prepared (on the main thread). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        IDanmakus parsed = parser.getDanmakus();
        mDanmakus = parsed == null ? new Danmakus() : parsed;
        mPrepared = true;
        int generation = ++mGeneration;
        post(() -> {
            if (mPrepared && generation == mGeneration && mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * Does nothing here; DanmakuFlameMaster's view draws a frame-rate counter when this is true.
     */
    public void showFPS(boolean show) {
    }

    /**
     * The flag is dropped here; in DanmakuFlameMaster it turns the cached drawing of danmaku on or
     * off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        mStarted = true;
        mPaused = false;
        mBase = SystemClock.uptimeMillis();
        invalidate();
    }

    /** The danmaku clock: ms since start, standing still while paused. */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBase;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        mDanmakus.addItem(danmaku);
        postInvalidate();
    }

    public List<BaseDanmaku> getDanmakus() {
        return mDanmakus.items();
    }

    public void hideAndPauseDrawTask() {
        setVisibility(GONE);
        if (!mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * The position is ignored here, and the clock simply resumes where it paused;
     * DanmakuFlameMaster's view seeks to a non-null position when it resumes.
     */
    public void showAndResumeDrawTask(Long position) {
        setVisibility(VISIBLE);
        if (mPaused) {
            mBase += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
        }
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void release() {
        mGeneration++;
        mPrepared = false;
        mStarted = false;
        mDanmakus = new Danmakus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        int rows = mContext == null || mContext.maximumLines <= 0 ? 5 : mContext.maximumLines;
        List<BaseDanmaku> due = new ArrayList<>();
        for (BaseDanmaku d : mDanmakus.items()) {
            if (d.getTime() <= now) due.add(d);
        }
        int start = Math.max(0, due.size() - rows);
        float y = 0;
        for (int i = start; i < due.size(); i++) {
            BaseDanmaku d = due.get(i);
            mPaint.setColor(d.textColor);
            mPaint.setTextSize(d.textSize);
            y += d.textSize + d.padding;
            canvas.drawText(String.valueOf(d.text), d.padding, y, mPaint);
        }
    }
}
