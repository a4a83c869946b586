/*
 * Binds a list of AdvancedStyleData sections to three row kinds, chosen by type: weather, banner,
 * and service group. A group row holds a nested grid whose column count comes from columns and
 * whose items come from shownItems, which may cut the list short and end it with a "more" item.
 * Taps on a banner image or a grid service both go through click to the one listener, together
 * with the section's position in this list.
 */
package com.quavovik.tm_own_find.Adapter.advanced;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.server.bean.WeatherData;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sections of the advanced discover page: weather, banner, and service groups (recently used
 * among them) as grids of row_num columns. A group longer than max_row_num rows ends in a "more"
 * item (component_id "more"). Taps give the item and its section's position.
 */
public class DiscoverAdvancedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_WEATHER = 1;
    private static final int TYPE_BANNER = 2;
    /**
     * Used when row_num is 0 or negative.
     */
    private static final int DEFAULT_COLUMNS = 4;

    private final Context context;
    /**
     * The caller's list is kept as given; after changing it, the caller must notify the adapter.
     */
    private final List<AdvancedStyleData> list;
    /**
     * Null until set; taps are ignored until then.
     */
    private OnDiscoverAdvancedItemClickListener listener;

    public DiscoverAdvancedAdapter(Context context, List<AdvancedStyleData> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnDiscoverAdvancedItemClickListener(OnDiscoverAdvancedItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "weather" and "banner", "recently_used" included, is shown as a
        // group.
        String type = list.get(position).getType();
        if ("weather".equals(type)) return TYPE_WEATHER;
        if ("banner".equals(type)) return TYPE_BANNER;
        return TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_WEATHER ? R.layout.discover_advanced_item_weather
                : viewType == TYPE_BANNER ? R.layout.discover_advanced_item_banner : R.layout.discover_advanced_item_group;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdvancedStyleData styleData = list.get(position);
        switch (getItemViewType(position)) {
            case TYPE_WEATHER:
                bindWeather(holder.itemView, styleData.getWeather());
                break;
            case TYPE_BANNER:
                // The banner layout's root view must itself be a Banner for this cast to work.
                bindBanner((Banner) holder.itemView, styleData, position);
                break;
            default:
                bindGroup(holder.itemView, styleData, position);
        }
    }

    private void bindWeather(View view, WeatherData weather) {
        TextView location = view.findViewById(R.id.discover_weather_location);
        TextView now = view.findViewById(R.id.discover_weather_now);
        TextView more = view.findViewById(R.id.discover_weather_more);
        // Before weather data arrives, the row shows the loading text and clears the other two
        // lines, which a recycled view may still hold.
        if (weather == null) {
            location.setText(R.string.discover_weather_loading);
            now.setText("");
            more.setText("");
            return;
        }
        location.setText(join(weather.getCity(), weather.getDistrict()));
        now.setText(join(weather.getTemperature(), weather.getWeather()));
        more.setText(join("湿度 " + weather.getHumidity(), "空气 " + weather.getAir(), weather.getUpdate_time() + " 更新"));
    }

    /**
     * Skips null and empty parts and puts two spaces between the rest; for example, ("A", "", "B")
     * gives "A  B".
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (text.length() > 0) text.append("  ");
            text.append(part);
        }
        return text.toString();
    }

    /** Banners show once the server says so (banner_show 1). */
    private void bindBanner(Banner banner, AdvancedStyleData styleData, int position) {
        // A null data list counts as empty; items is kept for the tap listener below.
        final List<AdvancedStyleData.DataBean> items = styleData.getData() == null ? Collections.emptyList() : styleData.getData();
        boolean show = styleData.getBanner_show() == 1 && !items.isEmpty();
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
        // Releases the banner before rebinding, since a recycled row may still be running an
        // earlier section's images.
        banner.releaseBanner();
        if (!show) return;
        List<Object> images = new ArrayList<>();
        for (AdvancedStyleData.DataBean item : items) images.add(item.getXBannerUrl());
        banner.setImageLoader(new ImageLoaderInterface<ImageView>() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        }).setImages(images).setOnBannerListener(index -> click(items.get(index), position)).start();
    }

    private void bindGroup(View view, AdvancedStyleData styleData, int position) {
        if (!TextUtils.isEmpty(styleData.getBackground_color())) {
            view.setBackgroundColor(CommonUtil.transferColor(styleData.getBackground_color()));
        }
        TextView title = view.findViewById(R.id.discover_group_title);
        String titleText = styleData.getTitle_text();
        // Only a recently_used group with no title gets the default title; other untitled groups
        // hide the title.
        if (TextUtils.isEmpty(titleText) && "recently_used".equals(styleData.getType())) {
            titleText = context.getString(R.string.discover_recently_used);
        }
        title.setText(titleText);
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        RecyclerView grid = view.findViewById(R.id.discover_group_grid);
        // The nested grid doesn't scroll by itself, so scrolling stays with the outer list.
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(new GridLayoutManager(context, columns(styleData)));
        // A new ServiceAdapter is made on each bind, from the possibly shortened item list.
        grid.setAdapter(new ServiceAdapter(shownItems(styleData), position));
    }

    static int columns(AdvancedStyleData styleData) {
        // row_num is used as the number of columns per row.
        return styleData.getRow_num() > 0 ? styleData.getRow_num() : DEFAULT_COLUMNS;
    }

    /** The group's items up to max_row_num rows, the last place then taken by "more". */
    List<AdvancedStyleData.DataBean> shownItems(AdvancedStyleData styleData) {
        List<AdvancedStyleData.DataBean> data = styleData.getData() == null ? Collections.emptyList() : styleData.getData();
        // For example, max_row_num 2 and row_num 4 give room for 8 items.
        int max = styleData.getMax_row_num() * columns(styleData);
        // Returns the data as it is when there is no row limit or it all fits; with 8 items and
        // room for 8, no "more" item is added.
        if (styleData.getMax_row_num() <= 0 || data.size() <= max) {
            return data;
        }
        // Keeps max minus 1 items so "more" takes the last place; 10 items with room for 8 show 7
        // plus "more".
        List<AdvancedStyleData.DataBean> shown = new ArrayList<>(data.subList(0, max - 1));
        AdvancedStyleData.DataBean more = new AdvancedStyleData.DataBean();
        more.setComponent_id("more");
        more.setText(context.getString(R.string.discover_more));
        shown.add(more);
        return shown;
    }

    /**
     * All taps, banner or grid, reach the listener through here.
     */
    private void click(Object data, int position) {
        if (listener != null) listener.onItemClick(data, position);
    }

    /** A group's services: icon, name and tag. */
    public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<AdvancedStyleData.DataBean> items;
        private final int sectionPosition;

        public ServiceAdapter(List<AdvancedStyleData.DataBean> items, int sectionPosition) {
            this.items = items;
            this.sectionPosition = sectionPosition;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.discover_advanced_item_service, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AdvancedStyleData.DataBean item = items.get(position);
            ImageView icon = holder.itemView.findViewById(R.id.discover_service_icon);
            if (!TextUtils.isEmpty(item.getImg_src())) {
                // With no image source, no image load is made, so a recycled icon keeps whatever
                // it showed before.
                Glide.with(context).load(item.getImg_src()).placeholder(R.drawable.discover_service).into(icon);
            }
            ((TextView) holder.itemView.findViewById(R.id.discover_service_text)).setText(item.getText());
            TextView tag = holder.itemView.findViewById(R.id.discover_service_tag);
            // The tag is shown only when it has text.
            tag.setVisibility(TextUtils.isEmpty(item.getTag_text()) ? View.GONE : View.VISIBLE);
            tag.setText(item.getTag_text());
            if (!TextUtils.isEmpty(item.getTag_color())) {
                tag.setBackgroundColor(CommonUtil.transferColor(item.getTag_color()));
            }
            // Gives the group's position in the outer list, not the item's place in the grid.
            holder.itemView.setOnClickListener(v -> click(item, sectionPosition));
        }
    }
}
