/*
 * Lists the live streams of one matrix; every row shows the logo and name passed to the
 * constructor, with the stream's cover, title, view count, start time and a status label. Each
 * holder keeps the Live it last bound, and its two click listeners, made once, read it at click
 * time. A row tap opens h5_url through JumpUtils. The more button opens a DialogUtils dialog built
 * from the matrix id, the user id, the constant 6, the live id, userSelf, the live status and
 * viewCallBack's state for the matrix; when the dialog refreshes, the adapter passes the flipped
 * state back to viewCallBack.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {

    /**
     * The empty default is replaced by the constructor argument, which is then read by reference.
     */
    private List<LiveDetailResp.Live> liveList = new ArrayList<>();
    /**
     * Not read here; it is passed on unchanged to the dialog.
     */
    private int userSelf;
    private String logo,matrixName;
    private int matrixId;
    private BinderViewCallBack viewCallBack;

    public LiveListAdapter(List<LiveDetailResp.Live> liveList, String logo, String matrixName, int matrixId,int userSelf,BinderViewCallBack viewCallBack){
        this.liveList = liveList;
        this.logo = logo;
        this.matrixName = matrixName;
        this.matrixId = matrixId;
        this.userSelf = userSelf;
        this.viewCallBack = viewCallBack;
    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_media_live_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {

        LiveDetailResp.Live live = liveList.get(position);
        if (live != null)
            holder.live = live;

        // The logo and name come from the constructor, so they are the same on every row.
        GlideUtils.loadCircleImage(holder.itemView.getContext(), logo, holder.matrix_logo);
        holder.text_from.setText(matrixName);
        // With no attachments, the cover view is not loaded in this bind.
        if (live.attchments != null && !live.attchments.isEmpty())
        GlideUtils.loadCenCrop(holder.itemView.getContext(),live.attchments.get(0).getUrl(),holder.image_live);
        holder.tv_title.setText(live.title);
        holder.play_num.setText(String.valueOf(live.view_count));
        holder.tv_time.setText(live.start_time);

        // A status of 1 shows live now; any other value shows replay.
        if (live.live_status == 1)
            holder.live_state.setText("直播中");
        else
            holder.live_state.setText("回放");
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder{

        private ImageView image_live,matrix_logo,image_more;
        private TextView tv_title,play_num,live_state,text_from,tv_time;
        private LiveDetailResp.Live live;

        public LiveViewHolder(View itemView) {
            super(itemView);

            image_live = itemView.findViewById(R.id.image_live);
            tv_title = itemView.findViewById(R.id.tv_title);
            play_num = itemView.findViewById(R.id.play_num);
            live_state = itemView.findViewById(R.id.live_state);
            matrix_logo = itemView.findViewById(R.id.iv_icon);
            image_more = itemView.findViewById(R.id.image_more);
            text_from = itemView.findViewById(R.id.text_from);
            tv_time = itemView.findViewById(R.id.start_time);
            // Color.parseColor throws IllegalArgumentException if the stored theme colour string
            // cannot be parsed.
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));

            itemView.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                JumpUtils.Jump2Live(itemView.getContext(),live.h5_url);
            });

            image_more.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                // The state is read from viewCallBack each time the button is tapped, so the
                // dialog always gets the current value.
                DialogUtils.getInstance().showDialog(itemView.getContext(), matrixId, ServerConfig.getUserId(itemView.getContext()), 6, live.live_id
                        , userSelf, live.live_status,viewCallBack.getState(matrixId), new ViewMsgCallBack() {
                            @Override
                            public void onRefresh() {
                                // This flips the state: 0 becomes 1 and any other value becomes 0,
                                // so a state of 2 also refreshes with 0.
                                viewCallBack.onRefreshView(viewCallBack.getState(matrixId) == 0 ? 1 : 0);
                            }
                        });
            });

        }
    }

}
