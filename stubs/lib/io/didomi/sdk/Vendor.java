// Stand-in for the Didomi consent SDK's Vendor: a vendor the consent store knows.
package io.didomi.sdk;

public final class Vendor {
    private final String id;

    Vendor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
