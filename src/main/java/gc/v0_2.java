/*
 * Extends jc.k_2 with an h1_2 value, a flag, a b0_2 type and refinement.
 */
package gc;

public interface v0_2 extends jc.k_2 {
    h1_2 a();

    boolean b();

    b0_2 getType();

    v0_2 o(hc.g_2 kotlinTypeRefiner);
}
