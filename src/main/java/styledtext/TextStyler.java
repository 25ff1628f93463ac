/*
 * Contract for turning styled text into spannable or plain character sequences, plus a static
 * helper that fills in the default for styleItem's boolean argument.
 */
package styledtext;

import android.text.SpannableStringBuilder;

import java.util.List;

import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle;

public interface TextStyler {

    public static final class StyleItemDefaults {
        // Applies the default value of the boolean argument when bit 4 of the mask is set
        public static CharSequence styleItem$default(TextStyler textStyler, List list, int styleValue, boolean enabled, int mask, Object marker) {
            if (marker == null) {
                // Mask value 4 marks the third argument as omitted. Mask 4 with enabled false
                // calls styleItem(list, styleValue, true), while mask 0 passes false through
                // unchanged. A non-null marker throws instead.
                if ((mask & 4) != 0) {
                    enabled = true;
                }
                return textStyler.styleItem(list, styleValue, enabled);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: styleItem");
        }
    }
    StyleProvider getStyler();

    CharSequence styleItem(List<? extends TextWithStyle> list, int styleValue, boolean enabled);

    SpannableStringBuilder toSpannable(TextWithStyle textWithStyle, int styleValue);

    CharSequence toCharSequence(TextWithStyle textWithStyle, int styleValue);
}
