/*
 * Renders a plate's serviceLists as one card with a title, a live player sized to 16:9 and a
 * horizontal channel strip. onBindViewHolder picks the entry flagged isPlaying, or else the first
 * entry, and calls binderPlayer with autoPlay false. That call shows a cover image and sets up the
 * player through the option builder without starting it. Tapping another channel moves the
 * isPlaying flag and calls binderPlayer with autoPlay true, which starts the stream. The holder
 * shares the plate's list, so the flags survive rebinding. Tapping the title opens an H5 page,
 * loaded by class name, with the current liveUrl.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.SlowLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveStream;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.LinearSpaceItemDecoration;
import com.pelnelix.ventures.tm_qing_news.widget.SlowPlayer;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 慢直播
 * 数据来自{@link Plates}中的serviceLists
 */
public class SlowLiveBinder extends ItemViewBinder<Plates.Plate, SlowLiveBinder.SlowLiveViewHolder> {

    /**
     * Shared by the binder, not per holder: only the first holder created builds it, tied to that
     * holder's activity and player, and every later holder's fullscreen and quit-fullscreen
     * handlers use that same instance.
     */
    private OrientationUtils mOrientationUtils;

    /**
     * Passed to the option builder as the play tag for players set up through binderPlayer.
     */
    public static final String TAG = SlowLiveBinder.class.getName();

    public boolean isHaveVoice = false;

    class SlowLiveViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView mTvTitle;
        //播放器
        private SlowPlayer mSlowPlayer;
        //频道选择
        private RecyclerView mRecycler;

        /**
         * Created in code rather than found in the layout, then given to the option builder as the
         * player's thumbnail view.
         */
        private ImageView mPlayerCover;

        /**
         * One builder per holder, reused on every non-autoplay bind; each build applies its
         * current settings to mSlowPlayer.
         */
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;

        // 直播频道数据（加载播放器时要用的）
        private List<Information> informationList = new ArrayList<>();
        //用于H5页面
        private String liveUrl;

        private SlowLiveAdapter slowLiveAdapter;

        public SlowLiveViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mSlowPlayer = itemView.findViewById(R.id.slow_player);
            mRecycler = itemView.findViewById(R.id.recycler_live);

            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);

            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            // 根据16：9调整一下高度
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = mSlowPlayer.getLayoutParams();
            // Dividing by 1.77 approximates 16:9; a 1080 px wide window gives 1080 / 1.77 =
            // 610.17, truncated to 610 px.
            layoutParams.height = (int) (windowWidth / 1.77);
            mSlowPlayer.setLayoutParams(layoutParams);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycler.setLayoutManager(layoutManager);

            LinearSpaceItemDecoration itemDecoration = new LinearSpaceItemDecoration(
                    itemView.getContext(), 0, 4);
            // Adds the spacing only when the strip has no decoration yet, so the gap is not
            // applied twice.
            if (mRecycler.getItemDecorationCount() == 0)
                mRecycler.addItemDecoration(itemDecoration);

            // 频道列表
            slowLiveAdapter = new SlowLiveAdapter();
            mRecycler.setAdapter(slowLiveAdapter);

            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(
                        CommonUtil.scanForActivity(itemView.getContext()),
                        mSlowPlayer);
                // Orientation following stays off while the card is inline; the fullscreen button
                // turns it on and quitting fullscreen turns it off again.
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }

            mSlowPlayer.getFullscreenButton().setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mOrientationUtils.setEnable(true);
                mSlowPlayer.startWindowFullscreen(itemView.getContext(), false, true);
                mSlowPlayer.showBackIcon();
            });

            mSlowPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    // Returns the screen to portrait and disables rotation before the base
                    // callback runs.
                    mOrientationUtils.backToProtVideo();
                    mOrientationUtils.setEnable(false);
                    mSlowPlayer.showBackIcon();
                    super.onQuitFullscreen(url, objects);
                }
            });

            // 点击事件
            slowLiveAdapter.setOnSelectLiveListener(pos -> {
                // Ignores positions past the list end, entries without moduleInfo and the channel
                // already playing. Otherwise it flags only the tapped entry among those with
                // moduleInfo, updates liveUrl and starts that stream. Example: with entry 0
                // playing, tapping 2 sets 0 false and 2 true and starts entry 2's first stream.
                if (pos < informationList.size()) {
                    if (informationList.get(pos).moduleInfo == null || informationList.get(pos).moduleInfo.isPlaying)
                        return;
                    for (int i = 0; i < informationList.size(); i++) {
                        if (informationList.get(i).moduleInfo == null) continue;
                        if (i == pos) {
                            informationList.get(i).moduleInfo.isPlaying = true;
                            liveUrl = informationList.get(i).h5url;
                            binderPlayer(informationList.get(i).moduleInfo, true);
                        } else {
                            informationList.get(i).moduleInfo.isPlaying = false;
                        }
                    }
                    // Re-pushes the same list so the strip redraws with the new selection.
                    slowLiveAdapter.addList(informationList);
                }
            });

            mTvTitle.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = itemView.getContext();
                Intent intent = new Intent();
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                //跳转到h5页面
                try {
                    // The target is resolved by name at click time; if the class cannot be loaded,
                    // the exception is printed and nothing opens.
                    Class<?> aClass = Class.forName("com.pelbelio.news.mobile.live_xm.LiveH5Activity");
                    intent.putExtra("h5_url", liveUrl);
                    intent.setClass(context, aClass);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * With autoPlay true, it plays the first LiveStream of moduleInfo immediately. With
         * autoPlay false, it only resolves liveUrl, loads the cover and prepares the player. In
         * both cases the title and player params are set first, and a null moduleInfo changes
         * nothing.
         */
        public void binderPlayer(LiveModuleInfo moduleInfo, boolean autoPlay) {
            if (moduleInfo == null)
                return;

            LabelHelper.showLiveTitle(mTvTitle, moduleInfo);

            mSlowPlayer.setParams(moduleInfo);
            if (autoPlay) {
                if (moduleInfo.liveStreams == null || moduleInfo.liveStreams.isEmpty())
                    return;
                LiveStream liveStream = moduleInfo.liveStreams.get(0);
                // Stops every player before this one starts, so only one live stream plays at a
                // time.
                GSYVideoManager.releaseAllVideos();
                VideoOptionModel videoOptionModel =
                        new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                List<VideoOptionModel> list = new ArrayList<>();
                list.add(videoOptionModel);
                // The option list is set on the global manager, so it applies to players started
                // after this call, not just this card.
                GSYVideoManager.instance().setOptionModelList(list);
                if (liveStream.stream != null) {
                    mSlowPlayer.setUp(liveStream.stream.pull_hls, false, null);
                } else {
                    // An entry without a stream still calls setUp and startPlayLogic, with a null
                    // URL.
                    mSlowPlayer.setUp(null, false, null);
                }
                mSlowPlayer.startPlayLogic();

            } else {
                // Needs a non-empty informationList, which onBindViewHolder ensures before
                // calling. The URL starts as the first entry's h5url and is replaced by the entry
                // whose moduleInfo is this same object.
                liveUrl = informationList.get(0).h5url;
                for (Information info : informationList) {
                    if (info.moduleInfo == moduleInfo) liveUrl = info.h5url;
                }
                // A view can have only one parent, so the cover is detached from wherever the last
                // build placed it before the builder attaches it again.
                if (mPlayerCover.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mPlayerCover.getParent();
                    parent.removeView(mPlayerCover);
                }
                Glide.with(mPlayerCover).load(moduleInfo.liveCover).into(mPlayerCover);
                if (moduleInfo.liveStreams == null || moduleInfo.liveStreams.isEmpty())
                    return;
                LiveStream liveStream = moduleInfo.liveStreams.get(0);

                // Without a stream the builder is not applied, so the player keeps its earlier
                // setup apart from setParams.
                if (liveStream.stream != null) {
                    gsyVideoOptionBuilder.setThumbImageView(mPlayerCover)
                            .setIsTouchWiget(false)
                            .setIsTouchWigetFull(false)
                            .setCacheWithPlay(false)
                            .setPlayTag(TAG)
                            .setShowFullAnimation(false)
                            .setUrl(liveStream.stream.pull_hls)
                            .setPlayPosition(getAdapterPosition())
                            .setDismissControlTime(3000)
                            .build(mSlowPlayer);
                }
            }
        }
    }

    @NonNull
    @Override
    protected SlowLiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tm_qing_news_slow_live, parent, false);
        return new SlowLiveViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SlowLiveViewHolder holder, @NonNull Plates.Plate item) {
        // A null or empty list returns early, so a recycled holder keeps its earlier title, player
        // and strip.
        if (item.serviceLists == null || item.serviceLists.isEmpty())
            return;
        // 设置默认播放的直播流
        int index = -1;
        for (int i = 0; i < item.serviceLists.size(); i++) {
            if (item.serviceLists.get(i).moduleInfo == null)
                continue;
            // index ends at the last flagged entry; for flags [true, false, true] it is 2, and
            // entry 0 keeps its flag.
            if (item.serviceLists.get(i).moduleInfo.isPlaying) {
                item.serviceLists.get(i).moduleInfo.isPlaying = true;
                index = i;
            } else {
                item.serviceLists.get(i).moduleInfo.isPlaying = false;
            }
        }
        // When no entry is flagged, the first one becomes the default, provided it has moduleInfo.
        if (index < 0 && item.serviceLists.get(0).moduleInfo != null)
            item.serviceLists.get(0).moduleInfo.isPlaying = true;

        // 设置数据源
        holder.informationList = item.serviceLists;
        holder.slowLiveAdapter.addList(item.serviceLists);

        // 绑定播放器
        int selected = index < 0 ? 0 : index;
        // If the chosen entry has no moduleInfo, only its title is shown and the player is left as
        // it was.
        if (item.serviceLists.get(selected).moduleInfo != null) {
            holder.binderPlayer(item.serviceLists.get(selected).moduleInfo, false);
        } else {
            holder.mTvTitle.setText(item.serviceLists.get(selected).informationTitle);
        }
    }
}
