/*
 * Drives a single-selection text menu. resetData replaces the labels and resets the selection to
 * the first row. Binding paints the selected row in the theme colour on a tinted layered
 * background and every other row in dark grey. A click on another row refreshes the old and new
 * rows and reports the change to the listener. The selected index lives in the adapter and every
 * ViewHolder's click handler reads it.
 */
package com.pelnelix.ventures.tm_discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private List<String> _datas = new ArrayList<>();
    private OnMenuSelectedChangeListener _onMenuSelectedChangeListener;
    private int _selectedPosition;
    private int themeColor;//主题色

    /**
     * Layered background that whichever row is selected uses. It stays null when the drawable is
     * not a LayerDrawable, which leaves the selected row with no background.
     */
    private LayerDrawable bg;

    public MenuAdapter(Context context) {
        super();
        themeColor = ServerConfig.getThemeColor(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.tm_discover_menu_bg);
        if (drawable instanceof LayerDrawable) {
            bg = (LayerDrawable) drawable;
            // Only the bottom layer is tinted with the theme colour; the other layers keep their
            // drawable colours.
            bg.getDrawable(0).setTint(themeColor);
        }
    }

    public void resetData(List<String> data) {
        _datas.clear();
        if (null != data && !data.isEmpty()) {
            _datas.addAll(data);
        }
        // The reset always reports old and new index 0, even when the new list is empty.
        _selectedPosition = 0;
        if (null != _onMenuSelectedChangeListener) {
            _onMenuSelectedChangeListener.onMenuSelectedChange(0, 0);
        }
    }

    public void setOnMenuSelectedChangeListener(OnMenuSelectedChangeListener onMenuSelectedChangeListener) {
        _onMenuSelectedChangeListener = onMenuSelectedChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_discover_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is stored on the holder so that its click handler, created once in the
        // constructor, can compare it with the current selection.
        holder._position = holder.getAdapterPosition();
        if (holder._position == _selectedPosition) {
            holder._tvMenu.setTextColor(themeColor);
            holder.itemView.setBackground(bg);
        } else {
            holder._tvMenu.setTextColor(Color.rgb(51, 51, 51));
            holder.itemView.setBackground(null);
        }

        String text = _datas.get(position);
        holder._tvMenu.setText(text);
    }

    @Override
    public int getItemCount() {
        return _datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private int _position;
        private TextView _tvMenu;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            _tvMenu = (TextView) itemView;
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (_position == _selectedPosition) {
                    return;
                }
                // Both rows are refreshed so the old one loses the highlight and the new one gains
                // it; for example, moving from 2 to 5 rebinds rows 2 and 5.
                notifyItemChanged(_selectedPosition);
                notifyItemChanged(_position);
                if (null != _onMenuSelectedChangeListener) {
                    // The selection index only moves inside this null check. With no listener
                    // registered, a click refreshes the rows but the old highlight stays.
                    int temp = _selectedPosition;
                    _selectedPosition = _position;
                    _onMenuSelectedChangeListener.onMenuSelectedChange(temp, _position);
                }
            });
        }
    }

    public interface OnMenuSelectedChangeListener {
        /**
         * 选中项改变
         *
         * @param oldPosition 原选中项下标
         * @param newPosition 新选中项下标
         */
        void onMenuSelectedChange(int oldPosition, int newPosition);
    }
}
