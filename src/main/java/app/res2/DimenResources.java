package app.res2;

import res2.R;

/**
 * The dimension ids the widget reads, as the resource table assigns them.
 */
public final class DimenResources {
    public static final int image_radius = R.dimen.image_radius;
}
