/*
 * A ListView adapter showing one row per coming day: date and weekday, the day half's weather and
 * icon, and the temperature range. The list is held as given; ids are the row positions.
 */
package com.pelnelix.ventures.tm_weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_weather.R;
import com.pelnelix.ventures.tm_weather.entity.TMWeatherEntity;

import java.util.List;

/**
 * The coming days: date and weekday, the day's weather and icon, low and high.
 */
public class TMWeatherAdapter extends BaseAdapter {

    private final Context context;
    private final List<TMWeatherEntity.DailyBean> days;

    public TMWeatherAdapter(Context context, List<TMWeatherEntity.DailyBean> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public TMWeatherEntity.DailyBean getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and all four views are set again, so nothing from its
        // old day remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.tm_weather_future_item, parent, false);
        // The low comes from the night half and the high from the day half, so "12" and "20" show
        // as "12° ~ 20°".
        TMWeatherEntity.DailyBean day = days.get(position);
        ((TextView) view.findViewById(R.id.future_date_tv)).setText(day.getDate() + " " + day.getWeek());
        ((TextView) view.findViewById(R.id.future_weather_tv)).setText(day.getDay().getWeather());
        ((TextView) view.findViewById(R.id.future_temp_tv)).setText(day.getNight().getTemplow() + "° ~ " + day.getDay().getTemphigh() + "°");
        ((ImageView) view.findViewById(R.id.future_weather_iv)).setImageResource(WeatherIcons.of(context, day.getDay().getImg()));
        return view;
    }
}
