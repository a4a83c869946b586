/*
 * RecyclerView adapter over a caller-owned list of TMMemoryEntity. Each row shows the text and the
 * save time. Taps and long presses go to optional listeners, which receive the row's current
 * position. The list is kept as given, not copied, so after changing it the caller must call a
 * notify method for the rows to follow.
 */
package com.pelnelix.ventures.tm_ocr.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_ocr.R;
import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;

import java.util.List;

/**
 * The OCR history: each saved text with its date; a tap or a long press reports the row.
 */
public class TMHistoryAdapter extends RecyclerView.Adapter<TMHistoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(int position);
    }

    private final Context context;
    private final List<TMMemoryEntity> entities;
    private OnItemClickListener onItemClickListener;
    private OnLongItemClickListener onLongItemClickListener;

    public TMHistoryAdapter(Context context, List<TMMemoryEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        this.onLongItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.tm_ocr_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        TMMemoryEntity entity = entities.get(position);
        holder.content.setText(entity.getContent());
        // The millisecond time is formatted in the device's time zone as year-month-day
        // hour:minute.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", entity.getTime()));
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time, so a row moved by inserts or removals
            // reports where it is now. During a layout change it can be RecyclerView.NO_POSITION,
            // which is -1.
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onLongItemClickListener != null) onLongItemClickListener.onLongItemClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so the tap listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.history_content_tv);
            time = itemView.findViewById(R.id.history_time_tv);
        }
    }
}
