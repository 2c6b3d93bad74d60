/*
 * Turns chat text into a SpannableString in which each bracketed token such as "[smile]" that maps
 * to an icon path is drawn as a centered bitmap. It also classifies text as words only, emoji
 * only, or mixed. Icons come from EmojiMananger and are scaled to a size derived from 16sp,
 * enlarged when the whole message is one short bracketed token.
 */
package me.ele.im.base.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonConverter {
    public static SpannableString getSpannableString(Context context, String content, Map<String, String> result) {

        SpannableString spannableString = new SpannableString(content);
        if (result == null || result.size() == 0) {
            return spannableString;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE; the regex matches "[" followed by one or more
        // characters other than "]", then "]".
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", 2);
        float scale = getScale(content);
        int textSize = EmoticonConverter.sp2px(context, 16, scale);

        dealPattern(context, spannableString, p, 0, result, textSize);

        return spannableString;
    }

    /**
     * Example: "[ok]" has length 4 and starts and ends with a bracket, so icons get 1.5x;
     * "[smile]" (length 7) or "hi [ok]" stay at 1.0.
     */
    private static float getScale(String content) {
        if (TextUtils.isEmpty(content)) {
            return 1.0f;
        }

        if ((content.startsWith("[") && content.endsWith("]")) && content.length() < 6) {
            return 1.5f;
        } else {
            return 1.0f;
        }
    }

    /**
     * Each call places at most one span. A new matcher rescans from the beginning, skips matches
     * before start, and spans the first match whose key maps to a non-empty value. It then
     * recurses from that match's end and breaks. Keys without a value are passed over. Any
     * exception stops processing but keeps the spans placed so far.
     */
    private static void dealPattern(Context context, SpannableString spannableString, Pattern patten, int start, Map<String, String> result, int textSize) {
        try {
            Matcher matcher = patten.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                if (matcher.start() < start) {
                    continue;
                }
                String value = "";

                if (result.get(key) != null) {
                    value = result.get(key);
                }

                if (!TextUtils.isEmpty(value)) {
                    Bitmap bitmap = getBotMapInfo(value);
                    bitmap = Bitmap.createScaledBitmap(bitmap, textSize, textSize, true);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(bitmap);
                    // key.length() equals matcher.end() minus matcher.start(), so end is the match
                    // end.
                    int end = matcher.start() + key.length();
                    spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A match that ends at the last character leaves nothing after it to scan.
                    if (end < spannableString.length()) {
                        dealPattern(context, spannableString, patten, end, result, textSize);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBotMapInfo(String key) {
        return EmojiMananger.INT().getBitmap(key);
    }

    /**
     * Example at density 2 and font scale 1: 16sp is 32px, times density gives 64, plus 20 gives
     * 84, and scale 1.5 gives 126 pixels.
     */
    public static int sp2px(Context context, int sp, float scale) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, context.getResources().getDisplayMetrics()) * fontScale + 20.0f) * scale);
    }

    /**
     * Counts the characters covered by bracket tokens, whether or not they are known emoji.
     * Example: "[a]hi" covers 3 of 5 characters, giving "mix"; "[a][b]" covers all 6, giving
     * "Emoji"; empty text returns "".
     */
    public static String getTextEmojiType(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String currentType = "";
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", 2);
        int emojiCount = 0;
        Matcher matcher = p.matcher(text);
        while (matcher.find()) {
            emojiCount += matcher.end() - matcher.start();
        }
        if (emojiCount == 0) {
            currentType = "word";
        } else if (emojiCount >= text.length()) {
            currentType = "Emoji";
        } else {
            currentType = "mix";
        }
        return currentType;
    }
}
