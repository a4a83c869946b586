/*
 * Shows one plate's list. onViewCreated registers the binders and the audio listener, then
 * autoRefresh fires the refresh listener. That listener runs loadBanner, which runs load(1) when
 * it ends; loading more calls load(page + 1). Page 1 rebuilds the items with the carousel on top,
 * later pages append, and page advances only when a page brings data. The audio listeners act on
 * the shared MusicPlayer and live as long as the view; onDestroyView drops the requests, the
 * videos and the status listener.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A plate's videos (argument plate_id) under its carousel, a page at a time, each in the card
 * VideoUtils registers for it; pulling down reloads, the list's end loads the next page until all
 * are shown. An audio card's play button plays its audio in the app's audio player (or pauses it).
 */
public class VideoListFragment extends Fragment {

    /**
     * Items asked for per page. The end test compares the items held with the server's total, not
     * a page count.
     */
    private static final int PAGE_SIZE = 10;

    private final Items items = new Items();
    private final Disposables disposables = new Disposables();
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int plateId;
    /**
     * The last page that brought data. It starts at 1, so the first load more asks for page 2.
     */
    private int page = 1;
    /**
     * Kept between loads so each page 1 can put the carousel back at the top; null when the plate
     * has none.
     */
    private VideoPlateResult.VideoPlate banner;
    private RecyclerView list;

    /**
     * There are three outcomes. If the tapped audio is playing, it pauses. If
     * requestNotification() returns false, any video is released and this audio becomes the
     * player's only item, plays and shows the floating view. Otherwise a toast is shown and
     * nothing plays. A paused audio tapped again takes the second branch and is set again as a new
     * one-item list and played through play(0).
     */
    private final AudioCardViewBinder.AudioCardListener audioCardListener = (item, audioView) -> {
        MusicPlayer player = MusicPlayer.getInstance();
        Music playing = player.getMusic(player.getPlayingIndex());
        // The ids are compared as strings because Music keeps its id as a String.
        if (player.isPlaying() && playing != null && String.valueOf(item.getVideo_id()).equals(playing.getMusicId())) {
            player.pause();
        } else if (!player.requestNotification()) {
            // Releasing all GSY videos first stops a video and the audio from playing together.
            GSYVideoManager.releaseAllVideos();
            Music music = new Music();
            music.setUrl(item.getVideo_src());
            music.setMusicId(String.valueOf(item.getVideo_id()));
            music.setTitle(item.getVideo_title());
            music.setThumbnail(item.getThumbnail());
            music.setSummary(item.getVideo_title());
            // Replaces the player's whole list with this one audio, so play(0) plays this item.
            player.setMusicList(Collections.singletonList(music));
            player.play(0);
            player.showFloatingView(getActivity());
        } else {
            ToastUtil.showToast("请开启允许通知权限");
        }
    };

    /** The audio cards shown follow the player (playing, paused, stopped). */
    private final BaseMusicPlayer.OnStatusChangeListener audioStatus = status -> {
        // Only the attached rows are walked. list is null-checked because the listener is held by
        // the shared player.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            AudioView audioView = list.getChildAt(i).findViewById(AudioCardViewBinder.getAudioViewId());
            if (audioView != null) audioView.updataUI();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_xm_fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or the key, the plate id is 0.
        plateId = getArguments() == null ? 0 : getArguments().getInt("plate_id", 0);
        list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        // The player is initialised before getInstance is used and the listener registered;
        // onDestroyView unregisters that listener.
        MusicPlayer.initialize(view.getContext());
        MusicPlayer.getInstance().registerStatusChangeListener(audioStatus);
        // The binders are registered before the adapter is set on the list.
        VideoUtils.registerVideo(adapter, audioCardListener);
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));
        // A refresh goes through loadBanner, so the carousel is known before page 1 is built.
        refreshLayout.setOnRefreshListener(layout -> loadBanner());
        // page moves only on a page with data, so a failed or empty load more asks for the same
        // page again.
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
        // Starts the first load through the refresh listener.
        refreshLayout.autoRefresh();
    }

    /** The carousel (none when the plate has no videos for it), then the first page. */
    private void loadBanner() {
        disposables.add(Api.getInstance().service.plateBanner(plateId, ServerConfig.getUserId(getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A plate with no carousel videos shows no carousel rather than an empty one.
                    boolean empty = res.plate == null || res.plate.videoItemList == null || res.plate.videoItemList.isEmpty();
                    banner = empty ? null : res.plate;
                    load(1);
                }, e -> {
                    e.printStackTrace();
                    load(1);
                }));
    }

    private void load(int index) {
        disposables.add(Api.getInstance().service.plateVideoList(plateId, index, PAGE_SIZE, ServerConfig.getUserId(getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Page 1 replaces everything, so a pull to refresh never shows old rows under
                    // the new ones.
                    if (index == 1) {
                        items.clear();
                        if (banner != null) {
                            items.add(banner);
                        }
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // Data is added and page advanced only when data is present; a null data list
                    // adds nothing and leaves page as it was.
                    if (res.baseRep != null && res.baseRep.getData() != null) {
                        items.addAll(res.baseRep.getData());
                        page = index;
                    }
                    adapter.notifyDataSetChanged();
                    // The carousel row is not a video, so it is taken off before comparing with
                    // the total. For example, with a total of 23 and pages of 10, after page 3
                    // there are 24 items, or 23 videos, so loading stops. A missing baseRep also
                    // ends loading.
                    if (res.baseRep == null || items.size() - (banner == null ? 0 : 1) >= res.baseRep.getTotal()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, e -> {
                    e.printStackTrace();
                    // A failure only closes the spinner as failed; items and page stay as they
                    // were, so the next pull or load more retries.
                    if (index == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any GSY video when the page goes to the background.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroyView() {
        // Requests are cleared first so no answer reaches the destroyed views; then the videos are
        // released and the status listener is removed from the shared player.
        disposables.clear();
        GSYVideoManager.releaseAllVideos();
        MusicPlayer.getInstance().unregisterStatusChangeListener(audioStatus);
        super.onDestroyView();
    }
}
