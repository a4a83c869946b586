/*
 * Drives a grid editor of news channels split into a "my" section and an "other" section, each
 * preceded by a header row. Both sections are backed by caller-owned lists that are changed in
 * place. Adapter positions map to list indexes through the header counts, and each move first
 * edits the lists and then reports the change with notifyItemMoved. Tapping the header's edit
 * button or long-pressing a my item turns on isEditMode. In that mode, taps move items between
 * sections, and a touch that moves after SPACE_TIME starts a drag through the ItemTouchHelper,
 * which feeds reorders back through onItemMove.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnDragVHListener;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnItemMoveListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

public class TMNewsChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnItemMoveListener {

    /**
     * Milliseconds that moveOtherToMyWithDelay waits before it reports its move through
     * delayHandler.
     */
    private static final long ANIM_TIME = 360;

    public final static int TYPE_MY_CHANNEL_HEADER = 0;
    public final static int TYPE_MY = 1;
    public final static int TYPE_OTHER_CHANNEL_HEADER = 2;
    public final static int TYPE_OTHER = 3;

    /**
     * With 4 my items, my items sit at positions 1-4 (index + 1), the other header sits at 5, and
     * other items start at 6 (index + size + 2).
     */
    private static final int COUNT_PRE_MY_HEADER = 1;//我的频道标题数目
    private static final int COUNT_PRE_OTHER_HEADER = 2;//我的频道和更多频道标题数目

    private ItemTouchHelper mItemTouchHelper;
    private LayoutInflater mInflater;

    /*-------------------------- 我的频道相关属性 --------------------------*/
    private List<PCategory.Category> mMyChannelItems;//我的频道
    /**
     * A drag starts only when a move event arrives more than this many milliseconds after the down
     * event.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Shared by every my-item holder's touch listener; it is reset to 0 on up or cancel.
     */
    private long startTime = 0;

    /*------------------------- 更多频道相关属性 ---------------------------*/
    private List<PCategory.Category> mOtherChannelItems;//更多频道

    /*-----------------------------------------------------*/
    private OnChannelListener channelListener; //MyView点击事件
    private int themeColor;

    public void setOnMyChannelItemClickListener(OnChannelListener listener) {
        this.channelListener = listener;
    }

    /**
     * onClickChannel receives the index within the my list, not the adapter position; onComplete
     * fires when the header's finish button leaves edit mode.
     */
    public interface OnChannelListener {
        void onClickChannel(int position);
        void onComplete();
    }

    private boolean isEditMode;//是否处于编辑模式下

    /**
     * 不可编辑的条目的索引，避免添加到我的频道或从我的频道删除
     */
    private int mFixIndex;
    /**
     * Bound to the looper of the thread that constructs the adapter, and used only to post the
     * delayed move notification.
     */
    private Handler delayHandler = new Handler();

    /**
     * The two lists are stored by reference, so the moves below change the caller's lists
     * directly.
     */
    public TMNewsChannelAdapter(Context context, ItemTouchHelper itemTouchHelper, List<PCategory.Category> myItems, List<PCategory.Category> otherItems, int fixIndex) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = itemTouchHelper;
        mMyChannelItems = myItems;
        mOtherChannelItems = otherItems;
        // Turns a count of fixed channels into the first editable adapter position: with fixIndex
        // 2, mFixIndex is 3, so positions 1 and 2 stay fixed.
        mFixIndex = fixIndex+1;//固定频道数+我的频道标题
        themeColor = ServerConfig.getThemeColor(context);
    }


    /**
     * 判断是否是可编辑条目
     */
    private boolean canEditItem(int position) {
        // Compares adapter positions, not list indexes; header positions 0 and beyond also pass or
        // fail by this same numeric test.
        return position >= mFixIndex;
    }

    /**
     * With 4 my items: position 0 is the my header, 1-4 are TYPE_MY, 5 is the other header, and 6
     * onward is TYPE_OTHER.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_MY_CHANNEL_HEADER) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > TYPE_MY_CHANNEL_HEADER && position < mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_MY;
        }
        return TYPE_OTHER;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY:
                View viewMy = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final MyViewHolder holderMy = new MyViewHolder(viewMy);
                holderMy.textView.setOnClickListener(view -> {
                    AutoTrackerAgent.onViewClick(view);
                    int position = holderMy.getAdapterPosition();
                    if (isEditMode && canEditItem(position)) {//属于可编辑的条目
                        // Keeps at least one channel in my list by refusing to remove the last
                        // one.
                        if(mMyChannelItems.size() <= 1){
                            ToastUtils.showToast(holderMy.itemView.getContext(),"栏目不能低于1个");
                            return;
                        }
                        moveMyToOther(holderMy);
                    }
                    /**
                     * 非编辑模式下，点击直接跳转到指定的频道
                     */
                    if (!isEditMode) {
                        if (channelListener != null) {
                            // Subtracts the header so that position 1 reports index 0.
                            channelListener.onClickChannel(holderMy.getAdapterPosition()- COUNT_PRE_MY_HEADER);
                        }
                    }
                });
                holderMy.textView.setOnLongClickListener(view -> {
                    if (!isEditMode) {
                        RecyclerView mRecyclerView = (RecyclerView) parent;
                        //进入编辑模式
                        startEditMode(mRecyclerView);
                        // The header's button text is switched right away only when the header is
                        // the first attached child; otherwise onBindViewHolder sets it on rebind.
                        View childView = mRecyclerView.getChildAt(0);
                        View headerView = mRecyclerView.getLayoutManager().findViewByPosition(0);
                        if (childView == headerView) {
                            TextView tvBtnEdit = childView.findViewById(R.id.tv_edit);
                            tvBtnEdit.setText("完成");
                        }
                    }
                    // Returning true consumes the long press.
                    return true;
                });
                holderMy.textView.setOnTouchListener((view, motionEvent) -> {
                    int position = holderMy.getAdapterPosition();
                    // Fixed items and non-edit mode ignore touches, so only editable items can
                    // start a drag.
                    if (isEditMode && canEditItem(position)) {
                        int action = MotionEventCompat.getActionMasked(motionEvent);
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                long speedTime = System.currentTimeMillis() - startTime;

                                // For example, with a down at t=1000 ms and a move at t=1150 ms,
                                // 150 > 100, so the drag begins; a move at t=1050 ms does not
                                // start it.
                                if (speedTime > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(holderMy);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                        }
                    }
                    // Returning false leaves the events to the click and long-click listeners.
                    return false;
                });

                return holderMy;
            case TYPE_OTHER:
                View viewOther = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final OtherViewHolder holderOther = new OtherViewHolder(viewOther);
                holderOther.textView.setOnClickListener(view -> {
                    AutoTrackerAgent.onViewClick(view);
                    int position = holderOther.getAdapterPosition();
                    // Outside edit mode, other items do nothing on tap.
                    if (!isEditMode) {
                        return;
                    }
                    RecyclerView mRecyclerView = (RecyclerView) parent;
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    //我的频道最后一个条目
                    View lastMyView = layoutManager.findViewByPosition(mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
                    if (mRecyclerView.indexOfChild(lastMyView) >= 0) {
                        int lastPosition = mMyChannelItems.size() + COUNT_PRE_MY_HEADER - 1;
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        //每行列数
                        int spanCount = gridLayoutManager.getSpanCount();
                        //这里要使用adapter的position,不要忘了
                        if (position == gridLayoutManager.findLastVisibleItemPosition() && (position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % spanCount != 0
                                && (lastPosition % spanCount != 0)) {
                            moveOtherToMyWithDelay(holderOther);
                        } else {
                            moveOtherToMy(holderOther);
                        }
                    } else {
                        moveOtherToMy(holderOther);
                    }
                });
                return holderOther;
            case TYPE_MY_CHANNEL_HEADER:
                //点击按钮切换编辑状态
                View viewHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_my_header, parent, false);
                final MyChannelHeaderViewHolder headerVH = new MyChannelHeaderViewHolder(viewHeader);
                // The theme color comes from ServerConfig once, in the constructor.
                headerVH.tvBtnEdit.setTextColor(themeColor);
                headerVH.titleLeft.setBackgroundColor(themeColor);
                headerVH.tvBtnEdit.setOnClickListener(view -> {
                    AutoTrackerAgent.onViewClick(view);
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        headerVH.tvBtnEdit.setText("完成");
                    } else {
                        // Leaving edit mode rebinds every row; after that, onComplete lets the
                        // listener act on the final lists.
                        cancelEditMode((RecyclerView) parent);//直接完成
                        headerVH.tvBtnEdit.setText("管理");
                        if (channelListener != null) {
                            channelListener.onComplete();
                        }

                    }
                });
                return headerVH;
            case TYPE_OTHER_CHANNEL_HEADER:
                View viewOtherHeader = mInflater.inflate(R.layout.item_tm_qing_news_channel_other_header, parent, false);
                // The other header needs no bound data, so a plain holder with no fields is used.
                return new RecyclerView.ViewHolder(viewOtherHeader) {
                };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder vh = (MyViewHolder) holder;
            // Position 1 maps to index 0 of the my list.
            vh.textView.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).plateName);//我的频道要位置加1
            if (isEditMode) {
                vh.imgEdit.setVisibility(View.VISIBLE);
                // In edit mode, fixed items are drawn with a different text color and no edit
                // icon; editable items show the icon.
                if (canEditItem(position)) {
                    vh.textView.setTextColor(Color.parseColor("#4B6E9F"));
                    vh.imgEdit.setVisibility(View.VISIBLE);
                } else {
                    vh.textView.setTextColor(Color.parseColor("#70333333"));
                    vh.imgEdit.setVisibility(View.INVISIBLE);
                }

            } else {
                vh.imgEdit.setVisibility(View.INVISIBLE);
                vh.textView.setTextColor(Color.parseColor("#4B6E9F"));
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder vh = ((OtherViewHolder) holder);
            // With 4 my items, position 6 maps to index 0 of the other list.
            vh.textView.setText(mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).plateName);
            vh.imgEdit.setVisibility(View.INVISIBLE);
        } else if (holder instanceof MyChannelHeaderViewHolder) {
            // Rebinding keeps the button text in step with isEditMode after notifyDataSetChanged.
            MyChannelHeaderViewHolder headerHolder = (MyChannelHeaderViewHolder) holder;
            if (isEditMode) {
                headerHolder.tvBtnEdit.setText("完成");
            } else {
                headerHolder.tvBtnEdit.setText("管理");
            }
        }
    }

    @Override
    public int getItemCount() {
        //两个标题 + 我的频道 + 更多频道
        return mMyChannelItems.size() + mOtherChannelItems.size() + 2;
    }

    /**
     * Changes its text background when a drag selects it and again when the drag finishes.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements IOnDragVHListener {
        private TextView textView;
        private ImageView imgEdit;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
            imgEdit = (ImageView) view.findViewById(R.id.img_edit);
        }

        @Override
        public void onItemSelected() {
            textView.setBackgroundColor(Color.parseColor("#C64238"));
        }

        @Override
        public void onItemFinish() {
            textView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    static class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imgEdit;

        public OtherViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
            imgEdit = (ImageView) view.findViewById(R.id.img_edit);
        }
    }

    /**
     * 我的频道标题view holder
     */
    static class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBtnEdit;
        private View titleLeft;

        public MyChannelHeaderViewHolder(View view) {
            super(view);
            tvBtnEdit = view.findViewById(R.id.tv_edit);
            titleLeft = view.findViewById(R.id.title_left);
        }
    }

    /**
     * 将我的频道中的某一个选项移动到 Other 中
     */
    private void moveMyToOther(MyViewHolder myViewHolder) {
        int position = myViewHolder.getAdapterPosition();
        int removePosition = position - COUNT_PRE_MY_HEADER;//要删除的item
        // A stale position past the end of the list is ignored.
        if (removePosition > mMyChannelItems.size() - 1) {
            return;
        }
        PCategory.Category removeItem = mMyChannelItems.get(removePosition);
        mMyChannelItems.remove(removePosition);
        // The removed item goes to the front of the other list, matching the target position
        // reported below.
        mOtherChannelItems.add(0, removeItem);
        // After the removal the lists hold n-1 my items, so the target n+1 is the first other
        // slot: with 4 mine, tapping position 2 reports a move from 2 to 5.
        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_MY_HEADER + 1);
    }

    /**
     * 将other中的某一个移动到另一个中
     */
    private void moveOtherToMy(OtherViewHolder otherViewHolder) {
        final int removePosition = processItemRemoveAdd(otherViewHolder);
        // A -1 means the holder's position no longer points at an other item, so nothing changed.
        if (removePosition == -1) return;

            // The lists have already changed at this point. The move is reported right away, to
            // the position of the new last "my" item. With 4 mine, adding one makes
            // 5, so the target is position 5.
            notifyItemMoved(removePosition, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);

    }

    /**
     * 带有延迟的Move操作
     */
    private void moveOtherToMyWithDelay(OtherViewHolder otherViewHolder) {
        final int removePosition = processItemRemoveAdd(otherViewHolder);
        if (removePosition == -1) return;
        // The lists change at once, but the notification waits; the target is read from the my
        // list size when the runnable runs.
        delayHandler.postDelayed(() -> notifyItemMoved(removePosition, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER),  ANIM_TIME);
    }

    /**
     * 删除-添加操作，返回被移动条目的位置，无效时返回-1
     */
    private int processItemRemoveAdd(OtherViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // With 4 my items, a tap on position 7 gives index 1.
        int removePosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;//要删除的item
        if (removePosition > mOtherChannelItems.size() - 1 || removePosition < 0) {
            return -1;
        }
        PCategory.Category removeItem = mOtherChannelItems.get(removePosition);

        mOtherChannelItems.remove(removePosition);
        // The item is appended to the end of the my list, which becomes its last position.
        mMyChannelItems.add(removeItem);
        // Returns the adapter position from before the lists changed, which is the source for
        // notifyItemMoved.
        return position;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions are adapter positions; subtracting 1 skips the my header. For example, a
        // move from 2 to 4 takes index 1 and reinserts it at index 3.
        PCategory.Category category = mMyChannelItems.get(fromPosition - 1);
        mMyChannelItems.remove(fromPosition - 1);
        mMyChannelItems.add(toPosition - 1, category);
        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * 开启编辑模式
     */
    private void startEditMode(RecyclerView parent) {
        isEditMode = true;
        // A full rebind is needed because edit mode changes the icon, the text color and the
        // header text on every visible row.
        notifyDataSetChanged();
    }

    /**
     * 取消编辑模式
     */
    private void cancelEditMode(RecyclerView view) {
        isEditMode = false;
        notifyDataSetChanged();

    }


}
