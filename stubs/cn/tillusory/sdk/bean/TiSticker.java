// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
// The stickers offered are listed in the JSON file named by the system property
// "tisdk.stickers" ([{"name": ..., "url": <zip to download>, "thumb": <image>}]); a sticker is
// downloaded once its folder (the zip's content) is in TiSDK.getStickerPath.
package cn.tillusory.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.tillusory.sdk.TiSDK;

public class TiSticker {

    public static final TiSticker NO_STICKER = new TiSticker("", "", "", true);

    private final String name;
    private final String url;
    private final String thumb;
    private boolean downloaded;

    private TiSticker(String name, String url, String thumb, boolean downloaded) {
        this.name = name;
        this.url = url;
        this.thumb = thumb;
        this.downloaded = downloaded;
    }

    public static List<TiSticker> getAllStickers(Context context) {
        List<TiSticker> stickers = new ArrayList<>();
        String path = System.getProperty("tisdk.stickers");
        if (TextUtils.isEmpty(path)) {
            return stickers;
        }
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject sticker = list.getJSONObject(i);
                String name = sticker.getString("name");
                stickers.add(new TiSticker(name, sticker.optString("url"), sticker.optString("thumb"),
                        new File(TiSDK.getStickerPath(context), name).isDirectory()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("tisdk.stickers: " + path, e);
        }
        return stickers;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Tells the SDK's observers that this sticker is now on the device. */
    public void stickerDownload(Context context) {
        TiSDK.stickersChanged();
    }
}
