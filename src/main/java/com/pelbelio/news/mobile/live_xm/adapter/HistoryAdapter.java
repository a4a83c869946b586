/*
 * Lists a user's live sessions as cards with a top-rounded cover, a title, a time range and a
 * status button whose label and colours follow the session status. Tapping the button starts the
 * push flow. A session whose status is 0 is held back until its start time has passed. Camera,
 * storage and microphone permissions are then requested through RxPermissions. When they are
 * granted, a streaming activity chosen by TmDevkit's live type opens with the push URL, the live
 * id and the end time.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.History;
import com.pelbelio.news.mobile.live_xm.HwLivePushActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.SWCameraStreamingActivity;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.devkit.TmDevkit;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder>{

    private List<History> mList;
    /**
     * Host activity, used for inflating rows, showing toasts and launching the streaming screens.
     */
    private Activity activity;
    /**
     * Created once in the constructor and shared by every holder's start request.
     */
    private RxPermissions rxPermissions;
    /**
     * Glide options that round only the top corners, built once and applied to every cover.
     */
    private final RequestOptions optionsRounded;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    public HistoryAdapter(List<History> list, AppCompatActivity activity) {
        this.mList = list;
        this.activity = activity;
        rxPermissions = new RxPermissions(activity);
        RoundedCornersTransform2 transform2 = new RoundedCornersTransform2(activity, 8, RoundedCornersTransform2.CornerType.TOP);
        optionsRounded = new RequestOptions().transform(transform2);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.videoa01_history_item_layout, parent, false);
        HistoryHolder holder = new HistoryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        History item = mList.get(position);
        holder.item = item;
        String time = null;
        try {
            // Shows the full start followed by only the HH:mm of the end, which is characters 11
            // to 16 of yyyy.MM.dd HH:mm. A parse failure leaves time null and clears the text.
            time = toDateFormat.format(dateFormat.parse(item.getStart_time()))+" - "+ toDateFormat.format(dateFormat.parse(item.getEnd_time())).substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.timeTv.setText(time);
        holder.titleTv.setText(item.getTitle());
        // A missing attachment loads an empty string rather than dereferencing null.
        String url = item.getAttachment() != null ? item.getAttachment().getUrl() : "";
        Glide.with(holder.coverImg).load(url).apply(optionsRounded).into(holder.coverImg);
        int status = item.getStatus();
        //0-待直播，1-直播中，3-已断开，其他-已完成
        if (status == 0) {
            holder.statusBtn.setText("待直播");
            holder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
            holder.statusBtn.setTextColor(Color.WHITE);
        } else if (status == 1) {
            holder.statusBtn.setText("直播中");
            holder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
            holder.statusBtn.setTextColor(Color.WHITE);
        } else if (status == 3) {
            holder.statusBtn.setText("已断开");
            holder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
            holder.statusBtn.setTextColor(Color.WHITE);
        } else {
            holder.statusBtn.setText("已完成");
            holder.statusBtn.setBackgroundColor(Color.parseColor("#eaebec"));
            holder.statusBtn.setTextColor(Color.parseColor("#939495"));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        private ImageView coverImg;
        public TextView titleTv;
        private TextView timeTv;
        private Button statusBtn;
        /**
         * Item from the latest bind, read by toLive when the button is tapped.
         */
        private History item;

        HistoryHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            titleTv = itemView.findViewById(R.id.title_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            statusBtn = itemView.findViewById(R.id.status_btn);

            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    toLive();
                }
            });
        }

        /**
         * Only status 0 is checked against the start time. Any other status, including finished
         * ones, goes straight to the permission request. Example: a start time of 20:00 tapped at
         * 19:59 shows the toast and stops.
         */
        private void toLive() {
            if (item.getStatus() == 0) {
                if (!checkTime(item.getStart_time())) {
                    Toast.makeText(coverImg.getContext(), "时间未到，暂不能开始直播", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            //判断是否打开摄像头和麦克风权限
            rxPermissions.request("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // RxPermissions emits true only when all four permissions are granted,
                            // so a single refusal takes the else branch.
                            if (granted) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                // The end time is passed on as epoch milliseconds. If it fails to
                                // parse, the exception leaves this consumer and RxJava hands it to
                                // the error consumer below, which shows the permission toast.
                                long end_time = dateFormat.parse(item.getEnd_time()).getTime();
                                Intent intent;
                                // Live type 1 selects HwLivePushActivity, and any other value uses
                                // SWCameraStreamingActivity. Both receive the same three extras.
                                if (TmDevkit.getInstance().getLiveType() == 1) {
                                    intent = new Intent(activity, HwLivePushActivity.class);
                                } else {
                                    intent = new Intent(activity, SWCameraStreamingActivity.class);
                                }
                                intent.putExtra("stream_publish_url", item.getPush_url());
                                intent.putExtra("live_id", item.getId());
                                intent.putExtra("end_time", end_time);
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, "直播权限被拒绝，无法开始直播", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(activity, "直播权限被拒绝，无法开始直播", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * Returns true once the current time has reached the start. An unparseable or null start
         * returns false, so the session cannot be started early or without a valid time.
         */
        private boolean checkTime(String startTime) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dateFormat.parse(startTime);
                return System.currentTimeMillis() >= date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
