/*
 * Shows reply and notice messages as list rows and colours each row by its status. On tap it marks
 * the message read on the server and opens the target the message names. The adapter keeps the
 * list it is given by reference, so setData shares the caller's list and getData returns that same
 * list for in-place edits. A tap runs handleClick, which may call remindReading; a successful
 * reply posts ReadedEvent and ReadedEventForFragment on the default EventBus so listeners can flip
 * the row. Only type 1 messages navigate, driven by the JSON in android_info.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.PcUserCollectionWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses one row layout and one view type, and every bind redraws the whole row.
 */
class SelfMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SelfMessageAdapter";
    /**
     * Starts empty so getItemCount is 0 before setData; setData then replaces it with the caller's
     * own list, and addData appends into whichever list is current.
     */
    private List<SelfMessageData> listData = new ArrayList<SelfMessageData>();
    /**
     * Supplies strings, fonts, the stored user, the server model and the context for
     * startActivity; the fragment passes its activity.
     */
    private Context mContext;

    public SelfMessageAdapter(Context context){
        mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, then redraws every row, so later changes the caller
     * makes to that list show on the next notify.
     */
    public void setData(List<SelfMessageData> data) {
        listData = data;
        notifyDataSetChanged();
    }

    public List<SelfMessageData> getData(){
        return listData;
    }

    /**
     * Appends into the current list, which after setData is the caller's own list object.
     */
    public void addData(List<SelfMessageData> data) {
        listData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // attachToRoot is false so the row gets the parent's layout params without being added
        // yet.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_self_message_item, viewGroup, false);
        return new VideoHolderSelfMessageView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder is always VideoHolderSelfMessageView, since onCreateViewHolder creates only
        // that kind.
        final SelfMessageData results = listData.get(position);
        if (viewHolder instanceof VideoHolderSelfMessageView) {
            ((VideoHolderSelfMessageView) viewHolder).bind(results, position);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so partial updates such as notifyItemChanged from setReadedEvent
        // do a full rebind.
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setData.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public int getItemViewType(int position){
       return 0;
    }

    /**
     * Caches the row's views once, so bind only sets text, colours and the click listener.
     */
    class VideoHolderSelfMessageView extends RecyclerView.ViewHolder{
        private LinearLayout llSelfMessageItem;
        private TextView tvReplierName, tvReplierTime, tvReplyContent, tvResourceComment,
                sourceDescTv,replyDescTv;

        VideoHolderSelfMessageView(View view) {
            super(view);
            tvReplierName = (TextView)view.findViewById(R.id.tvReplierName);
            tvReplierTime = (TextView)view.findViewById(R.id.tvReplierTime);
            tvReplyContent = (TextView)view.findViewById(R.id.tvReplierContent);
            tvResourceComment = (TextView)view.findViewById(R.id.tvSourceCommentContent);
            llSelfMessageItem = (LinearLayout)view.findViewById(R.id.llSelfMessageItem);
            sourceDescTv = (TextView) view.findViewById(R.id.tv_source_desc);
            replyDescTv = (TextView) view.findViewById(R.id.tvReplyDesc);
        }

        @SuppressLint("SetTextI18n")
        void bind(final SelfMessageData results, final int position) {
            // The listener captures this bind's message and position, and rebinding replaces it,
            // so a recycled row never acts on its old message.
            llSelfMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    handleClick(results, position);
                }
            });
            // Colour for the secondary fields of rows whose status is not 1.
            int readedColor = Color.parseColor("#717171");

            // Status 1 is what setReadedEvent writes after a mark succeeds. Such rows get one
            // colour on all six views. Other statuses get one colour for name and body and a
            // second for time, source and labels.
            if (results.getStatus() == 1) {
                int unReadColor  = Color.parseColor("#999999");
                tvReplierName.setTextColor(unReadColor);
                tvReplyContent.setTextColor(unReadColor);
                tvReplierTime.setTextColor(unReadColor);
                tvResourceComment.setTextColor(unReadColor);
                sourceDescTv.setTextColor(unReadColor);
                replyDescTv.setTextColor(unReadColor);

            } else {
                int readedColor2 = Color.parseColor("#000000");
                tvReplierName.setTextColor(readedColor2);
                tvReplyContent.setTextColor(readedColor2);
                tvReplierTime.setTextColor(readedColor);
                tvResourceComment.setTextColor(readedColor);
                sourceDescTv.setTextColor(readedColor);
                replyDescTv.setTextColor(readedColor);
            }

            // Names longer than 14 characters are cut by getClearLength.
            tvReplierName.setText(getClearLength(results.getReplier(), 14));
            tvReplierTime.setText(results.getFrom_now_time());
            tvReplyContent.setText(results.getBody());
            TMFontUtil.getInstance().setTextStyle(mContext ,tvReplierName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            TMFontUtil.getInstance().setTextStyle( mContext,tvReplyContent, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            // Type 1 rows quote the user's own comment under the type-1 labels; every other type
            // shows the title under the type-2 labels.
            if (results.getType() == 1) {
                sourceDescTv.setText(mContext.getString(R.string.source_desc));
                replyDescTv.setText(mContext.getString(R.string.replied_you));
                tvResourceComment.setText(results.getMy_comments());
            } else {
                sourceDescTv.setText(mContext.getString(R.string.source_desc_type2));
                replyDescTv.setText(mContext.getString(R.string.replied_you_type2));
                tvResourceComment.setText(results.getTitle());
            }
        }

    }


    /**
     * Only status 0 is marked, so a tap on a status 1 row sends nothing. remindReading is
     * asynchronous, so the new screen may open before the server replies.
     */
    private void handleClick(SelfMessageData results, int position) {
        if (results.getStatus() == 0) {
            remindReading(results, position); //标记已读
        }
        // Only type 1 messages navigate; other types are just marked.
        if (results.getType() == 1) {
            String android_info = results.getAndroid_info();
            if (TextUtils.isEmpty(android_info)){
                return;
            }

            try {
                JsonObject jsonObject = GsonUtil.gson.fromJson(android_info, JsonObject.class);
                // All three keys must be present. wwwFolder is read later without a check, so if
                // it is missing the read throws and lands in the catch below.
                if (jsonObject != null && jsonObject.has("native") && jsonObject.has("src")
                        && jsonObject.has("paramStr")) {

                    // When native is true and src is non-empty, opens the class named by the
                    // trimmed src and passes the paramStr object, re-serialised, as a JSON string
                    // extra.
                    if (jsonObject.get("native").getAsBoolean() && !"".equals(jsonObject.get("src").getAsString())) {
                        String classPathName = jsonObject.get("src").getAsString();

                        Class jumpClass = null;
                        try {
                            jumpClass = Class.forName(classPathName.trim());
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        Intent nativeIntent = new Intent(mContext, jumpClass);
                        nativeIntent.putExtra("paramStr", GsonUtil.gson.toJson(jsonObject.get("paramStr").getAsJsonObject()));
                        mContext.startActivity(nativeIntent);
                    }

                    // When native is false and src is non-empty, opens the web screen; the two
                    // native checks exclude each other, so at most one screen starts.
                    if (!jsonObject.get("native").getAsBoolean() && !"".equals(jsonObject.get("src").getAsString())) {
                        Intent webIntent = new Intent();
                        if (jsonObject.get("src").getAsString().startsWith("http")) {
                            webIntent.putExtra("paramStr", jsonObject.get("src").getAsString());
                        } else {
                            webIntent.putExtra("paramStr", "file:///android_asset/pages/" + jsonObject.get("wwwFolder").getAsString() + jsonObject.get("src").getAsString());

                        }
                        webIntent.setClass(mContext, PcUserCollectionWebActivity.class);
                        mContext.startActivity(webIntent);
                    }
                }

            } catch (Exception e) {
                // Any parse, missing-key or type error is printed and the tap does nothing more;
                // the mark request was already sent.
                e.printStackTrace();

            }

        }


    }

    /**
     * Truncates to length characters plus an ellipsis. A 20-character name with length 14 becomes
     * its first 14 characters followed by three dots, 17 in all; shorter text comes back
     * unchanged.
     */
    private String getClearLength(String text, int length) {
        if (text.length() > length) {
            return text.substring(0, length) + "...";
        }

        return text;
    }

    /**
     * Sends the member and message ids as a JSON string. position is the one captured at bind
     * time, and the fragment uses it to update that row.
     */
    private void remindReading(SelfMessageData data, final int position){
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        JsonObject param = new JsonObject();
        // Both ids go out as JSON numbers through Integer.valueOf.
        param.addProperty("member_id", Integer.valueOf(tmUser.getMember_id()));
        param.addProperty("message_id", Integer.valueOf(data.getId()));

        TMLoginedUserAjaxModelImpl.getInstance(mContext).remindReading(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag,String data) {
                Log.d(TAG, "remindReadiuserng: " + data);
                // The same INSTANCE objects are reused and their fields are set just before each
                // post, so subscribers must read them during delivery.
                ReadedEvent readedEvent = ReadedEvent.INSTANCE;
                readedEvent.setEventType(0);
                EventBus.getDefault().post(readedEvent);
                ReadedEventForFragment readedEventForFragment = ReadedEventForFragment.INSTANCE;
                readedEventForFragment.setEventType(0);
                readedEventForFragment.setPosition(position);
                EventBus.getDefault().post(readedEventForFragment);

            }

            // Failure and cancellation are not reported, so the row keeps status 0 and a later tap
            // sends the mark again.
            @Override
            public void onError(Object tag,Throwable e) {

            }

            @Override
            public void onCancel(Object tag,Throwable e) {

            }


        });
    }
}
