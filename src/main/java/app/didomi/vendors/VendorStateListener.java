/*
 * Callback with two argument-free notifications, for vendor state and purpose changes.
 */
package app.didomi.vendors;

public interface VendorStateListener {
  void onVendorStateChanged();

  void onPurposeChanged();
}
