package kr.co.jaldelor.note.util;

import android.text.TextUtils;

public class TextSplitter {
    /**
     * Splits on LF or CRLF. Returns null when every line is empty; a null text throws.
     */
    public static String firstLine(String text) {
        String[] lines = text.split("\\r?\\n");
        for(int i=0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i])) return lines[i];
        }
        return null;
    }

    // Everything after the first non-empty line, one line per "\n".
    public static String restLines(String text) {
        String[] lines = text.split("\\r?\\n");
        // If no non-empty line is found, first stays 0. split drops trailing empty lines, and each
        // kept line gets "\n" appended: "a\n\nb" gives "\nb\n".
        int first = 0;
        for(int i = 0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i])) {
                first = i;
                break;
            }
        }
        String newText = "";
        for(int i=first+1; i < lines.length; i++) {
            newText += (lines[i] + "\n");
        }
        return newText;
    }

    /**
     * Skips empty lines and leaves a trailing space: "a\n\nb" gives "a b ".
     */
    public static String joinLines(String text) {
        String[] lines = text.split("\\r?\\n");
        String newText = "";
        for(String line : lines) {
            if (!TextUtils.isEmpty(line)) newText += (line + " ");
        }
        return newText;
    }
}
