/*
 * A RecyclerView adapter showing one row per coming hour: time, temperature and an icon found by
 * weather code. The list is held as given and read on every bind.
 */
package com.pelnelix.ventures.tm_weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_weather.R;
import com.pelnelix.ventures.tm_weather.entity.TMWeatherEntity;

import java.util.List;

/**
 * The coming hours, side by side: time, icon and temperature.
 */
public class TM24WeatherAdapter extends RecyclerView.Adapter<TM24WeatherAdapter.Holder> {

    private final Context context;
    private final List<TMWeatherEntity.HourlyBean> hours;

    public TM24WeatherAdapter(Context context, List<TMWeatherEntity.HourlyBean> hours) {
        this.context = context;
        this.hours = hours;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.tm_weather_hour_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TMWeatherEntity.HourlyBean hour = hours.get(position);
        holder.time.setText(hour.getTime());
        // The temperature string gets a degree sign, so "23" shows as "23°".
        holder.temp.setText(hour.getTemp() + "°");
        // The hour's img code becomes a mipmap id through WeatherIcons; a code without a matching
        // image gives 0.
        holder.icon.setImageResource(WeatherIcons.of(context, hour.getImg()));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    /**
     * Views are looked up once per created holder and reused on every later bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView temp;
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.hour_time_tv);
            temp = itemView.findViewById(R.id.hour_temp_tv);
            icon = itemView.findViewById(R.id.hour_weather_iv);
        }
    }
}
