/*
 * Drives a full-screen, looping video feed in a RecyclerView. The adapter keeps its own copy of
 * the items, and addList replaces them. A full bind sets the player, author, like icon, counts,
 * avatar, goods and all the click handlers. A partial bind, given a VideoItem payload, refreshes
 * only share count, goods and comment count. Rows take one of two modes: plain when both the
 * adapter and the item have matrix id 0, or matrix mode with follow, profile and topic navigation.
 * Most clicks are forwarded to DyCommentItemClick with the bound position. Profile and topic
 * screens are opened by reflection, and all videos are released only when the call succeeds.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.GoodInfo;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.view.goods.FloatingGoods;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDyAdapter extends RecyclerView.Adapter<VideoDyAdapter.DYinViewHolder> {
    /**
     * Set as the tag of every player created in the holder constructor.
     */
    public static final String TAG = VideoDyAdapter.class.getCanonicalName();

    /**
     * Final and owned by the adapter; addList copies items into it rather than keeping the
     * caller's list.
     */
    private final List<VideoItem> videoItemList = new ArrayList<>();
    private DyCommentItemClick click;
    /**
     * Zero means plain mode for every item whose own matrix id is also zero.
     */
    private int matrixId;
    private RequestOptions options;

    public VideoDyAdapter(DyCommentItemClick dyCommentItemClick, int matrixId) {
        this.click = dyCommentItemClick;
        this.matrixId = matrixId;
        this.options = new RequestOptions().circleCrop();
    }

    /**
     * Returns null instead of throwing when the position is out of range.
     */
    public VideoItem getVideoItem(int position) {
        if(position >= 0 && position < videoItemList.size()){
            return videoItemList.get(position);
        }

        return null;
    }

    /**
     * Swaps the item without notifying, so the row keeps its old views until the caller triggers a
     * rebind, for example notifyItemChanged with the new item as payload.
     */
    public void replaceItem(int position, VideoItem t) {
        if(position >= 0 && position < videoItemList.size()){
            videoItemList.remove(position);
            videoItemList.add(position, t);
        }
    }

    @Override
    public DYinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DYinViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.video_dy_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder holder, int position) {
        // Passes an empty payload list, which sends the call down the full-bind branch.
        this.onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is used, and it must be a VideoItem or the cast throws. The
        // player, title and click handlers are left as they are.
        if(payloads.size() > 0){
            VideoItem videoItem = (VideoItem) payloads.get(0);
            holder.bind(videoItem);
            holder.showGoods(videoItem);
            holder.text_comment.setText(videoItem.getComment_num() + "");
        }else{
            Drawable drawable;
            VideoItem dyinItem = videoItemList.get(position);
            // A null item leaves the recycled holder with whatever it showed before.
            if (dyinItem != null) {
                holder.bind(dyinItem);
                holder.showGoods(dyinItem);
                if (!TextUtils.isEmpty(dyinItem.getVideo_src())) {
                    holder.dy_player.setUrl(dyinItem.getVideo_src(),dyinItem.getVideo_img());
                }

                if (!TextUtils.isEmpty(dyinItem.getCreate_user())) {
                    holder.text_author.setText("@" + dyinItem.getCreate_user());
                    holder.text_author.setVisibility(View.VISIBLE);
                } else {
                    holder.text_author.setVisibility(View.GONE);
                }

                // SRC_ATOP keeps the icon's shape (its alpha) and fills it with the theme color,
                // so only liked items are tinted.
                if (dyinItem.getLike_id() != 0) {
                    drawable = holder.checkBox.getResources().getDrawable(R.mipmap.live_xm_audio_like);
                    drawable.setColorFilter(holder.themeColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable = holder.checkBox.getResources().getDrawable(R.mipmap.video_dy_like_default);
                }
                holder.checkBox.setBackground(drawable);

                holder.text_comment.setText(dyinItem.getComment_num() + "");
                // Listeners are cleared in plain mode because recycled holders may still carry the
                // ones a matrix-mode row set.
                if (matrixId == 0 && dyinItem.getMatrix_id() == 0) {
                    holder.image_attent.setVisibility(View.GONE);
                    holder.image_head.setOnClickListener(null);
                    holder.text_title.setOnClickListener(null);
                    holder.text_title.setText(dyinItem.getVideo_title());
                    int thumbsUpNumRear = dyinItem.thumbsUpNumFront;
                    holder.text_like.setText(thumbsUpNumRear + "");
                } else {
                    // Example: a default count of 100 plus 7 real likes shows "107".
                    int thumbsUpNumRear = dyinItem.getDefault_thumbs_up_num() + dyinItem.getThumbs_up_num();
                    holder.text_like.setText(thumbsUpNumRear + "");
                    // The follow icon hides when member_identify is 1 or is_follow is 1, and shows
                    // otherwise.
                    if (dyinItem.getMember_identify() == 1 || dyinItem.getIs_follow() == 1) {
                        holder.image_attent.setVisibility(View.GONE);
                    } else {
                        holder.image_attent.setVisibility(View.VISIBLE);
                    }
                    holder.image_attent.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        // The callbacks get the position captured at bind time; addList rebinds
                        // every row through notifyDataSetChanged.
                        click.MatrixAttent(position, holder.image_attent);
                    });

                    holder.image_head.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        try {
                            // The class and method are looked up by name on each click. Any lookup
                            // or invoke failure is caught and shows a toast, and videos are
                            // released only after the invoke returns normally.
                            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                            Method getmethod = aClass.getMethod("startPersonMatrix", new Class[]{
                                    Context.class, int.class});
                            getmethod.invoke(getmethod, holder.itemView.getContext(), dyinItem.getMatrix_id());
                            GSYVideoManager.releaseAllVideos();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast("跳转失败");
                        }
                    });
                    if (!TextUtils.isEmpty(dyinItem.getTopic_name())) {
                        // The title is rebuilt as a spannable with the topic name. Clicking it
                        // opens the topic screen with the fixed string "topic" plus the item's
                        // topic id and name.
                        holder.text_title.setText(CommonUtils.getSpannableString(holder.itemView.getContext(), dyinItem.getVideo_title(), dyinItem.getTopic_name()));
                        holder.text_title.setOnClickListener(v -> {
                            AutoTrackerAgent.onViewClick(v);
                            try {
                                Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                                Method getmethod = aClass.getMethod("startTopicActivity", new Class[]{
                                        Context.class, String.class, int.class, String.class});
                                getmethod.invoke(getmethod, holder.itemView.getContext(), "topic", dyinItem.getTopic_id(), dyinItem.getTopic_name());
                                GSYVideoManager.releaseAllVideos();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast("跳转失败");
                            }
                        });
                    } else {
                        holder.text_title.setText(dyinItem.getVideo_title());
                        // The listener is cleared so a recycled holder does not keep the topic
                        // click from an earlier item.
                        holder.text_title.setOnClickListener(null);
                    }
                }

                // The avatar is chosen in order: matrix logo, then site logo, then the app icon
                // bitmap. All three are circle-cropped through the same options.
                if (!TextUtils.isEmpty(dyinItem.getMatrix_logo())) {
                    Glide.with(holder.itemView.getContext()).load(dyinItem.getMatrix_logo()).apply(options).into(holder.image_head);
                }else{
                    //使用站点Logo或默认的App图标
                    AppConfig.Config config = AppConfiger.getInstance().getConfig(holder.itemView.getContext());
                    RequestBuilder<Drawable> requestBuilder;
                    if(config != null && !TextUtils.isEmpty(config.siteLogo)){
                        requestBuilder = Glide.with(holder.image_head).load(config.siteLogo);
                    }else{
                        requestBuilder = Glide.with(holder.image_head).load(AppInfoUtils.getAppBitmap(holder.itemView.getContext()));
                    }
                    requestBuilder.apply(options).into(holder.image_head);
                }

                holder.text_share.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    VideoUtils.hookShare(v.getContext(), dyinItem, "视频");
                });
                holder.text_comment.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    click.CommItemClick(position);
                });
                holder.tv_comment.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    click.ItemTxtClick(position);
                });

                // The like flag sent is true when the bound item has no like id. The checkbox is
                // disabled against repeat taps and handed to the callback with the like count
                // view; nothing here enables it again.
                holder.checkBox.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    click.onClickListener(position, dyinItem.getLike_id() == 0, holder.checkBox, holder.text_like);
                    holder.checkBox.setEnabled(false);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Replaces all items and redraws every row.
     */
    public void addList(List<VideoItem> data) {
        videoItemList.clear();
        videoItemList.addAll(data);
        notifyDataSetChanged();
    }

    public interface DyCommentItemClick {
        void CommItemClick(int position);

        void ItemTxtClick(int position);

        void MatrixAttent(int position, ImageView imageView);

        void onClickListener(int position, boolean isChecked, CheckBox checkBox, TextView text_like);
    }

    /**
     * Static, so it holds no adapter reference; the adapter reaches its views directly in
     * onBindViewHolder.
     */
    static class DYinViewHolder extends RecyclerView.ViewHolder {

        private FcDyPlayer dy_player;
        private TextView text_title;
        private TextView tv_comment;
        private TextView text_author;
        private TextView text_like;
        private TextView text_comment;
        private TextView text_share;
        private ImageView image_head;
        private ImageView image_attent;
        private CheckBox checkBox;
        private FloatingGoods mFloatingGoods;
        private int themeColor;
        private AppConfig.Config config;

        public DYinViewHolder(@NonNull View itemView) {
            super(itemView);
            dy_player = itemView.findViewById(R.id.fc_dy_player);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            text_title = itemView.findViewById(R.id.text_title);
            text_author = itemView.findViewById(R.id.text_author);
            text_like = itemView.findViewById(R.id.text_like);
            text_comment = itemView.findViewById(R.id.text_comment);
            text_share = itemView.findViewById(R.id.text_share);
            image_head = itemView.findViewById(R.id.image_head);
            image_attent = itemView.findViewById(R.id.image_attent);
            checkBox = itemView.findViewById(R.id.checkbox);
            mFloatingGoods = itemView.findViewById(R.id.goods_view);
            // Touch widgets are turned off and looping is on for every player in the feed.
            dy_player.setIsTouchWiget(false);
            dy_player.setIsTouchWigetFull(false);
            dy_player.setTag(TAG);
            dy_player.setLooping(true);
            // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
            // parsable color.
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext()));
            // Config is read once per holder, so count visibility is fixed when the holder is
            // created. A null config leaves the layout's default visibility.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            if (config != null) {
                if (config.isEnableCommentNum) {
                    text_comment.setVisibility(View.VISIBLE);
                } else {
                    text_comment.setVisibility(View.GONE);
                }

                if (config.isEnableLikeNum) {
                    text_like.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    text_like.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                }
            }
        }

        public void bind(VideoItem item){
            text_share.setText(String.valueOf(item.forwardNumFront));
        }

        /**
         * Hides the floating goods when there is no good info, so a recycled holder never shows
         * another item's product.
         */
        public void showGoods(VideoItem item){
            if(item != null && item.goodInfo != null){
                GoodInfo goodInfo = item.goodInfo;
                mFloatingGoods.setGoods(goodInfo.name, goodInfo.price, goodInfo.img, goodInfo.externalUrl);
            }else{
                mFloatingGoods.hide();
            }
        }
    }
}
