/*
 * Maps each tracking event to a fixed integer returned by getNumber. Content, preroll and postroll
 * each use seven consecutive numbers (play, 25, 50, 75, 90, 100, buffer), so matching events
 * differ by 7: VIDEO_CONTENT_50 is 13, VIDEO_PREROLL_50 is 20 and VIDEO_POSTROLL_50 is 27.
 */
package se.brinevo.lib.tracking.reynolds;

public enum ReynoldsEvent {

    TOTAL_ENGAGED_TIME(7),
    VIDEO_STARTS(8),
    VIDEO_PLAY_TIME(10),
    VIDEO_CONTENT_PLAY(11),
    VIDEO_CONTENT_25(12),
    VIDEO_CONTENT_50(13),
    VIDEO_CONTENT_75(14),
    VIDEO_CONTENT_90(15),
    VIDEO_CONTENT_100(16),
    VIDEO_CONTENT_BUFFER(17),
    VIDEO_PREROLL_PLAY(18),
    VIDEO_PREROLL_25(19),
    VIDEO_PREROLL_50(20),
    VIDEO_PREROLL_75(21),
    VIDEO_PREROLL_90(22),
    VIDEO_PREROLL_100(23),
    VIDEO_PREROLL_BUFFER(24),
    VIDEO_POSTROLL_PLAY(25),
    VIDEO_POSTROLL_25(26),
    VIDEO_POSTROLL_50(27),
    VIDEO_POSTROLL_75(28),
    VIDEO_POSTROLL_90(29),
    VIDEO_POSTROLL_100(30),
    VIDEO_POSTROLL_BUFFER(31),
    SLIDESHOW(37),
    VIEW_PAGEVIEW_SLIDESHOW(38),
    VIEW_PAGEVIEW(42);

    private final int number;

    ReynoldsEvent(final int number) {
        this.number = number;
    }

    public final int getNumber() {
        return this.number;
    }
}
