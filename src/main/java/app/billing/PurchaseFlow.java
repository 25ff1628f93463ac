package app.billing;

/**
 * Holds the listener that opens the store's purchase sheet while the main view is alive.
 */
public interface PurchaseFlow {
    void attachListener(PurchaseFlowListener purchaseFlowListener);

    void detachListener();

    PurchaseFlowListener getListener();

    // The names that the main view calls.
    default void register(PurchaseFlowListener purchaseFlowListener) {
        attachListener(purchaseFlowListener);
    }

    default void unregister() {
        detachListener();
    }
}
