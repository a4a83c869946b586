package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.DisplayUtil;
import com.pelnelix.ventures.usercenter.utils.GlideRoundTransform;
import com.pelnelix.ventures.usercenter.utils.SpaceItemDecoration;
import com.pelnelix.ventures.usercenter.widget.MaxRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewFunctionAdapter extends RecyclerView.Adapter<NewFunctionAdapter.FunctionViewHolder> {

    private static final String TAG = "NewFunctionAdapter";

    private final Context context;

    private final List<NewFunctionBean> data;

    private UserCenterStyleBaseFragment userCenterStyleBaseFragment;

    public static final int STYLE_TYPE_1 = 1;

    public static final int STYLE_TYPE_2 = 2;

    public static final int STYLE_TYPE_3 = 3;

    private final int styleType;

    public NewFunctionAdapter(Context context, UserCenterStyleBaseFragment userCenterStyleBaseFragment, List<NewFunctionBean> data, int styleType) {
        this.context = context;
        this.data = data;
        this.styleType = styleType;
        this.userCenterStyleBaseFragment = userCenterStyleBaseFragment;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu, parent, false);
        return new FunctionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        MaxRecyclerView functionRv = holder.itemView.findViewById(R.id.function_rv);
        Banner functionBanner = holder.itemView.findViewById(R.id.function_banner);
        TextView functionTitleTv = holder.itemView.findViewById(R.id.function_title_tv);

        functionRv.setVisibility(View.GONE);
        functionBanner.setVisibility(View.GONE);
        functionTitleTv.setVisibility(View.GONE);

        NewFunctionBean newFunctionBean = data.get(position);
        if (!TextUtils.isEmpty(newFunctionBean.getTitle())) {
            functionTitleTv.setText(newFunctionBean.getTitle());
            functionTitleTv.setVisibility(View.VISIBLE);
        }

        // 功能样式1的时候，item样式使用不同的
        if (newFunctionBean.getType().equals("banner")) {
            functionBanner.setVisibility(View.VISIBLE);
            requestAdvList(context, functionBanner);
        } else {
            functionRv.setVisibility(View.VISIBLE);
            int childStyle = 0;

            if (newFunctionBean.getType().equals("long_banner"))
                childStyle = 31;
            else if (newFunctionBean.getType().equals("short_banner"))
                childStyle = 41;
            else if (newFunctionBean.getType().equals("grid") && styleType == STYLE_TYPE_1)
                childStyle = 21;
            else if (newFunctionBean.getType().equals("menu") && styleType == STYLE_TYPE_1)
                childStyle = 11;


            List<NewFunctionBean.DataBean> childData = newFunctionBean.getData() == null ?
                    new ArrayList<>() : newFunctionBean.getData();
            Iterator<NewFunctionBean.DataBean> iterator = childData.listIterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isShow()){
                    iterator.remove();
                }
            }
            NewFunctionChildAdapter childAdapter = new NewFunctionChildAdapter(context, userCenterStyleBaseFragment, childData, childStyle);
            functionRv.setLayoutManager(new LinearLayoutManager(context));


            if (childStyle == 41) {
                if (functionRv.getItemDecorationCount() <= 0)
                    functionRv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(context, 10), 1));
                functionRv.setLayoutManager(new GridLayoutManager(context, 2));
            } else if (childStyle == 31) {
                if (functionRv.getItemDecorationCount() <= 0)
                    functionRv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(context, 10), 0));
            } else if (childStyle == 21) {
                functionRv.setLayoutManager(new GridLayoutManager(context, 4));
            }

            functionRv.setNestedScrollingEnabled(false);
            functionRv.setAdapter(childAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class FunctionViewHolder extends RecyclerView.ViewHolder {

        public FunctionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void requestAdvList(Context context, Banner bannerHomeTop) {
        TMUserAjaxModelImpl.getInstance(context).getAdvList(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String string) {
                Log.d(TAG, "onNext: " + string);
                JsonObject canBuJsonObject = new Gson().fromJson(string, JsonObject.class);
                if (canBuJsonObject != null && canBuJsonObject.has("data")) {
                    JsonArray dataListJsonArray = canBuJsonObject.get("data").getAsJsonArray();
                    List<ImageItem> imageItems = new ArrayList<>();
                    List<String> tmPicList = new ArrayList<>();
                    tmPicList.clear();
                    for (int i = 0; i < dataListJsonArray.size(); i++) {
                        JsonObject imgItem = dataListJsonArray.get(i).getAsJsonObject();
                        ImageItem item = new Gson().fromJson(imgItem, ImageItem.class);
                        imageItems.add(item);
                        tmPicList.add(item.image);
                    }
                    bannerHomeTop.setImageLoader(new ImageLoaderInterface() {
                        @Override
                        public void displayImage(Context context, Object path, View imageView) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(R.drawable.banner)
                                    .error(R.drawable.banner)
                                    .transform(new GlideRoundTransform(context, 10));
                            ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
                            if (path instanceof Integer) {
                                Glide.with(context).load((Integer) path).apply(requestOptions).into((ImageView) imageView);
                            } else {
                                Glide.with(context).load((String) path).apply(requestOptions).into((ImageView) imageView);
                            }
                        }

                        @Override
                        public View createImageView(Context context) {
                            return null;
                        }
                    });
                    bannerHomeTop.setImages(tmPicList);
                    bannerHomeTop.setOnBannerListener(position -> bannerClick(context, imageItems.get(position)));
                    bannerHomeTop.start();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    private void bannerClick(Context context, ImageItem item) {
        if (item.form == 0 && item.url != null && item.url.startsWith("http")) {
            Intent intent = new Intent(context, UserCenterAdvActivity.class);
            intent.putExtra("launchAdvertisingLinksAndroid", item.url);
            intent.putExtra("launchAdvertisingTitleAndroid", " ");
            String isNewJS = getValueByName(item.url, "isNewJS");
            String isnewjs = getValueByName(item.url, "isnewjs");
            if ("1".equals(isNewJS) || "1".equals(isnewjs)) {
                gotoNewJS(context, item.url);
            } else {
                context.startActivity(intent);
            }
        } else if (item.form == 1) {
            String str = context.getPackageName() + ".find.normal";
            Intent intent = new Intent(str);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("model_name", "");
            bundle.putString("url", item.android_info);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    //获取指定参数对应的值
    public static String getValueByName(String url, String name) {
        // 每个键值为一组
        String params = url.substring(url.indexOf("?") + 1);
        String[] paramsTwo = params.split("&");
        for (String param : paramsTwo) {
            if (param.contains(name)) {
                String replace = param.replace(name + "=", "");
                return replace;
            }
        }
        return "";
    }

    private void gotoNewJS(Context context, String url) {
        String str = context.getPackageName() + ".find.normal";
        Intent intent = new Intent(str);
        Bundle bundle = new Bundle();
        bundle.putString("url", "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment");
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("urlStr", url);
        if (url.contains("tenma02xsdwmjs_woryx")) {
            jsonObject.addProperty("tmHideNavgation", 1);
        }
        bundle.putString("param", gson.toJson(jsonObject));
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private class ImageItem {
        int id;
        String image;
        int status;
        int sort;
        String url;
        int form;
        int unitId;
        int unitName;
        boolean isLoginSkip;
        String iosInfo;
        String android_info;

        String print() {
            String idStr = "id " + id + "  ";
            String imageStr = "image " + image + "  ";
            String urlStr = "url" + url + " ";
            return idStr + imageStr + urlStr;
        }
    }
}
