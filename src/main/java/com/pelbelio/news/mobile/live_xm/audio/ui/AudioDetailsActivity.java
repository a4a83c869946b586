/*
 * Shows the detail screen for one audio item and drives the shared MusicPlayer singleton for it.
 * The item arrives either as a Parcelable extra, which is shown at once, or as an id plus a list
 * index. In the second case the player's current list is played, and details are fetched from the
 * Api on an io thread and applied on the main thread. setView fills the title, counts, favourite
 * and like state and album art from videoItem, and it starts one-item playback when index is
 * negative. The activity listens to player progress, status and track changes from initView until
 * onDestroy; in list mode a track change refetches details.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.AudioEventData;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.FootprintUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.CustomSeekBar;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @类的功能描述 音频详情页
 **/

public class AudioDetailsActivity extends TMActivity implements BaseMusicPlayer.OnBufferingListener,
        BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnMusicClickListener, BaseMusicPlayer.OnProgressListener,
        BaseMusicPlayer.OnStatusChangeListener{
    private ImageView imageLast;    //上一个
    private ImageView imageNext;    //下一个
    private ImageView imagePlay;    //播放暂停
    private TextView tvTitle;       //标题
    private ImageView imageAlbum;   //专辑图
    private CheckBox imageCollection;    //收藏
    private ImageView imageShare;   //分享
    private CheckBox imagePraise;     //点赞
    private TextView tvPraiseNum;     //点赞数
    private ImageView imageComment; //评论
    private TextView commentNum;    //评论数
    private CustomSeekBar customSeekBar;
    private VideoItem videoItem;
    /**
     * Id sent to getVideoDetail. It is read from the video_id extra (0 if absent) and, in list
     * mode, replaced by the current track's music id on each track change.
     */
    private int audioId;
    /**
     * Last total duration in milliseconds that onProgress saw, kept only to notice when the
     * duration changes.
     */
    private long longMaxPro;
    /**
     * Track length in whole seconds; it is the seek bar's maximum and the upper bound for drag
     * seeks.
     */
    private int maxProgress;
    /**
     * Seconds passed to customSeekBar.cacheProgress. Drags set it, and onProgress sets it only
     * while it is below maxProgress.
     */
    private int cacheProgress = 0;
    /**
     * Current position in whole seconds, from the player or from the last drag.
     */
    private int progress;
    /**
     * Holds the network subscriptions so onDestroy can clear them together.
     */
    private Disposables disposables = new Disposables();
    private List<Music> musicList = new ArrayList<>();
    /**
     * Stays -1 when the extra is absent. setView then loads and plays a one-item list, and
     * onMusicChange ignores track changes.
     */
    private int index; //播放角标

    /**
     * After a login the detail is fetched again with afterLogin true, so the favourite and like
     * state can update without recording a second footprint. A logout leaves the screen unchanged.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            getVideoDetail(true);
        }

        @Override
        public void onLogout() {
        }
    };

    /**
     * Member id sent with the detail request. It stays null until a stored user with a non-zero
     * member id is found, and it keeps that value afterwards.
     */
    private Integer userId = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_live_xm_audio_details);
        Bitmap desBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.biz_live_xm_audio_bg);
        CommonUtils.initTitleBarBitMap(this , (FrameLayout) findViewById(R.id.audio_head_frame), desBmp);
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        findViewById(R.id.image_back).setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        tvTitle = findViewById(R.id.tv_title);
        imageAlbum = findViewById(R.id.image_album);
        imageLast = findViewById(R.id.image_last);
        imagePlay = findViewById(R.id.image_play);
        imageNext = findViewById(R.id.image_next);
        customSeekBar = findViewById(R.id.seekbar);
        imageCollection = findViewById(R.id.image_love);
        imagePraise = findViewById(R.id.image_praise);
        tvPraiseNum = findViewById(R.id.tv_praise_num);
        imageComment = findViewById(R.id.image_comment);
        commentNum = findViewById(R.id.comment_num);
        imageShare = findViewById(R.id.image_share);
        // Registration is needed for upDateComment to receive comment count events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Runs before the extras are read, so the player is initialized and this activity is
        // listening before any list is set or played.
        initView();
        videoItem = getIntent().getParcelableExtra("detail");
        audioId = getIntent().getIntExtra("video_id", 0);
        index = getIntent().getIntExtra("index", -1);
        String come_type = getIntent().getStringExtra("come_type");
        if (videoItem != null){
            // With no come_type, the passed item becomes the player's whole list. With a
            // come_type, the player's existing list is kept.
            if (TextUtils.isEmpty(come_type)){
                Music music = new Music();
                music.setUrl(videoItem.getVideo_src());
                music.setMusicId(String.valueOf(videoItem.getVideo_id()));
                music.setTitle(videoItem.getVideo_title());
                music.setThumbnail(videoItem.getThumbnail());
                music.setSummary(videoItem.getVideo_title());
                musicList.add(music);
                MusicPlayer.getInstance().setMusicList(musicList);
            }
            setView();
        }else {
            // Without a Parcelable item only the id is known, so details load asynchronously while
            // playback starts at index in the player's list.
            musicList = MusicPlayer.getInstance().getMusicList();
            getVideoDetail(false);
            // An empty list has nothing to play, so only the play icon is shown.
            if (musicList.size() > 0){
                imagePlay.setImageResource(R.mipmap.live_xm_audio_pause);
                MusicPlayer.getInstance().play(index);
            }else {
                imagePlay.setImageResource(R.mipmap.live_xm_audio_play);
            }
        }
        // Set false here and in onStart, and back to true in onPause.
        MusicPlayer.getInstance().setEnable(false);
        setListener();
    }

    /**
     * 增加访问浏览量
     */
    private void incVideoScan(int video_id){
        // Called from setView, so a view is counted each time it runs, including refetches after
        // login and track changes.
        Disposable disposable = IncVideoUtils.incVideoScan(AudioDetailsActivity.this, video_id, "scan_num");
        disposables.add(disposable);
    }

    protected void onStart() {
        MusicPlayer.getInstance().setEnable(false);
        super.onStart();

    }

    public void onPause() {
        MusicPlayer.getInstance().setEnable(true);
        super.onPause();
    }

    /**
     * 初始化UI
     */
    private void initView(){
        // Each listener registered here is unregistered in onDestroy, because the player instance
        // is shared.
        MusicPlayer.initialize(AudioDetailsActivity.this);
        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);
        customSeekBar.setProgressBarHeight(1);
        customSeekBar.setCacheProgressBarHeight(1.5F);
        customSeekBar.setTextSize(10);
        // The listener receives seconds; a drag past maxProgress, for example to 200 on a 185
        // second track, is recorded in progress but not seeked.
        customSeekBar.setProgressListener(progress -> {
            AudioDetailsActivity.this.progress = progress;
            if (progress <= maxProgress){
                cacheProgress = AudioDetailsActivity.this.progress;
                customSeekBar.cacheProgress(cacheProgress);
                // Converts the dragged seconds back to milliseconds for the player, so 42 becomes
                // 42000. A seek is issued only while the dragged position is within maxProgress.
                MusicPlayer.getInstance().setSeek(cacheProgress * 1000);
            }
        });
    }

    /**
     * 设置监听
     */
    private void setListener(){
        // Toggles playback. If a track is playing it pauses; otherwise it may start playing, and
        // the icon follows later through onStatusChange.
        imagePlay.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            if (MusicPlayer.getInstance().isPlaying()){
                MusicPlayer.getInstance().pause();
            }else {
                // When requestNotification() returns true, playback is not started and a toast
                // asks the user to allow notifications.
                if (!MusicPlayer.getInstance().requestNotification()){
                    // In one-item mode the player resumes its own current entry; in list mode it
                    // restarts at the index given by the intent.
                    if (index < 0){
                        MusicPlayer.getInstance().play();
                    }else {
                        MusicPlayer.getInstance().play(index);
                    }
                }else {
                    ToastUtil.showToast("请开启允许通知权限");
                }
            }
        });
        imagePraise.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            // The box is disabled before the request is sent, and it is passed to VideoPlayRequest
            // along with the count view. Nothing in this class re-enables it.
            imagePraise.setEnabled(false);
            new VideoPlayRequest(this, videoItem)
                    .videoPraiseRequest(imagePraise.isChecked(), imagePraise, tvPraiseNum, "音频");
        });
        imageCollection.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            // The tap has already toggled the box, so it holds the state asked for.
            new VideoPlayRequest(this,
                    videoItem).starVideo( imageCollection.isChecked(), imageCollection ,videoItem, "音频");
        });
        imageShare.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            VideoUtils.hookShare(AudioDetailsActivity.this, videoItem, "音频");
        });
        imageLast.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            MusicPlayer.getInstance().playPrevious();
        });
        imageNext.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            MusicPlayer.getInstance().playNext();
        });
        imageComment.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            // videoItem is still null in list mode until the detail request succeeds, so a tap
            // before then does nothing.
            if (videoItem == null){
                return;
            }
            Intent intent = new Intent(this, AudioCommentActivity.class);
            intent.putExtra("video_id", videoItem.getVideo_id());
            startActivity(intent);
        });
    }

    /**
     * 获取网络数据
     */
    private void getVideoDetail(boolean afterLogin){
        // A stored user with member id 0 counts as not logged in, and userId is left as it was.
        TMUser tmUser = TMSharedPUtil.getTMUser(AudioDetailsActivity.this);
        if (tmUser != null){
            if (tmUser.getMember_id() != 0){
                userId = tmUser.getMember_id();
            }
        }
        Disposable disposable = Api.getInstance().service.getVideoDetail(audioId,
                userId, "0", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res->{
                    // A response without an item closes the screen, because setView and every
                    // listener that uses the item depend on videoItem.
                    videoItem = res.videoItem;
                    if (videoItem == null){
                        ToastUtil.showToast("无法获取到该音频");
                        finish();
                        return;
                    }
                    setView();
                    // Only first loads and track changes record a footprint; the refetch after a
                    // login passes true and skips it.
                    if (!afterLogin){
                        FootprintUtils.addFcvideoFootprint(AudioDetailsActivity.this, audioId,
                                videoItem.getVideo_title(), videoItem.getVideo_title(), videoItem.getThumbnail());
                    }

                }, e->{
                    // Failures only log and show a toast, and the screen stays open showing what
                    // it had before.
                    e.printStackTrace();
                    ToastUtil.showToast("无法获取到该音频");
                });
        disposables.add(disposable);
    }

    /**
     * 初始化View
     */
    private void setView(){
        incVideoScan(videoItem.getVideo_id());
        tvTitle.setText(videoItem.getVideo_title());
        // Shown praise is the default count plus the real count, so 10 and 3 display 13, and a
        // total of 0 hides the label.
        int praise = videoItem.getDefault_thumbs_up_num() + videoItem.getThumbs_up_num();
        // Color.parseColor throws on a malformed theme color string. The catch then skips the
        // remaining icon state, but the counts and art below are still set.
        try {
            // A non-zero star_id means the item is already a favourite, so the icon is tinted with
            // the theme color and the box is checked.
            if (videoItem.getStar_id() != 0){
                int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getApplicationContext()));
                Drawable icon = getResources().getDrawable(R.mipmap.live_xm_audio_like);
                icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP); //这里设置图标颜色
                imageCollection.setBackground(icon);
                imageCollection.setChecked(true);
            }else {
                Drawable icon = getResources().getDrawable(R.mipmap.live_xm_audio_like_default);
                imageCollection.setBackground(icon);
                imageCollection.setChecked(false);
            }
            // The like icon follows the same rule with like_id.
            if (videoItem.getLike_id() != 0){
                int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getApplicationContext()));
                Drawable icon = getResources().getDrawable(R.mipmap.live_xm_audio_paraise);
                icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP); //这里设置图标颜色
                imagePraise.setBackground(icon);
                imagePraise.setChecked(true);
            }else {
                Drawable icon = getResources().getDrawable(R.mipmap.live_xm_audio_paraise_default);
                imagePraise.setBackground(icon);
                imagePraise.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (praise > 0){
            tvPraiseNum.setText(String.valueOf(praise));
            tvPraiseNum.setVisibility(View.VISIBLE);
        }else {
            tvPraiseNum.setVisibility(View.GONE);
        }
        if (videoItem.getComment_count() > 0){
            commentNum.setText(String.valueOf(videoItem.getComment_count()));
            commentNum.setVisibility(View.VISIBLE);
        }else {
            commentNum.setVisibility(View.GONE);
        }
        Glide.with(AudioDetailsActivity.this)
                .load(videoItem.getThumbnail())
                .apply(new RequestOptions().circleCrop())
                .into(imageAlbum);
        // A list of one has no previous or next track, so both buttons get their default icons.
        if (musicList.size() == 1){
            imageLast.setImageResource(R.mipmap.live_xm_audio_last_default);
            imageNext.setImageResource(R.mipmap.live_xm_audio_next_default);
        }
        // In one-item mode the fetched or passed item replaces the player's list and starts
        // playing each time setView runs.
        if (index < 0){
            List<Music> singlePlayer = new ArrayList<>();
            Music music = new Music();
            music.setUrl(videoItem.getVideo_src());
            music.setMusicId(String.valueOf(videoItem.getVideo_id()));
            music.setTitle(videoItem.getVideo_title());
            music.setThumbnail(videoItem.getThumbnail());
            music.setSummary(videoItem.getVideo_title());
            singlePlayer.add(music);
            MusicPlayer.getInstance().setMusicList(singlePlayer);
            imagePlay.setImageResource(R.mipmap.live_xm_audio_pause);
            MusicPlayer.getInstance().play();
        }
    }

    @Override
    protected void onDestroy() {
        // Every listener registered in onCreate and initView is removed here, so the shared player
        // stops calling into this destroyed activity.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        MusicPlayer.getInstance().unregisterBuffingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        // Runs after the listeners are removed; the player is not stopped here.
        MusicPlayer.getInstance().showFloatingView(this);
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onMusicClick(Music music, int position) {

    }

    @Override
    public void onMusicChange(int position, int musicCount) {
        // Only list mode follows track changes. The new track's music id must be numeric, because
        // it becomes audioId for the next detail request.
        if (index >= 0){
            audioId = Integer.parseInt(MusicPlayer.getInstance().getMusic(position).getMusicId());
            getVideoDetail(false);
        }
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onProgress(long currentDuration, long totalDuration, int loadingProgress) {
        // The maximum is reset only when the total changes and is above one second. A total of
        // 185000 ms, for example, gives a maximum of 185.
        if (totalDuration != longMaxPro && totalDuration > 1000) {
            customSeekBar.notifyUI();
            longMaxPro = totalDuration;
            maxProgress = (int) (totalDuration / 1000);
            customSeekBar.setMaxProgress(maxProgress);
        }
        try {
            // Milliseconds are truncated to whole seconds, so 42999 ms shows as 42.
            progress = (int) (currentDuration / 1000);
            // Once cacheProgress reaches maxProgress it stops following playback here; only a drag
            // changes it again.
            if (cacheProgress < maxProgress){
                cacheProgress = progress;
                customSeekBar.cacheProgress(cacheProgress);
            }
            customSeekBar.progress(progress);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any status other than 1, 2 or 4 leaves the icon as it is.
     */
    @Override
    public void onStatusChange(int status) {
        // 状态  1 播放  2 暂停  4 停止
        if (status == 1){
            imagePlay.setImageResource(R.mipmap.live_xm_audio_pause);
        }else if (status == 2 || status == 4){
            imagePlay.setImageResource(R.mipmap.live_xm_audio_play);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateComment(AudioEventData eventData){
        commentNum.setText(String.valueOf(eventData.getCommentCount()));
        commentNum.setVisibility(View.VISIBLE);
    }
}
