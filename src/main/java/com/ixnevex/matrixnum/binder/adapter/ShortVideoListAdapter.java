/*
 * Feeds a two-column staggered short-video list whose first two rows are full-width headers: a
 * horizontal strip built from groupList, and a horizontal strip built from topicList with a "more"
 * link to AllTopicActivity. getItemViewType maps position 0 to the header type, position 1 to the
 * topic type and every later position to content. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder subtracts mHeaderCount from content positions to index videoItemList. Each
 * cover height is worked out once from ItemWidth and the video's aspect, then cached on the item.
 * Callers fill the header rows through the setters and replace the videos through addList, which
 * also records the page forwarded when a video is opened.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundedCornersTransform;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0; //列表头部
    public static final int ITEM_TYPE_TOPIC = 1; //热门话题
    public static final int ITEM_TYPE_CONTENT = 2; //列表内容

    /**
     * Number of rows ahead of the videos. getItemCount adds it and content binding subtracts it,
     * so with the value 2, position 2 maps to videoItemList index 0.
     */
    private int mHeaderCount = 2; //列表头部个数

    /**
     * The constructor replaces this with the caller's list reference, so addList's clear and
     * addAll change that same list.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    /**
     * Both header lists are replaced wholesale by their setters and read only when a header row
     * binds, so a setter call on its own does not redraw a row already on screen.
     */
    private List<ShortListResp.Group> groupList = new ArrayList<>();
    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Pixel width of one column, fixed at construction; every cover height in onBindViewHolder is
     * derived from it.
     */
    private int ItemWidth;//item的宽度
    private RoundedCornersTransform transform;
    private RequestOptions requestOptions;
    /**
     * Page of the data currently held. It is updated by setmPage and addList, and passed to
     * Jump2ShortList on each video click.
     */
    private int mPage = 1;//第几页数据

    public ShortVideoListAdapter(Context context, List<VideoItem> videoItems) {
        this.mContext = context;
        this.videoItemList = videoItems;
        this.mLayoutInflater = LayoutInflater.from(context);
        // Built from 16dp converted by dip2px and CornerType.TOP; requestOptions wraps it and is
        // applied only to covers at least as tall as they are wide.
        this.transform = new RoundedCornersTransform(mContext,
                UITools.dip2px(mContext, 16), RoundedCornersTransform.CornerType.TOP);
        this.requestOptions = new RequestOptions().transform(transform);
        // getSystemService("window") yields the WindowManager. The screen width less 24dp is
        // halved for two columns: on a 1080px screen where dip2px(24) gives 72, ItemWidth is (1080
        // - 72) / 2 = 504.
        ItemWidth = (((WindowManager) mContext.getSystemService("window")).getDefaultDisplay().getWidth()
                - UITools.dip2px(mContext, 24)) / 2;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    public void setGroupList(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    public void setTopicList(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //瀑布流布局时，header和topic的占位设置
        int position = holder.getAdapterPosition();
        // Positions 0 and 1 are the group and topic rows, compared here against the type constants
        // that hold those same values. Full span stretches them across both columns, and only when
        // the parent uses a StaggeredGridLayoutManager.
        if (position == ITEM_TYPE_HEADER || position == ITEM_TYPE_TOPIC) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                params.setFullSpan(true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Content rows are matched through mHeaderCount, which equals ITEM_TYPE_CONTENT while it
        // is 2. A viewType matching no branch leaves holder null.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ITEM_TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, parent, false);
            holder = new HeadViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_TOPIC) {
            View topicView = mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, parent, false);
            holder = new TopicViewHolder(topicView);
        } else if (viewType == mHeaderCount) {
            View itemView = mLayoutInflater.inflate(R.layout.item_matrix_short_water, parent, false);
            holder = new WaterViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            // The nested adapter is rebuilt from the current groupList on each bind. With a null
            // or empty list nothing is set, and the row keeps whatever adapter it already had.
            if (groupList != null && !groupList.isEmpty()) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.agencyAdapter = new ShortAgencyAdapter(groupList);
                headViewHolder.recyclerView.setAdapter(headViewHolder.agencyAdapter);
            }
        } else if (holder instanceof TopicViewHolder) {
            if (topicList != null && !topicList.isEmpty()) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.waterTopicAdapter = new WaterTopicAdapter(topicList);
                topicViewHolder.recyclerView.setAdapter(topicViewHolder.waterTopicAdapter);

                // Each click handler in this adapter reports to AutoTrackerAgent.onViewClick
                // before acting; this one opens AllTopicActivity from mContext.
                topicViewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        //跳转更多话题
                        Intent intent = new Intent(mContext, AllTopicActivity.class);
                        mContext.startActivity(intent);
                    }
                });

            }
        } else {
            // Any holder that is neither header nor topic is treated as a content holder. The data
            // index, position minus mHeaderCount, is also stored as the view's tag.
            WaterViewHolder itemHolder = (WaterViewHolder) holder;
            VideoItem videoItem = videoItemList.get(position - mHeaderCount);
            itemHolder.itemView.setTag(position - mHeaderCount);

            if (videoItem != null) {
                // Reported on every bind, so an item scrolled back into view is reported again.
                Track.showItem(videoItem.getId());
                int height;
                // A coverHeight of 0 means the height is not computed yet, and once set it is
                // reused, so a recycled row keeps a steady height. Without both dimensions the
                // cover is taken as 16:9 landscape: with ItemWidth 504 that gives (int)(504 /
                // 1.777…) = 283.
                if (TextUtils.isEmpty(videoItem.getVideo_width())
                        || TextUtils.isEmpty(videoItem.getVideo_height())) {
                    if (videoItem.coverHeight == 0) {
                        height = (int) (ItemWidth / (16d / 9d));
                        videoItem.coverHeight = height;
                    } else {
                        height = videoItem.coverHeight;
                    }
                } else {
                    // Both strings must parse as numbers, or parseDouble throws
                    // NumberFormatException. Wider than tall uses 16:9, and anything else, square
                    // included, uses 9:16: with ItemWidth 504, a 1920x1080 video gets 283 and a
                    // 1080x1920 one gets (int)(504 / 0.5625) = 896.
                    double width = Double.parseDouble(videoItem.getVideo_width());
                    double hightt = Double.parseDouble(videoItem.getVideo_height());
                    if (videoItem.coverHeight == 0) {
                        double ratio;
                        if (width > hightt) ratio = 16d / 9d;
                        else ratio = 9d / 16d;
                        height = (int) (ItemWidth / ratio);
                        videoItem.coverHeight = height;
                    } else {
                        height = videoItem.coverHeight;
                    }
                }
                // The height goes on the frame around the cover rather than on the image itself.
                ViewGroup.LayoutParams params = itemHolder.frameLayout.getLayoutParams();
                params.height = height;
                itemHolder.frameLayout.setLayoutParams(params);
                // Landscape covers, shorter than the column is wide, load without the transform;
                // covers at least as tall as wide get requestOptions with the rounded transform.
                if (ItemWidth > height) {
                    Glide.with(mContext).load(videoItem.getVideo_img()).into(itemHolder.ivCover);
                } else {
                    Glide.with(mContext).load(videoItem.getVideo_img()).apply(requestOptions).into(itemHolder.ivCover);
                }
                GlideUtils.loadCircleImage(mContext, videoItem.getMatrix_img(), itemHolder.ivUserIcon);
                itemHolder.tvPlayNum.setText(videoItem.getScan_num() + "次播放");

                // The address view is shown or hidden on every bind, so a recycled holder cannot
                // keep a previous item's location.
                if (!TextUtils.isEmpty(videoItem.getPosition())) {
                    itemHolder.tvAddress.setText(videoItem.getPosition());
                    itemHolder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoItem.getTopic_name())) {
                    // The title combines the name and topic name through getSpannableString.
                    // Tapping it opens ShortClassActivity with class_type "topic", the topic id
                    // and the topic name, started from the holder view's context.
                    itemHolder.tvTitle.setText(UITools.getSpannableString(mContext, videoItem.getName(), videoItem.getTopic_name()));
                    itemHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            //进入话题
                            Intent intent = new Intent(mContext, ShortClassActivity.class);
                            intent.putExtra("class_type", "topic");
                            intent.putExtra("id", videoItem.getTopic_id());
                            intent.putExtra("title", videoItem.getTopic_name());
                            holder.itemView.getContext().startActivity(intent);
                        }
                    });
                } else {
                    itemHolder.tvTitle.setText(videoItem.getName());
                    // setOnClickListener marks a view clickable even when the listener is null, so
                    // setClickable(false) must follow it to keep a recycled title from reacting.
                    itemHolder.tvTitle.setOnClickListener(null);
                    itemHolder.tvTitle.setClickable(false);
                }
                // Opens the short-video list for this item, passing the fixed values 4, 1, 1 and
                // the current mPage.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        //进入短视频详情
                        JumpUtils.Jump2ShortList(mContext, videoItem.getId(),
                                4, 1, 1, mPage); //matrix_id就认为是1
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        //判断当前item是属于哪个类型
        if (mHeaderCount != 0 && position == 0)
            return ITEM_TYPE_HEADER;
        else if (mHeaderCount > 1 && position == 1)
            return ITEM_TYPE_TOPIC;
        else
            return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The header rows are counted even when groupList or topicList is empty, so both rows are
        // always laid out.
        return videoItemList.size() + mHeaderCount;
    }

    //分页添加数据
    public void addList(List<VideoItem> videoItems, int page) {
        // Replaces rather than appends: afterwards videoItemList holds only videoItems, and the
        // whole list is redrawn on every page.
        int curCount = getItemCount();
        videoItemList.clear();
        videoItemList.addAll(videoItems);
        mPage = page;
        if (mPage == 1) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the views of item_matrix_short_water once per holder, so binds only fill them.
     */
    class WaterViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCover, ivUserIcon;
        private TextView tvPlayNum, tvAddress, tvTitle;
        private FrameLayout frameLayout;

        public WaterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivCover = (ImageView) itemView.findViewById(R.id.image_cover);
            this.tvPlayNum = (TextView) itemView.findViewById(R.id.play_num);
            this.ivUserIcon = (ImageView) itemView.findViewById(R.id.image_user_icon);
            this.tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_image_bg);
        }
    }

    //入住媒体号、合作媒体号推荐头部
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private ShortAgencyAdapter agencyAdapter;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both header holders give their nested RecyclerView a horizontal LinearLayoutManager
            // here, so binding only has to swap in an adapter.
            recyclerView = (RecyclerView) itemView.findViewById(R.id.head_recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    //话题推荐头部
    class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_more;
        private RecyclerView recyclerView;
        private WaterTopicAdapter waterTopicAdapter;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_topic);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
