/*
 * Lists four purpose kinds: CONSENT, LEGINT, ADDITIONAL and REQUIRED.
 */
package app.didomi.vendors;

public enum PurposeType {
  CONSENT, LEGINT, ADDITIONAL, REQUIRED,
}
