package app.kinds;

import app.descriptors.Classifier;
import app.descriptors.Descriptor;
import app.functions.UnaryFunction;
import app.lookup.Location;
import app.names.Identifier;
import java.util.Collection;

public interface DescriptorScope {
    /**
     * Returns all contributed descriptors of given [kindFilter] and [nameFilter]
     */
    public Collection<Descriptor> getContributedDescriptors(KindFilter kindFilter, UnaryFunction<? super Identifier, Boolean> nameFilter);

    /**
     * Returns the contributed classifier of the given name, looked up from the given location.
     */
    public Classifier getContributedClassifier(Identifier name, Location location);

    /**
     * Static helper that fills in omitted arguments before calling getContributedDescriptors on
     * the receiver.
     */
    public static final class DefaultImpls {
        // Bits set in mask select the default value of the matching argument.
        public static Collection getContributedDescriptors(DescriptorScope receiver,
                                                           KindFilter kindFilter, UnaryFunction nameFilter, int mask, Object marker) {
            // Only a null marker is accepted; any other value throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            }
            // Bit 1 swaps in KindFilter.DEFAULT and bit 2 NameScope.Defaults.allNames(); mask 3
            // replaces both, and other bits are ignored.
            if ((mask & 1) != 0) {
                kindFilter = KindFilter.DEFAULT;
            }
            if ((mask & 2) != 0) {
                nameFilter = NameScope.Defaults.allNames();
            }
            return receiver.getContributedDescriptors(kindFilter, nameFilter);
        }
    }
}
