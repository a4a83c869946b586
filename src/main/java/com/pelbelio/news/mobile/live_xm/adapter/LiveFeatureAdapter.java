/*
 * Shows featured live entries as a title with the first attachment's picture. Tapping a row opens
 * the native playback screen for that entry's live id. setData swaps the list contents without
 * notifying, so the caller must refresh the adapter afterwards.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.LiveFeature;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveFeatureAdapter extends RecyclerView.Adapter<LiveFeatureAdapter.ViewHolder>
{
    /**
     * Never null. setData changes this same list rather than replacing it.
     */
    private List<LiveFeature> _datas=new ArrayList<>();

    public void setData(List<LiveFeature> items)
    {
        _datas.clear();

        // Null or empty input still clears the list first, leaving zero rows.
        if(items==null || items.isEmpty()) return;

        _datas.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View root= LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_live_feature, parent, false);
        ViewHolder holder=new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        LiveFeature item=_datas.get(position);
        holder._item=item;
        holder._tvTitle.setText(item.title);

        // Clearing the drawable matters because holders are recycled. Without it, a row with no
        // attachment would keep the previous row's picture.
        if(item.attchment==null || item.attchment.isEmpty())
        {
            holder._imv.setImageDrawable(null);
            return;
        }

        String url=item.attchment.get(0).picUrl;
        Glide.with(holder.itemView).load(url).into(holder._imv);
    }

    @Override
    public int getItemCount()
    {
        return this._datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Item from the latest bind. The click listener is created once in the constructor and
         * reads this item's liveId when the row is tapped.
         */
        private LiveFeature _item;
        private TextView _tvTitle;
        private ImageView _imv;

        ViewHolder(View itemView)
        {
            super(itemView);

            _tvTitle=itemView.findViewById(R.id.title);
            _imv=itemView.findViewById(R.id.imv);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AutoTrackerAgent.onViewClick(v);

                    Context context=v.getContext();
                    Intent intent=new Intent(context, VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", _item.liveId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
