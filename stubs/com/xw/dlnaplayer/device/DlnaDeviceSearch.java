package com.xw.dlnaplayer.device;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DLNA renderers (TVs, boxes) on the local network and their search: there are
 * none here, so a search ends, after its wait, having found none.
 */
public class DlnaDeviceSearch {
    /** A renderer found on the network: its name and control address. */
    public static class Device {
        public final String name;
        public final String location;

        public Device(String name, String location) {
            this.name = name;
            this.location = location;
        }
    }

    public interface Callback {
        void onSearchEnd(List<Device> devices);
    }

    private static final long SEARCH_MILLIS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void search(Callback callback) {
        handler.postDelayed(() -> callback.onSearchEnd(new ArrayList<>()), SEARCH_MILLIS);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Hands the address to the renderer to play; no renderer answers here. */
    public boolean play(Device device, String url) {
        return false;
    }
}
