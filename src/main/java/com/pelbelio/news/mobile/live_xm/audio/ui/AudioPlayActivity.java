/*
 * Shows one album, chosen by the "theme_id" intent extra, as a header (cover, creator,
 * description, blurred background) over a paged list of items fetched from the Api service.
 * Tapping a row, or play-all (which picks index 0), opens the video screen for type 1 items. For
 * type 2 items it loads every row into the shared MusicPlayer and opens the audio details screen
 * at that index. The activity registers itself with the player as a change listener, so each
 * VideoItem's playing flag follows whatever the player is on. Network subscriptions and the header
 * image task are held in fields so onDestroy can release them.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AlbumListAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatWindow;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumHeadResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives onMusicChange callbacks only after gotoPlay has registered it with MusicPlayer, and
 * stops receiving them once onDestroy unregisters it.
 */
public class AudioPlayActivity extends TMActivity implements BaseMusicPlayer.OnMusicChangeListener {

    private ImageView albumCover, imageShare;
    private LinearLayout linearPlayAll;
    private TextView tvAlbumName, creatUser, albumSynopsis, tvTitle;
    private FrameLayout frameHead, frameBackground;
    private TextView mediaNums;
    private RecyclerView recycler;
    private SmartRefreshLayout refreshLayout;
    private AlbumListAdapter listAdapter;

    /**
     * Holds the subscriptions from loadHead and loadAlbumList; clearing it in onDestroy stops
     * results from reaching views of a finished activity.
     */
    private Disposables disposables = new Disposables();

    /**
     * Next page to request: page 1 replaces the list, later pages append, and the counter moves
     * forward only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Read once in onCreate; a missing extra gives 0, which closes the screen before any request
     * is sent.
     */
    private int themeId;

    /**
     * Shared by reference with listAdapter, so it is always changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Music entries last built from videoItems and handed to the player; isSample compares the
     * player's list against this one.
     */
    private List<Music> musicList = new ArrayList<>();

    /**
     * Stays null until the header request returns; sharing, setHeadView and showDialog all read
     * it.
     */
    private AlbumHeadResp.AlbumHeadData headResp;
    /**
     * Kept so onDestroy can cancel the background image load.
     */
    private AsyncTask<Void, Void, Bitmap> mAsyncTask;
    private View viewPlaceholder;

    /**
     * Empty override, so the base class's theme step does nothing for this screen.
     */
    @Override
    protected void initTheme() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_live_xm_audio_play);
        VideoUtils.initModule(this); // 初始化统计模块
        // Closes any floating player window when this screen opens.
        FloatWindow.quitFloatWindow();

        ImageView imageBack = findViewById(R.id.image_back);
        imageBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            AudioPlayActivity.this.finish();
        });

        tvTitle = findViewById(R.id.tv_title);
        imageShare = findViewById(R.id.image_share);
        albumCover = findViewById(R.id.album_cover);
        tvAlbumName = findViewById(R.id.tv_album_name);
        creatUser = findViewById(R.id.creat_user);
        albumSynopsis = findViewById(R.id.album_synopsis);
        frameHead = findViewById(R.id.fram_head);
        frameBackground = findViewById(R.id.frame_background);
        linearPlayAll = findViewById(R.id.linear_play_all);
        viewPlaceholder = findViewById(R.id.view_Placeholder);
        CommonUtils.setImageColor(imageShare);
        CommonUtils.setImageColor(imageBack);

        // Sizes the background to the status bar height plus 268dp, so the blurred image also
        // covers the area under the status bar.
        ViewGroup.LayoutParams layoutParams = frameBackground.getLayoutParams();
        layoutParams.height = (int) CommonUtils.getStatusBarHeight(this) + CommonUtils.dip2px(this,
                268);
        frameBackground.setLayoutParams(layoutParams);

        mediaNums = findViewById(R.id.media_nums);
        recycler = findViewById(R.id.recycler_media);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh is off; only the load-more gesture at the bottom requests the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadAlbumList());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setNestedScrollingEnabled(false);
        themeId = getIntent().getIntExtra("theme_id", 0);
        // Zero or negative ids end the activity here, so the adapter, listeners and requests below
        // are never set up.
        if (themeId <= 0) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        listAdapter = new AlbumListAdapter(this, videoItems);
        recycler.setAdapter(listAdapter);
        setListener();
        // Header and first page are requested independently, and either may finish first.
        loadHead();
        loadAlbumList();

    }

    private void setListener() {

        // Taps are ignored while no rows are loaded, so gotoPlay never indexes an empty list.
        listAdapter.setItemListener(position -> {
            if (videoItems.size() > 0) {
                gotoPlay(position);
            }
        });
        linearPlayAll.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (videoItems.size() > 0) {
                gotoPlay(0);
            }
        });

        imageShare.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Passes headResp as it currently stands, which is null until the header request has
            // returned.
            VideoUtils.shareAudiio(this, headResp);
        });

        // Tapping the placeholder opens the full album description in a dialog.
        viewPlaceholder.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showDialog();
        });
    }

    /**
     * Types other than 1 and 2 fall through and do nothing; position must be a valid index into
     * videoItems.
     */
    private void gotoPlay(int position) {
        VideoItem videoDetail = videoItems.get(position);
        Intent intent = new Intent();
        if (videoDetail.getType() == 1) {
            // 视频
            intent.setClass(this, VideoPlayActivity.class);
            intent.putExtra("detail", videoDetail);
            intent.putExtra("moduleName", "视频");
            intent.putExtra("video_id", videoDetail.getVideo_id());
            intent.putExtra("theme_id", themeId);
            startActivity(intent);
        } else if (videoDetail.getType() == 2) {
            // 音频
            for (int i = 0; i < videoItems.size(); i++) {
                if (i == position) {
                    videoItems.get(i).setPlaying(true);
                } else {
                    videoItems.get(i).setPlaying(false);
                }
            }
            // An existing player has its queue emptied; otherwise the player is created here, on
            // the first audio tap.
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().getMusicList().clear();
            } else {
                MusicPlayer.initialize(this);
            }
            listAdapter.notifyDataSetChanged();
            MusicPlayer.getInstance().registerMusicChangeListener(this); // 播放状态发生改变的监听
            // Rebuilds the queue from every row in list order, so a player index equals a list
            // position. The video id is stored as a string, and onMusicChange parses it back into
            // a number.
            if (!isSample()) {
                musicList.clear();
                for (VideoItem videoItem : videoItems) {
                    Music music = new Music();
                    music.setUrl(videoItem.getVideo_src());
                    music.setMusicId(String.valueOf(videoItem.getVideo_id()));
                    music.setTitle(videoItem.getVideo_title());
                    music.setThumbnail(videoItem.getThumbnail());
                    music.setSummary(videoItem.getVideo_title());
                    musicList.add(music);
                }
                MusicPlayer.getInstance().setMusicList(musicList);
            }
            // The details screen receives the index of the tapped row, which is also its index in
            // the player's queue.
            intent.setClass(this, AudioDetailsActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("video_id", videoItems.get(position).getVideo_id());
            startActivity(intent);
        }
    }

    /**
     * 判断当前点击item对应的数据跟list对应item的数据是否一致
     *
     * @return
     */
    private boolean isSample() {
        List<Music> playerMusics = MusicPlayer.getInstance().getMusicList();
        if (playerMusics == null || playerMusics.isEmpty()) {
            return false;
        }

        if (playerMusics.size() != videoItems.size()) {
            return false;
        }

        if (this.musicList.isEmpty()) {
            return false;
        }

        // Compares ids index by index: player ids [5, 7] against [5, 8] fail at i = 1, while the
        // same ids in the same order pass.
        for (int i = 0; i < playerMusics.size(); i++) {
            Music music = playerMusics.get(i);
            Music newMusic = this.musicList.get(i);
            if (!TextUtils.equals(music.getMusicId(), newMusic.getMusicId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for page mPage of this theme with a page size of 999.
     */
    private void loadAlbumList() {
        Disposable disposable = Api.getInstance().service
                .listsFront(themeId, 999, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A missing response body or an empty page is treated as the end of the list.
                    if (resp.baseRep != null && resp.baseRep.getData() != null && !resp.baseRep.getData().isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                            videoItems.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        videoItems.addAll(resp.baseRep.getData());

                        // Shows the total count reported by the server, not the number of rows
                        // loaded so far.
                        String albumLength = String.format(getResources().getString(R.string.media_album_length_numbers), resp.baseRep.getTotal());
                        mediaNums.setText(albumLength);

                        // If the play service is running, flags the row whose id matches the
                        // current track. For example, with track id "42" playing, only the item
                        // with video_id 42 is marked.
                        if (MusicPlayer.isInitialize()) {
                            List<Music> playerMusics = MusicPlayer.getInstance().getMusicList();
                            if (MusicPlayer.getInstance().isRunningPlayService() && playerMusics.size() > 0) {
                                int playingIndex = MusicPlayer.getInstance().getPlayingIndex();
                                Music playingMusic = MusicPlayer.getInstance().getMusic(playingIndex);
                                String playingId = playingMusic.getMusicId();
                                for (VideoItem videoItem : videoItems) {
                                    if (playingId.equals(String.valueOf(videoItem.getVideo_id()))) {
                                        videoItem.setPlaying(true);
                                    } else {
                                        videoItem.setPlaying(false);
                                    }
                                }
                            }
                        }

                        listAdapter.notifyDataSetChanged();
                        // Advanced only here, so an empty page or an error leaves the page number
                        // unchanged.
                        mPage++;
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure the page is not advanced, so the next load-more asks for the same
                    // page again.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    private void loadHead() {
        Disposable disposable = Api.getInstance().service
                .themeInfoFront(themeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Stores the header data before drawing it, so later taps on share or the
                    // description see the same object.
                    headResp = resp.headData;
                    setHeadView();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void setHeadView() {
        // Does nothing when the response had no header data.
        if (headResp != null) {
            tvAlbumName.setText(headResp.getTheme_name());
            creatUser.setText(headResp.getCreator());
            albumSynopsis.setText(headResp.getDescription());
            // The cover gets rounded corners through GlideRoundTransform with a value of 6; the
            // same URL also feeds the blurred background.
            Glide.with(this)
                    .load(headResp.getTheme_img())
                    .apply(new RequestOptions().transform(new GlideRoundTransform(this, 6)))
                    .into(albumCover);
            setHeadBg(headResp.getTheme_img());
            // Type 1 titles the screen as a video album; any other value titles it as an audio
            // album.
            if (headResp.getType() == 1) {
                tvTitle.setText("视频专辑");
            } else {
                tvTitle.setText("音频专辑");
            }

            // The share icon is shown only when is_reprint equals 1.
            if (headResp.getIs_reprint() == 1) {
                imageShare.setVisibility(View.VISIBLE);
            } else {
                imageShare.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void setHeadBg(String url) {
        mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap;
                try {
                    // Blocks this background thread on Glide's future for a 120x120 bitmap,
                    // keeping the main thread free.
                    bitmap = Glide.with(AudioPlayActivity.this).asBitmap()
                            .load(url).submit(120, 120).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure yields null, and onPostExecute then leaves the header and
                    // background unchanged.
                    bitmap = null;
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (null != bitmap) {
                    // Passes one copy of the bitmap to the title bar and a second copy to the blur
                    // with radius 25, so the two uses do not share one bitmap object.
                    CommonUtils.initTitleBarBitMap(AudioPlayActivity.this, frameHead, Bitmap.createBitmap(bitmap));
                    frameBackground.setBackground(new BitmapDrawable(getResources(), CommonUtils
                            .rsBlur(AudioPlayActivity.this, Bitmap.createBitmap(bitmap), 25)));
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the player exists, because gotoPlay may never have created it.
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().unregisterMusicChangeListener(this);// 界面关闭的时候，注销音乐播放状态监听
        }
        if (mAsyncTask != null) {
            // Passing true lets the running Glide wait be interrupted.
            mAsyncTask.cancel(true);
        }
        // Disposes pending requests so their callbacks do not touch views after destruction.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * 歌曲状态改变
     *
     * @param playingIndex
     * @param state
     */
    @Override
    public void onMusicChange(int playingIndex, int state) {
        if (MusicPlayer.isInitialize()) {
            // Resolves the player's index to its Music. The id parses as an int because gotoPlay
            // stored each id with String.valueOf.
            Music music = MusicPlayer.getInstance().getMusic(playingIndex);
            int videoId = Integer.parseInt(music.getMusicId());
            for (VideoItem videoItem : videoItems) {
                if (videoItem.getVideo_id() == videoId) {
                    videoItem.setPlaying(true);
                } else {
                    videoItem.setPlaying(false);
                }
            }
            listAdapter.notifyDataSetChanged();
            // Each change event also calls incVideoScan for the track now selected, under the
            // "scan_num" key.
            IncVideoUtils.incVideoScan(this, videoId, "scan_num");
        }
    }

    private void showDialog() {
        // Shows nothing when the header is not loaded or the description is empty.
        if (headResp == null || TextUtils.isEmpty(headResp.getDescription())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(headResp.getDescription());
        Dialog dialog = builder.create();
        // The dialog can be dismissed by tapping outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
