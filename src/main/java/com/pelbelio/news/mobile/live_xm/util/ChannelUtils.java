/*
 * Stores two JSON strings per kind in one private preferences file: all_<type> holds the full
 * VideoCategory list, and my_<type> holds just the chosen plate ids in order. getChannelWarp joins
 * them: each saved id is looked up among all channels, and the rest go to otherChannel.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a kind ("live", ...): all the server offers, and the member's own choice and
 * order of them, kept on the device.
 */
public class ChannelUtils {

    private static final String SP_NAME = "tm_biz_live_channels";

    /** The member's channels (in their order) and the others. */
    public static class ChannelWarp {
        public List<VideoCategory> myChannel = new ArrayList<>();
        public List<VideoCategory> otherChannel = new ArrayList<>();
    }

    public static void saveAllChannel(Context context, List<VideoCategory> list, String type) {
        prefs(context).edit().putString("all_" + type, new Gson().toJson(list)).apply();
    }

    /** Keeps the member's channels, in this order. */
    public static void saveMyChannel(Context context, List<VideoCategory> list, String type) {
        List<Integer> ids = new ArrayList<>();
        for (VideoCategory category : list) {
            ids.add(category.getPlate_id());
        }
        // Only ids are kept, so the names come from the full list when the choice is read.
        prefs(context).edit().putString("my_" + type, new Gson().toJson(ids)).apply();
    }

    /**
     * The member's channels among all (the list given, else the kept one): those chosen, in their
     * order, or all when none are chosen yet; and the rest.
     */
    public static ChannelWarp getChannelWarp(Context context, String type, List<VideoCategory> list) {
        Gson gson = new Gson();
        List<VideoCategory> all = list;
        if (all == null) {
            // When nothing is saved it reads as "[]", an empty list, so both results stay empty.
            all = gson.fromJson(prefs(context).getString("all_" + type, "[]"), new TypeToken<List<VideoCategory>>() {
            }.getType());
        }
        // The default "null" parses to null, which tells a never-made choice apart from an empty
        // one: null makes every channel mine, while a saved [] makes none mine and all of them
        // others.
        List<Integer> mine = gson.fromJson(prefs(context).getString("my_" + type, "null"), new TypeToken<List<Integer>>() {
        }.getType());
        ChannelWarp warp = new ChannelWarp();
        if (mine == null) {
            warp.myChannel.addAll(all);
            return warp;
        }
        // Looping over the saved ids keeps the member's order, and an id whose plate is gone adds
        // nothing. Saved [5, 2] with all [2, 3, 5] gives mine [5, 2] and others [3].
        for (Integer id : mine) {
            for (VideoCategory category : all) {
                if (category.getPlate_id() == id) {
                    warp.myChannel.add(category);
                }
            }
        }
        for (VideoCategory category : all) {
            // VideoCategory has no equals, so contains compares instances; this works because
            // myChannel was filled with objects taken from all.
            if (!warp.myChannel.contains(category)) {
                warp.otherChannel.add(category);
            }
        }
        return warp;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
