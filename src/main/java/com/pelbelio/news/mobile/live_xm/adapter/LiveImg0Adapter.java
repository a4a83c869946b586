/*
 * Binds a text-only live update row: every string in the item's content beans is joined into one
 * text block and shown with a fixed title, an author line and two time stamps. The adapter is
 * registered per item type with a multitype list. onCreateViewHolder inflates the row once, and
 * onBindViewHolder fills it each time the row is used or reused. Edit and delete taps are
 * forwarded, with the bound item, to the GraphicCallBack given to the constructor.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImg0Adapter extends ItemViewBinder<GraphicInfo, LiveImg0Adapter.Live0ImgViewHolder> {
    private GraphicCallBack graphicCallBack;
    private String title;

    /**
     * The title is fixed per adapter, so every row this adapter binds shows the same heading.
     */
    public LiveImg0Adapter(GraphicCallBack graphicCallBack,String title) {
        this.graphicCallBack = graphicCallBack;
        this.title = title;
    }

    @NonNull
    @Override
    protected LiveImg0Adapter.Live0ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.graphic_live_0img_layout, parent, false);
        return new LiveImg0Adapter.Live0ImgViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveImg0Adapter.Live0ImgViewHolder holder, @NonNull GraphicInfo item) {
        // Stored so the click listeners, wired once in the holder constructor, hand back whichever
        // item the recycled row currently shows.
        holder.mItem = item;
        StringBuilder builder = new StringBuilder();

        // Bean type is not checked here: the strings of all beans are joined with no separator,
        // and a bean whose list is null or empty adds nothing.
        for (GraphicInfo.ContentBean bean : item.getContent()) {
            if (bean.getContent() != null && !bean.getContent().isEmpty()) {
                for (String s : bean.getContent()) {
                    builder.append(s);
                }
            }
        }
        holder.mTvContent.setText(builder);
        holder.mTvTitle.setText(title);
        String res = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
        // The person string resource takes one argument; username is used, and user_name is the
        // fallback when username is null or empty.
        if (TextUtils.isEmpty(item.getUsername())) {
            String txt = String.format(res, item.getUser_name());
            holder.mTvPerson.setText(txt);
        } else {
            String txt = String.format(res, item.getUsername());
            holder.mTvPerson.setText(txt);
        }
        if (!TextUtils.isEmpty(item.getAdd_time())) {
            holder.mTvTimePush.setText(item.getAdd_time());
        } else {
            holder.mTvTimePush.setText(item.getCreate_time());
        }
        // An update_time equal to the all-zero timestamp string is treated as no edit, so the add
        // time is shown instead; any other value, including null, is shown as it is.
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }
    }

    class Live0ImgViewHolder extends RecyclerView.ViewHolder {
        private GraphicInfo mItem;
        private TextView mTvContent;
        private TextView mTvTitle;

        private TextView mTvPerson;
        private TextView mTvTimePush;
        private TextView mEtTime; //-# edit	update_time	更新时间


        public Live0ImgViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            mTvTimePush = (TextView) itemView.findViewById(R.id.tv_time_push);
            mEtTime = (TextView) itemView.findViewById(R.id.et_time);

            TextView tvDelete = (TextView) itemView.findViewById(R.id.tv_delet);
            TextView tvEdit = (TextView) itemView.findViewById(R.id.tv_edit_btn);
            // The tap is tracked before it is dispatched; with a null callback it is only tracked.
            tvEdit.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (graphicCallBack != null) {
                    graphicCallBack.onChildListener(mItem);
                }
            });

            tvDelete.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (graphicCallBack != null) {
                    graphicCallBack.onChildDeleteListener(mItem);
                }
            });

        }
    }
}
