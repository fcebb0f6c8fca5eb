package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtil {
    /**
     * \w is ASCII only here, so a match stops at the first Chinese character: "…pwd=k7p2复制…" gives
     * "…pwd=k7p2".
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    /** The first http(s) address in the text, or "" when it holds none. */
    public static String extractUrl(String text) {
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getClipboardText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first clip item is read; coerceToText also turns non-text items into text.
        return clip.getItemAt(0).coerceToText(context).toString();
    }
}
