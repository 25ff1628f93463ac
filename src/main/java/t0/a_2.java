/*
 * Holds one compile-time int constant, which the compiler inlines at each use.
 */
package t0;

public final class a_2 {
	public static final int view_tree_lifecycle_owner = 2131297147;
}
