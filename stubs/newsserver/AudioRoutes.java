/*
 * Appends the audio tracks to videos each time it registers, and serves a copied album head with
 * built image and share links.
 */
package newsserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * The audio part of the video and live module (live_xm network.Api): albums' (themes') heads; the
 * albums' tracks are videos of type 2 (audio) in the store's videos, listed by VideoRoutes
 * (listsFront, getVideoDetail).
 */
class AudioRoutes {

    static void register(NewsServer server) {
        Store store = server.store();
        store.list("videos").addAll(store.list("audio_tracks"));

        server.route("/api/video/themeInfoFront", r -> {
            JsonObject album = LiveRoutes.find(store.list("audio_albums"), "theme_id", r.intParam("theme_id", 0));
            if (album == null) return Routes.ok(JsonNull.INSTANCE);
            JsonObject head = album.deepCopy();
            Routes.absolute(head, "theme_img", r);
            head.addProperty("share_url", "http://" + r.headers.get("host") + "/files/video/share.html?theme_id=" + album.get("theme_id").getAsInt());
            return Routes.ok(head);
        });
    }
}
