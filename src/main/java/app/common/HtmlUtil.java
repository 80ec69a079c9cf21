/*
 * Parses an HTML string into styled text, treating null as empty and using the flagged parser on
 * API 24 and above and the one-argument parser below that.
 */
package app.common;

import android.os.Build;
import android.text.Html;

/**
 * HTML 文本转换
 */
public class HtmlUtil {

    /**
     * 把 HTML 解析成带样式的文本（链接为 URLSpan），null 当作空串
     */
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
