/*
 * Extends jc.l_2 with a parameter list, a collection of b0_2, and a method that returns a copy
 * refined by a kotlinTypeRefiner.
 */
package gc;

import java.util.Collection;
import java.util.List;

public interface t0_2 extends jc.l_2 {
    List<pa.a1_2> getParameters();

    Collection<b0_2> m();

    ma.h_2 n();

    t0_2 o(hc.g_2 kotlinTypeRefiner);

    pa.h_2 p();

    boolean q();
}
