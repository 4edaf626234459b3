// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
// Observers hear when the sticker list changes (a sticker was downloaded); stickers live in the
// app's files folder tisdk/sticker.
package cn.tillusory.sdk;

import android.content.Context;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public final class TiSDK {

    private static final Observable STICKERS = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    private TiSDK() {
    }

    public static void addObserver(Observer observer) {
        STICKERS.addObserver(observer);
    }

    public static void deleteObserver(Observer observer) {
        STICKERS.deleteObserver(observer);
    }

    /** Called by TiSticker when a sticker was downloaded. */
    public static void stickersChanged() {
        STICKERS.notifyObservers(null);
    }

    public static String getStickerPath(Context context) {
        File dir = new File(context.getFilesDir(), "tisdk/sticker");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
