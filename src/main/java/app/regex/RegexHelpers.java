/*
 * Kotlin-style helpers that wrap a full-input regex match and turn a group's start and end into an
 * integer range.
 */
package app.regex;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class RegexHelpers {
    public static final MatchResultWrapper matchEntire(Matcher matcher, CharSequence charSequence) {
        return wrapMatcher(matcher, charSequence);
    }

    public static final IntRange groupRange(MatchResult matchResult, int i) {
        return rangeOf(matchResult, i);
    }

    // Null when the whole input does not match
    private static final MatchResultWrapper wrapMatcher(Matcher matcher, CharSequence charSequence) {
        // matches() needs the entire region to match, not a substring.
        return matcher.matches() ? new ExoVideoPlayer(matcher, charSequence) : null;
    }

    // Range of the group, end exclusive
    private static final IntRange rangeOf(MatchResult matchResult, int i) {
        // Start 2, end 5 gives 2..4; an unmatched group reports -1 for both, giving an empty
        // range.
        return RangesKt.until(matchResult.start(i), matchResult.end(i));
    }
}
