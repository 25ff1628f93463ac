/*
 * View contract that maps a menu icon to a pair of integers and displays a list of magazines.
 */
package lifestyle;

import java.util.List;

import kotlin.Pair;

import se.brinevo.api.config.model.MenuIcon;
import se.brinevo.lib.lifestyle.Magazine;

public interface LifestyleView {
    Pair<Integer, Integer> getMenuIconResources(MenuIcon menuIcon);

    void showMagazines(List<Magazine> list);
}
