/*
 * Shows system messages in a RecyclerView, one row per item with push time, title and content, and
 * colours each row by its read status. Tapping a row sends a mark-as-read request for unread
 * items. It then opens the item's URL, either in UserCenterAdvActivity or through an implicit
 * Intent that hosts a fragment. A successful mark posts two singleton events;
 * SystemMessageFragment subscribes to the second, sets the item's status to read and rebinds that
 * row. The adapter holds the list it is given by reference, so the fragment and adapter share one
 * list after setData.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.UcmessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SystemMessageAdapter";

    private Context mContext;

    /**
     * Starts empty so a fresh adapter reports zero rows; setData replaces this reference, after
     * which addData appends to the caller's list.
     */
    private List<UcmessageListData> listData = new ArrayList<>();

    public SystemMessageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
     * show up on the next notify.
     */
    public void setData(List<UcmessageListData> listData) {
        this.listData = listData;
        this.notifyDataSetChanged();
    }

    public List<UcmessageListData> getData() {
        return listData ;
    }

    /**
     * Appends into whichever list is currently held; after setData(mDatas) this grows the
     * fragment's own list as well.
     */
    public void addData(List<UcmessageListData> listData) {
        this.listData.addAll(listData);
        this.notifyDataSetChanged();
    }

    /**
     * The only view type; getItemViewType always returns it, so every row uses the same layout and
     * holder.
     */
    private int mVideoShowType = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_system_message_item, parent, false);
        return new VideoHolderSystemMessageView(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return mVideoShowType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UcmessageListData listItem = listData.get(position);
        if (holder instanceof VideoHolderSystemMessageView) {
            ((VideoHolderSystemMessageView) holder).bind(listItem, position);
        }
    }

    /**
     * Payloads are ignored and the row is fully rebound, so notifyItemChanged redraws text,
     * colours and the click listener together.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (listData != null) {
            return listData.size();
        }
        return 0;
    }


    class VideoHolderSystemMessageView extends RecyclerView.ViewHolder {

        private TextView title, push_time, content;
        private LinearLayout llSystemMessageItem;
        VideoHolderSystemMessageView(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            push_time = itemView.findViewById(R.id.push_time);
            content = itemView.findViewById(R.id.content);
            llSystemMessageItem = itemView.findViewById(R.id.llSystemMessageItem);
        }

        /**
         * Status 1 means read: all three texts turn #999999. Any other value counts as unread:
         * title and content are black and push time is #717171. The listener is set again on every
         * bind, so it captures the item and position of the current binding.
         */
        @SuppressLint("SetTextI18n")
        void bind(UcmessageListData listItem, int position) {
            push_time.setText(listItem.getPush_time());
            title.setText(listItem.getTitle());
            content.setText(listItem.getContent());


            llSystemMessageItem.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                handleClick(listItem, position);
            });

            // Used only for the push time of unread rows.
            int titleColor = Color.parseColor("#717171");

            if (listItem.getStatus() == 1) {
                //已读消息
                int valueReaded = Color.parseColor("#999999");
                title.setTextColor(valueReaded);
                content.setTextColor(valueReaded);
                push_time.setTextColor(valueReaded);
            } else {
                //未读消息
                int valueNoready = Color.parseColor("#000000");
                title.setTextColor(valueNoready);
                content.setTextColor(valueNoready);
                push_time.setTextColor(titleColor);
            }

            TMFontUtil.getInstance().setTextStyle(mContext, title, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);

        }


        /**
         * Only status 0 triggers the server request. Navigation does not wait for that request, so
         * the page opens while the status update is still in flight.
         */
        private void handleClick(UcmessageListData listItem, int position) {

            if (listItem.getStatus() == 0) {
                //标记已读消息
                this.markReadingStatus(listItem, position);
            }

            String url = listItem.getUrl();
            // An item with a null or empty URL is only marked read; nothing opens.
            if (TextUtils.isEmpty(url)) {//链接为空 不做处理
                return;
            }

            // The "http" prefix check also covers "https". A relative path such as "/msg/1"
            // becomes BASE_URL + "/msg/1".
            if (!url.startsWith("http")) { //不是全路径 拼接域名
                url = TMServerConfig.BASE_URL + url;
            }

            // Built before the branch but started only when the URL is not handled by gotoNewJS.
            Intent intent = new Intent(mContext, UserCenterAdvActivity.class);
            intent.putExtra("launchAdvertisingLinksAndroid", url);
            intent.putExtra("launchAdvertisingTitleAndroid", "消息");
            boolean isNewJS = UrlUtil.isNewJS(url);
            if (isNewJS){
                gotoNewJS(url);
            }else{
                mContext.startActivity(intent);
            }

        }

        /**
         * Sends the stored member id and the message id as a JSON string. Errors and cancels are
         * ignored, so the item keeps status 0 and a later tap sends the request again.
         */
        private void markReadingStatus(UcmessageListData listItem, int position) {
            TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
            JsonObject jsonObjectRequest = new JsonObject();
            jsonObjectRequest.addProperty("member_id", tmUser.getMember_id());
            jsonObjectRequest.addProperty("message_id", listItem.getId());

            TMLoginedUserAjaxModelImpl.getInstance(mContext)
                    .markReadingStatus(jsonObjectRequest.toString(),
                            new RxStringCallback() {
                                @Override
                                public void onNext(Object tag, String response) {
                                    Log.d(TAG, "markReadingStatus: " + response);
                                    // ReadedEvent carries no position and is for other listeners.
                                    // ReadedEventForFragment carries the position captured at bind
                                    // time, which the fragment uses to index the list.
                                    ReadedEvent.INSTANCE.setEventType(1);
                                    EventBus.getDefault().post(ReadedEvent.INSTANCE);

                                    ReadedEventForFragment.INSTANCE.setEventType(1);
                                    ReadedEventForFragment.INSTANCE.setPosition(position);
                                    EventBus.getDefault().post(ReadedEventForFragment.INSTANCE);

                                }

                                @Override
                                public void onCancel(Object tag, Throwable e) {
                                }

                                @Override
                                public void onError(Object tag, Throwable e) {
                                }
                            });
        }

        /**
         * Starts an activity through an implicit action built as the app's package name plus
         * ".find.normal". The bundle names the fragment class in "url", puts the page URL as JSON
         * under "param", and sets "type" to 1.
         */
        private void gotoNewJS(String url){
            String currentPackageName = mContext.getPackageName();
            String topic = currentPackageName + ".find.normal";
            Intent intent = new Intent(topic);
            Bundle bundle = new Bundle();
            bundle.putString("url", "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment");
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("urlStr", url);
            // URLs containing this marker also get tmHideNavgation set to 1 in the JSON
            // parameters.
            if (url.contains("tenma02xsdwmjs_woryx")) {
                jsonObject.addProperty("tmHideNavgation",1);
            }
            bundle.putString("param", gson.toJson(jsonObject));
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

}
