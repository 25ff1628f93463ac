package lifestyle;

import java.util.List;

import n9.p_2;

import se.brinevo.api.config.model.MenuIcon;
import se.brinevo.lib.lifestyle.Magazine;

public interface LifestyleView {
    /**
     * Resolves two Integer values for the given menu icon's resources.
     */
    p_2<Integer, Integer> getMenuIconResources(MenuIcon menuIcon);

    void showMagazines(List<Magazine> list);
}
