/*
 * Abstract kind-filter bitmask with two singleton variants, one holding all kinds except two
 * excluded masks and one holding no bits. toString reports the concrete class's simple name.
 */
package app.kinds;

public abstract class BitFlags {
    public abstract int getFlags();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * [BitFlags] implementation holding every kind of the kind filter except the two excluded masks.
     */
    public static final class FullFlags extends BitFlags {
        public static final FullFlags INSTANCE = new FullFlags();

        /**
         * Computed once at class load. It is the full mask with every bit from either excluded
         * mask cleared; for example, all 0b1111 with excluded 0b0100 and 0b0001 gives 0b1010.
         */
        private static final int ALL_KINDS_MASK = KindFilter.MASKS.getAllKindsMask() & ~(KindFilter.MASKS.getExcludedKindsMask() | KindFilter.MASKS.getOtherExcludedKindsMask());

        private FullFlags() {}

        @Override
        public int getFlags() {
            return ALL_KINDS_MASK;
        }
    }

    public static final class NoFlags extends BitFlags {
        public static final NoFlags INSTANCE = new NoFlags();

        private NoFlags() {}

        @Override
        public int getFlags() {
            return 0;
        }
    }
}
