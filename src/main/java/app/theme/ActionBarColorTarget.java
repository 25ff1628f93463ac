/*
 * Three-method contract: apply an ActionBarConfig, apply to an ImageView, and reset.
 */
package app.theme;

import android.widget.ImageView;

public interface ActionBarColorTarget {
    void applyColors(ActionBarConfig config);

    void applyToImage(ImageView imageView);

    void reset();
}
