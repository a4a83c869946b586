/*
 * Builds one bottom-sheet dialog in the constructor and reuses it for every show and dismiss. Each
 * of the three choices goes through pick, which logs the tap, closes the sheet and then calls the
 * matching listener method. Cancel logs the tap and closes the sheet, nothing more.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelbelio.news.mobile.live_xm.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

/**
 * The sheet that asks where a post's picture or video comes from: the camera, the photos, the
 * videos (or cancel).
 */
public class SelectPhotoBottom {

    public interface OnSelectedListener {
        void onTakePhoto();

        void onPickPhoto();

        void onPickVideo();
    }

    private final BottomSheetDialog dialog;
    private OnSelectedListener listener;

    public SelectPhotoBottom(Context context) {
        dialog = new BottomSheetDialog(context);
        // Inflated with no parent, so layout_ attributes on the layout's root element are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.live_xm_select_photo_bottom, null);
        view.findViewById(R.id.take_photo).setOnClickListener(v -> pick(v, 0));
        view.findViewById(R.id.pick_photo).setOnClickListener(v -> pick(v, 1));
        view.findViewById(R.id.pick_video).setOnClickListener(v -> pick(v, 2));
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dialog.dismiss();
        });
        dialog.setContentView(view);
    }

    /**
     * 0 takes a photo, 1 picks a photo and any other value picks a video. The sheet closes even
     * when no listener is set.
     */
    private void pick(View v, int which) {
        AutoTrackerAgent.onViewClick(v);
        dialog.dismiss();
        if (listener == null) {
            return;
        }
        if (which == 0) {
            listener.onTakePhoto();
        } else if (which == 1) {
            listener.onPickPhoto();
        } else {
            listener.onPickVideo();
        }
    }

    public void setOnSelectListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
