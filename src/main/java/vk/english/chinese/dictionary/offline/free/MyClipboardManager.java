/*
 * Copies a string to the system clipboard as one plain-text clip labelled "text", replacing
 * whatever clip was there before.
 */
package vk.english.chinese.dictionary.offline.free;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class MyClipboardManager {

    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
