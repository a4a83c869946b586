/*
 * Binds a live update row with text and at most one cover picture. Beans of type 1 supply the
 * text, and the first usable URL from a type-2 bean becomes a rounded cover loaded by Glide. The
 * title, author and time fields are filled as in the text-only row. The holder keeps the cover
 * view, a rounded RequestOptions built once, and the bound item that the edit and delete listeners
 * pass to the GraphicCallBack.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImg1Adapter extends ItemViewBinder<GraphicInfo, LiveImg1Adapter.ImgTxtViewHolder> {
    public static final String TAG = LiveImg1Adapter.class.getName();
    private GraphicCallBack graphicCallBack;
    private String title;

    public LiveImg1Adapter(GraphicCallBack graphicCallBack,String title) {
        this.graphicCallBack = graphicCallBack;
        this.title = title;
    }

    @NonNull
    @Override
    protected ImgTxtViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_live_xm_img_txt, parent, false);
        return new ImgTxtViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImgTxtViewHolder holder, @NonNull GraphicInfo item) {

        StringBuilder builder = new StringBuilder();
        holder.mItem = item;
        String url = null;
        // Clearing the old request and hiding the cover before the loop keeps a recycled row from
        // showing a previous item's picture when this item has no image bean.
        Glide.with(holder.itemView).clear(holder.mImageCover);
        holder.mImageCover.setVisibility(View.GONE);
        for (GraphicInfo.ContentBean bean : item.getContent()) {
            // Both skips guard the get(0) below, so a bean whose list is null or empty never
            // reaches it.
            if (bean.getContent() == null) {
                continue;
            }
            if (bean.getContent().isEmpty()) {
                continue;
            }

            // Types other than 1 and 2 are ignored. Example: beans [type 1 "Hi", type 2
            // ["u1","u2"], type 2 ["u3"]] give the text Hi and cover u1; the second image bean
            // loads u1 again because url is only taken while it is still empty.
            if (bean.getType() == 1) {
                for (String s : bean.getContent()) {
                    builder.append(s);
                }
            } else if (bean.getType() == 2) {
                if (bean.getContent()!= null && !bean.getContent().isEmpty()) {
                    if (TextUtils.isEmpty(url)){
                        url = bean.getContent().get(0);
                    }
                }
                // An empty first entry leaves url empty and the cover hidden, but a later type-2
                // bean can still supply a URL.
                if (TextUtils.isEmpty(url)){
                    holder.mImageCover.setVisibility(View.GONE);
                }else {
                    Glide.with(holder.itemView)
                            .load(url)
                            .apply(holder.optionsRounded)
                            .into(holder.mImageCover);
                    // The cover is made visible only on the branch that has a URL to load.
                    holder.mImageCover.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.mTvContent.setText(builder);
        holder.mTvTitle.setText(title);
        // The author and time fields use the same fallbacks as the text-only row: username over
        // user_name, add_time over create_time, and add_time when update_time is the all-zero
        // timestamp.
        String res = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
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
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }
    }

    class ImgTxtViewHolder extends RecyclerView.ViewHolder {
        private GraphicInfo mItem;
        private TextView mTvContent;
        private TextView mTvTitle;

        private TextView mTvPerson;
        private TextView mTvTimePush;
        private TextView mEtTime; //-# edit	update_time	更新时间
        private ImageView mImageCover;

        private RequestOptions optionsRounded;

        public ImgTxtViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            mTvTimePush = (TextView) itemView.findViewById(R.id.tv_time_push);
            mEtTime = (TextView) itemView.findViewById(R.id.et_time);

            TextView tvDelete = (TextView) itemView.findViewById(R.id.tv_delet);
            TextView tvEdit = (TextView) itemView.findViewById(R.id.tv_edit_btn);
            mImageCover = (ImageView) itemView.findViewById(R.id.image_cover);

            // Built once per holder with a radius of 18 on all corners and reused for every cover
            // load.
            RoundedCornersTransform2 transformation = new RoundedCornersTransform2(itemView.getContext(), 18, RoundedCornersTransform2.CornerType.ALL);
            optionsRounded = new RequestOptions().transform(transformation);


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
