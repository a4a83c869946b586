/*
 * Lists a programme schedule for either a TV channel or a radio station, one row per programme,
 * with its start time, its name and an action label. addList or addRadioList replaces the data and
 * sets mType, and every later bind and count uses mType to pick the list. Each row's state comes
 * from the item's playing flag and from UITools.isPlayingState, applied to the row's start time
 * and the next row's start time. The label chosen decides what a click does: it is either refused
 * with a toast or passed to the callback with that programme's replay URL and ids.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder> {

    private List<TvProgramData.DataBean.ListBean> listBeans = new ArrayList<>();
    private List<RadioProgram.DataBean.ListBean> radioList = new ArrayList<>();
    private int mType = 0;//1 电视，其他为电台
    private TvRadioProgramCallBack trProgramCallBack;
    /**
     * Formats start times in the device's default time zone, since no zone is set on it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private String radioIcon;
    private List<Music> musicList = new ArrayList<>();
    /**
     * Stays -1 until a bound row is both flagged playing and in status 1, or until a row is
     * clicked; getRadioPosition maps -1 to 0.
     */
    private int radioPlayPosition = -1;
    /**
     * While this is 0, a live row that is not flagged gets a red label with no background;
     * otherwise it gets a black label with the normal background. A click stores the clicked
     * item's channel or station id here.
     */
    private int playShowId = 0;

    public void setPlayShowId(int playShowId) {
        this.playShowId = playShowId;
    }

    public void setTrProgramCallBack(TvRadioProgramCallBack trProgramCallBack) {
        this.trProgramCallBack = trProgramCallBack;
    }

    @Override
    public TvShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_tv_show, parent, false));
    }

    @Override
    public void onBindViewHolder(TvShowViewHolder holder, int position) {

        // The first row hides viewLine; further down, the last row hides viewLine2.
        if (position > 0) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }

        boolean isPlaying;
        int statusPlaying;

        if (mType == 1) {
            TvProgramData.DataBean.ListBean listBean = listBeans.get(position);
            // start_time is epoch seconds as text. Multiplying by 1000L makes the product a long,
            // so 1700000000 becomes 1700000000000 ms without the int overflow that a plain 1000
            // would cause. A non-numeric value throws NumberFormatException.
            Date date = new Date(Integer.parseInt(listBean.getStart_time()) * 1000L);
            String dateString = dateFormat.format(date);
            holder.tv_time.setText(dateString);
            holder.tv_show_name.setText(listBean.getTv_program_name());

            if (position < listBeans.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }

            isPlaying = listBeans.get(position).isPlaying();
            // Status is judged from this programme's start and the next programme's start. The
            // last row has no successor, so it passes null as the end.
            statusPlaying = position == listBeans.size() - 1 ? UITools.isPlayingState(listBeans.get(position).getStart_time(), null)
                    : UITools.isPlayingState(listBeans.get(position).getStart_time(), listBeans.get(position + 1).getStart_time());
        } else {
            RadioProgram.DataBean.ListBean listBean = radioList.get(position);
            Date date = new Date(Integer.parseInt(listBean.getStart_time()) * 1000L);
            String dateString = dateFormat.format(date);
            holder.tv_time.setText(dateString);
            holder.tv_show_name.setText(listBean.getRadio_program_name());

            if (position < radioList.size() - 1) {
                holder.viewLine2.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine2.setVisibility(View.GONE);
            }

            isPlaying = listBean.isPlaying();
            statusPlaying = position == radioList.size() - 1 ? UITools.isPlayingState(listBean.getStart_time(), null)
                    : UITools.isPlayingState(listBean.getStart_time(), radioList.get(position + 1).getStart_time());
        }

        // The playing flag takes priority over the computed status: a flagged row is red and shows
        // the play icon, and statuses 0 and 1 pick its label.
        if (isPlaying) {
            holder.tv_time.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_show_name.setTextColor(Color.parseColor("#DD2324"));
            holder.image_play_state.setVisibility(View.VISIBLE);

            holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
            holder.tv_butoom.setBackground(null);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_red));
            if (statusPlaying == 0) {
                if (mType == 1) {
                    holder.tv_butoom.setText("回看中");
                } else {
                    holder.tv_butoom.setText("回听中");
                }
            } else if (statusPlaying == 1) {
                holder.tv_butoom.setText("正在播放");
                // Records the row that is both flagged and live, which getRadioPosition later
                // reports.
                radioPlayPosition = position;
            }

        } else {
            holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
            holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
            holder.image_play_state.setVisibility(View.GONE);
            holder.viewCircle.setBackground(holder.itemView.getContext().getDrawable(R.drawable.tv_live2_show_circle_gray));

            // For rows that are not flagged, status 2 is greyed and given the pending label,
            // status 0 gets the replay label, and any other status is shown as live.
            if (statusPlaying == 2) {
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_show_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_butoom.setText("待播");
            } else {
                holder.tv_time.setTextColor(Color.parseColor("#000000"));
                holder.tv_show_name.setTextColor(Color.parseColor("#000000"));
                if (statusPlaying == 0) {
                    if (mType == 1) {
                        holder.tv_butoom.setText("回看");
                    } else {
                        holder.tv_butoom.setText("回听");
                    }
                } else {//直播中
                    if (playShowId == 0) {
                        holder.tv_butoom.setTextColor(Color.parseColor("#DD2324"));
                        holder.tv_butoom.setBackground(null);
                    } else {
                        holder.tv_butoom.setTextColor(Color.parseColor("#000000"));
                        holder.tv_butoom.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.tvlive2_comm_text_bg));
                    }

                    holder.tv_butoom.setText("直播中");
                }
            }
        }

        // The listener captures the position from this bind. The refusal check compares the label
        // text itself, so only rows bound with the pending label are blocked. Every other row
        // records radioPlayPosition and, when a callback is set, stores its channel or station id
        // in playShowId before handing off.
        holder.tv_butoom.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);

            if ("待播".equals(holder.tv_butoom.getText())) {
                UITools.toastShowLong(holder.itemView.getContext(), "还没到播放时间，请耐心等待");

            } else {
                radioPlayPosition = position;
                if (trProgramCallBack != null) {
                    if (mType == 1) {
                        playShowId = listBeans.get(position).getTv_id();
                        // The two callbacks take their arguments in different orders: ItemClick
                        // takes (position, url, program id, tv id, name), while RadioItemClick
                        // takes (position, url, name, program id, radio id).
                        trProgramCallBack.ItemClick(position, listBeans.get(position).getReplay_url(),
                                listBeans.get(position).getTv_program_id(), listBeans.get(position).getTv_id(),
                                listBeans.get(position).getTv_program_name());
                    } else {
                        playShowId = radioList.get(position).getRadio_id();
                        trProgramCallBack.RadioItemClick(position,
                                radioList.get(position).getReplay_url(), radioList.get(position).getRadio_program_name(),
                                radioList.get(position).getRadio_program_id(), radioList.get(position).getRadio_id());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mType == 1) {
            return listBeans.size();
        } else {
            return radioList.size();
        }

    }

    /**
     * Copies the given items into the adapter's own list and switches the mode; a null list throws
     * NullPointerException from addAll after the old items are already cleared.
     */
    public void addList(List<TvProgramData.DataBean.ListBean> list, int type) {
        listBeans.clear();
        listBeans.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Works like addList for the radio list, also storing the station icon and emptying musicList.
     */
    public void addRadioList(List<RadioProgram.DataBean.ListBean> list, int type, String icon) {
        radioList.clear();
        radioList.addAll(list);
        mType = type;
        radioIcon = icon;
        notifyDataSetChanged();

        musicList.clear();
    }

    /**
     * Returns 0 instead of -1 when no row has been recorded yet.
     */
    public int getRadioPosition() {
        if (radioPlayPosition == -1) {
            return 0;
        }
        return radioPlayPosition;
    }

    /**
     * Searches only the radio list, matching each program id by its string form; for example, id
     * 42 matches "42". Returns -1 when nothing matches, including when programId is null.
     */
    public int getPlayIndex(String programId) {
        for (int i = 0; i < radioList.size(); i++) {
            if (String.valueOf(radioList.get(i).getRadio_program_id()).equals(programId)) {
                return i;
            }
        }
        return -1;
    }

    class TvShowViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_butoom;
        private TextView tv_show_name;
        private ImageView image_play_state;
        private View viewCircle;
        private View viewLine, viewLine2;

        public TvShowViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_butoom = itemView.findViewById(R.id.tv_butoom);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            image_play_state = itemView.findViewById(R.id.image_play_state);
            viewCircle = itemView.findViewById(R.id.view_circle);

            viewLine = itemView.findViewById(R.id.view_line_show);
            viewLine2 = itemView.findViewById(R.id.view_line_show2);
        }
    }
}
