/*
 * Keeps a CircleIndicator in step with its ViewPager's adapter, using the indicator's static
 * accessors to read the pager and to read and write the stored position before asking the
 * indicator to rebuild its dots.
 */
package se.brinevo.lib.view;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class AdapterDataObserver extends DataSetObserver {
    final CircleIndicator indicator ;

    AdapterDataObserver(CircleIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    // Rebuilds the dots when the adapter's page count no longer matches the indicator's children.
    @Override
    public void onChanged() {
        super.onChanged();
        if (CircleIndicator.getViewPager(indicator) == null) {
            return;
        } else {
            // With no adapter, count stays at -1, which never equals a child count, so the dots
            // are still rebuilt.
            int count = -1;
            ViewPager viewPager = CircleIndicator.getViewPager(indicator);
            PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
            if (adapter != null) {
                count = adapter.getCount();
            }

            if (count == indicator.getChildCount()) {
                return;
            } else {
                int currentIndex;
                // If the stored position is below the new count, it is replaced by the pager's
                // current item; otherwise it becomes -1. For example, with 5 pages at position 4,
                // shrinking to 3 pages gives 4 ≥ 3, so -1 is stored before the rebuild.
                if (CircleIndicator.getCurrentPosition(indicator) < count) {
                    ViewPager vp = CircleIndicator.getViewPager(indicator);
                    currentIndex = vp != null ? vp.getCurrentItem() : -1;
                } else {
                    currentIndex = -1;
                }

                CircleIndicator.setCurrentPosition(indicator, currentIndex);
                CircleIndicator.rebuildDots(indicator);
            }
        }
    }
}
