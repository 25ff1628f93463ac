/*
 * Builds a SpannableStringBuilder from text and, when both start and end are given, colors part of
 * it with the exp_red color resource. It returns null if the context or text is null.
 */
package app.format;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import app.ui.R;

public final class HighlightFormatter {
    public SpannableStringBuilder highlight(Context context, String text, Integer start, Integer end) {
        if (context == null || text == null) {
            return null;
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            if (start != null && end != null) {
                // The span runs from start to start + end, so end acts as a length. For example,
                // start 3 and end 4 color indices 3 to 6, with index 7 excluded. If only one of
                // the two is null, the text is returned uncolored.
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.exp_red)),
                        start,
                        start + end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableStringBuilder;
        }
    }
}
