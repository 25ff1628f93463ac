/*
 * Binds the views of the sticky pod player after its merge layout has been inflated straight into
 * a caller's container. Because a merge layout has no root of its own, inflate needs a non-null
 * parent, adds the layout's children to it, and builds the binding over that parent. Each field is
 * then looked up by id within the parent.
 */
package ni;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import se.brinevo.launcher.sport.R;

/**
 * The view binding of layout sticky_native_pod (a merge layout), written out as the build tools
 * generate it (the build runs no view-binding generator).
 */
public final class StickyNativePodBinding {
  private final ViewGroup rootView;
  public final TextView durationText;
  public final TextView elapsedTimeText;
  public final TextView errorView;
  public final ImageView closeStickyPodImage;
  public final View closeStickyPodButton;
  public final ImageView image;
  public final View playPauseButton;
  public final ImageView playPauseIcon;
  public final LinearLayout podHolder;
  public final TextView podNameText;
  public final TextView podTitleText;
  public final ProgressBar progressBar;
  public final SeekBar seekBar;

  /**
   * findViewById searches the whole parent and returns null for an id it cannot find, so a field
   * is null if the layout lacks that id. The parent should hold no other views with these ids, or
   * a lookup may return one of those instead.
   */
  private StickyNativePodBinding(ViewGroup rootView) {
    this.rootView = rootView;
    durationText = rootView.findViewById(R.id.durationText);
    elapsedTimeText = rootView.findViewById(R.id.elapsedTimeText);
    errorView = rootView.findViewById(R.id.errorView);
    closeStickyPodImage = rootView.findViewById(R.id.closeStickyPodImage);
    closeStickyPodButton = rootView.findViewById(R.id.closeStickyPodButton);
    image = rootView.findViewById(R.id.image);
    playPauseButton = rootView.findViewById(R.id.playPauseButton);
    playPauseIcon = rootView.findViewById(R.id.playPauseIcon);
    podHolder = rootView.findViewById(R.id.podHolder);
    podNameText = rootView.findViewById(R.id.podNameText);
    podTitleText = rootView.findViewById(R.id.podTitleText);
    progressBar = rootView.findViewById(R.id.progressBar);
    seekBar = rootView.findViewById(R.id.seekBar);
  }

  /**
   * The root is the parent handed to inflate, not a view that the layout created.
   */
  public View getRoot() {
    return rootView;
  }

  /** Inflates the merge layout into parent, which must not be null. */
  public static StickyNativePodBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches the inflated views, so the merge children end
    // up as direct children of parent.
    inflater.inflate(R.layout.sticky_native_pod, parent);
    return new StickyNativePodBinding(parent);
  }
}
