/*
 * Loads a live by the PARAM_LIVE_ID extra, then its first page of posts, and keeps the page's
 * state in step with the clock. loadLive stores the detail in mLive and starts mTick, which calls
 * showState every second on the main thread. showState compares now with the parsed start and end
 * times: before the start it shows a countdown and booking, and from the start on it starts the
 * video once. Both requests are held in mDisposables, which onDestroy clears together with the
 * tick and the player.
 */
package com.pelbelio.news.mobile.live_xm;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.adapter.PicLiveAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.VideoTimeUtils;
import com.pelbelio.news.mobile.live_xm.video.LivePlayRequest;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A live's own page (extra PARAM_LIVE_ID): its player, its state by its start and end times (a
 * countdown and booking before it starts), and its picture-live posts.
 */
public class VideoNewPlayActivity extends TMActivity {

    private final Disposables mDisposables = new Disposables();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses the server's start and end times; it is only used from main-thread callbacks and
     * handler ticks.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private final PicLiveAdapter mPicAdapter = new PicLiveAdapter();

    private int mLiveId;
    private Live2Details mLive;
    private VideoView mVideoView;
    private TextView mTitle, mTextState, mTextTime, mStartTime, mReservation;
    private LivePlayRequest mRequest;
    /**
     * Set once playback starts, so later ticks don't restart the video every second.
     */
    private boolean mVideoStarted;

    /**
     * Only started after mLive is set, because showState reads mLive without a null check.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showState();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_live_play);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        mLiveId = getIntent().getIntExtra("PARAM_LIVE_ID", 0);
        ImageView back = findViewById(R.id.back);
        CommonUtils.setImageColor(back);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        mTitle = findViewById(R.id.title);
        CommonUtils.setTitleColor(mTitle);
        mVideoView = findViewById(R.id.video_view);
        mTextState = findViewById(R.id.text_state);
        mTextTime = findViewById(R.id.text_time);
        mStartTime = findViewById(R.id.tv_start_time);
        mReservation = findViewById(R.id.tv_reservation);
        mReservation.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The request helper is created on the first booking tap and reused for later taps.
            if (mRequest == null) {
                mRequest = new LivePlayRequest(this);
            }
            mRequest.liveReserva(mLiveId);
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mPicAdapter);
        loadLive();
    }

    private void loadLive() {
        mDisposables.add(Api2.getService().getLiveDetail(TMServerConfig.BASE_URL, mLiveId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply without data shows its message and leaves the page with no title,
                    // state or posts.
                    if (result.data == null) {
                        ToastUtil.showToast(result.msg);
                        return;
                    }
                    mLive = result.data;
                    mTitle.setText(mLive.getName());
                    mStartTime.setText(mLive.getStart_time() + "开始");
                    // Removing any pending tick first keeps a single once-a-second chain if a
                    // detail is ever loaded again.
                    mHandler.removeCallbacks(mTick);
                    mTick.run();
                    loadPosts();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showToast("网络连接失败");
                }));
    }

    private void loadPosts() {
        // Asks for page 1 with a size of 50, so only the newest 50 posts are listed; a failed
        // request leaves the list as it was.
        mDisposables.add(Api2.getService().getPicLiveList(TMServerConfig.BASE_URL, mLiveId, 1, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    mPicAdapter.setData(page.getData());
                    mPicAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    /** Before the start: a countdown and booking; then live (playing); after the end: its replay. */
    private void showState() {
        long now = System.currentTimeMillis();
        // A missing or unreadable start falls back to 0 and a missing end to Long.MAX_VALUE, so a
        // live with neither time counts as under way. For example, now 1000, start 0 and end MAX
        // give the biz_live_xm_state_now text and start the video.
        long start = time(mLive.getStart_time(), 0);
        long end = time(mLive.getEnd_time(), Long.MAX_VALUE);
        if (now < start) {
            mTextState.setText(R.string.biz_live_xm_state_after);
            mTextTime.setVisibility(View.VISIBLE);
            mTextTime.setText(VideoTimeUtils.countDownTime(start - now));
            mStartTime.setVisibility(View.VISIBLE);
            mReservation.setVisibility(mLive.getOpen_subscribe() == 1 ? View.VISIBLE : View.GONE);
            return;
        }
        // At or after the start, the text depends only on whether the end has passed; the
        // countdown, the start time and booking are hidden in both cases.
        mTextState.setText(now < end ? R.string.biz_live_xm_state_now : R.string.biz_live_xm_state_before);
        mTextTime.setVisibility(View.GONE);
        mStartTime.setVisibility(View.GONE);
        mReservation.setVisibility(View.GONE);
        // The video starts on the first tick at or past the start, even when the end has passed;
        // with no play_url nothing plays.
        if (!mVideoStarted && !TextUtils.isEmpty(mLive.getPlay_url())) {
            mVideoStarted = true;
            mVideoView.setVideoURI(Uri.parse(mLive.getPlay_url()));
            mVideoView.start();
        }
    }

    private long time(String text, long fallback) {
        try {
            return dateFormat.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }

    @Override
    protected void onDestroy() {
        // The tick is removed first, so no showState runs against a stopping player.
        mHandler.removeCallbacks(mTick);
        mDisposables.clear();
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
