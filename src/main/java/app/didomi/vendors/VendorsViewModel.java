/*
 * Supplies data and actions for vendor screens. It keeps a name-sorted copy of the repository's
 * vendors, turns configuration and translations into labels, and records each vendor's choices in
 * the four enabled and disabled sets of a RepositoryHolder. Choices use states 0, 1 and 2;
 * getVendorConsentState and loadVendorState read them, and the on...Changed methods write them and
 * send events to the EventsRepository. Whether a vendor takes part in consent or leg-int depends
 * on the TCF version check, so most state logic passes through hasConsentPurposes and
 * hasLegIntPurposes.
 */
package app.didomi.vendors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.config3.AppConfiguration;
import app.config3.ConfigurationRepository;

import app.events.ConsentRevokedEvent;
import app.events.DataExportEvent;
import app.events.Event;
import events.EventsRepository;
import app.events.LogoutEvent;
import app.events.StartupEvent;

import exceptions.ConsentException;

import app.consent.util.AppHeaderViews;
import app.consent.util.RepositoryHolder;
import app.consent.util.TextListHelper;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.Purpose;
import io.didomi.sdk.R;
import io.didomi.sdk.ThreadHelper;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.VendorRepository;

import app.consent.DataProcessing;
import app.consent.DeviceStorageDisclosures;

import resources.LanguagesHelper;
import resources.ResourcesHelper;
import resources.TextTransform;
import resources.TimeHelper;

import theme.ThemeStyles;

import utils.IabUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorsViewModel extends ViewModel {

  /**
   * These theme values are computed once by applyTheme in the constructor and only read
   * afterwards.
   */
  private boolean darkTheme;
  private int linkColor;
  private int titleColor;
  private int textColor;
  private GradientDrawable backgroundDrawable;
  protected VendorRepository vendorRepository;
  protected ConfigurationRepository consentManager;
  private EventsRepository vendorDataCollector;
  /**
   * Holds the vendor last passed to updateVendorLiveData.
   */
  protected MutableLiveData<Vendor> vendorsLiveData = new MutableLiveData<>();
  private ResourcesHelper vendorIconBuilder;
  /**
   * Holds the four vendor sets (enabled and disabled, for consent and for leg-int) that every
   * state method here reads or writes.
   */
  protected RepositoryHolder vendorState = RepositoryHolder.Companion.getInstance();
  /**
   * Boxed so that null can mean not yet computed; see hasVendorsToDisplay.
   */
  private Boolean cachedHasVendors;
  /**
   * Set from the IAB-enabled setting in the constructor. It decides IAB labelling in
   * getVendorDisclaimer and buildVendorTitle.
   */
  private boolean hasUnsavedChanges;
  /**
   * True only while loadVendorState pushes values.
   */
  private boolean isSwitchingVendorState = false;
  /**
   * Receives the consent state (0, 1 or 2) from loadVendorState.
   */
  private MutableLiveData<Integer> vendorCountLiveData = new MutableLiveData<>();
  /**
   * Receives the leg-int state (0 or 2) from loadVendorState.
   */
  private MutableLiveData<Integer> vendorGrantedCountLiveData = new MutableLiveData<>();
  private MutableLiveData<Boolean> vendorConsentLiveData = new MutableLiveData<>();
  /**
   * A sorted copy made in the constructor, so later additions to or removals from the repository's
   * collection are not seen here.
   */
  private List<Vendor> vendorList;
  protected LanguagesHelper textProvider;

  public VendorsViewModel(ConfigurationRepository configurationManager, EventsRepository vendorDataCollector,
                          VendorRepository vendorRepository, LanguagesHelper textProvider,
                          ResourcesHelper vendorIconBuilder) {

    this.consentManager = configurationManager;
    this.vendorRepository = vendorRepository;
    this.vendorDataCollector = vendorDataCollector;
    this.textProvider = textProvider;
    this.vendorIconBuilder = vendorIconBuilder;

    vendorList = new ArrayList<>(this.vendorRepository.getVendors());
    // Sorting ignores case, so "beta" comes before "Zeta", although a case-sensitive sort would
    // put "Zeta" first. Names equal apart from case keep their order, since Collections.sort is
    // stable.
    Collections.sort(vendorList, (vendor1, vendor2) -> compareVendorNames(vendor1, vendor2));
    // applyTheme needs vendorIconBuilder, which is assigned above, so this call must stay after
    // that assignment.
    applyTheme(configurationManager.getAppConfiguration().getTheme());
    // The IAB setting is read only here, so a configuration change after construction does not
    // affect labels.
    hasUnsavedChanges = IabUtils.isIabEnabled(configurationManager.getAppConfiguration().getApp().getVendors().getIab());
  }


  /**
   * Loads the vendor's storage disclosures through the configuration repository, then calls
   * l(TRUE) on vendorConsentLiveData. It runs inside the task submitted by onVendorClicked.
   */
  private void updateVendorConsent(Vendor vendor) {
    consentManager.loadDeviceStorageDisclosures(vendor);
    vendorConsentLiveData.l(Boolean.TRUE);
  }

  private static int compareVendorNames(Vendor a, Vendor b) {
    return a.getName().compareToIgnoreCase(b.getName());
  }

  /**
   * Stops at the first vendor with any consent or leg-int purpose; an empty list gives false.
   */
  private boolean hasVendorsWithConsentStatus() {
    for (Vendor vendor : vendorList) {
      if (hasAnyPurposes(vendor)) {
        return true;
      }
    }
    return false;
  }

  public List<Vendor> getVendors() {
    return vendorList;
  }

  /**
   * Clears all four sets, then rebuilds them for every vendor. With toggleState 0, each vendor
   * goes into the enabled set of each kind it has; with 2, into the disabled sets. Any other
   * value, such as 1, leaves consent in neither set, while vendors with leg-int purposes still go
   * into the disabled leg-int set. This matches loadVendorState, which reports leg-int only as 0
   * or 2.
   */
  public void applyPurposeToAllVendors(int toggleState) {
    vendorState.getDisabledConsentVendors().clear();
    vendorState.getEnabledConsentVendors().clear();
    vendorState.getDisabledLegIntVendors().clear();
    vendorState.getEnabledLegIntVendors().clear();

    for (Vendor vendor : vendorList) {
      if (hasConsentPurposes(vendor)) {
        if (toggleState == 0) {
          vendorState.getEnabledConsentVendors().add(vendor);
        } else if (toggleState == 2) {
          vendorState.getDisabledConsentVendors().add(vendor);
        }
      }
      if (hasLegIntPurposes(vendor)) {
        if (toggleState == 0) {
          vendorState.getEnabledLegIntVendors().add(vendor);
        } else {
          vendorState.getDisabledLegIntVendors().add(vendor);
        }
      }
    }
  }


  protected Purpose findPurpose(String id) {
    return vendorRepository.getPurpose(id);
  }

  /**
   * True only when additional data processing is enabled and the repository lists at least one
   * data processing for the vendor.
   */
  public boolean hasVendorsOnDevice(Vendor vendor) {
    return consentManager.isAdditionalDataProcessingEnabled() && vendorRepository.getDataProcessings(vendor).size() > 0;
  }

  public boolean isGdprApplicable() {
    return consentManager.getAppConfiguration().getApp().isGdprApplicable();
  }

  public boolean isDarkThemeValue() {
    return darkTheme;
  }

  public String getDeviceStorageLabel() {
    return textProvider.getTranslation("device_storage");
  }

  /**
   * Resolves each consent purpose id through the repository, in id order. Ids with no matching
   * purpose are dropped, so the list can be shorter than getPurposeIds().
   */
  protected List<Purpose> getConsentPurposes(Vendor vendor) {
    List<Purpose> purposes = new ArrayList<>();
    for (String key : vendor.getPurposeIds()) {
      Purpose purpose = findPurpose(key);
      if (purpose != null) {
        purposes.add(purpose);
      }
    }
    return purposes;
  }

  /**
   * Same lookup for leg-int ids, with unknown ids dropped.
   */
  protected List<Purpose> getLegIntPurposes(Vendor vendor) {
    List<Purpose> purposes = new ArrayList<>();
    for (String key : vendor.getLegIntPurposeIds()) {
      Purpose purpose = findPurpose(key);
      if (purpose != null) {
        purposes.add(purpose);
      }
    }
    return purposes;
  }

  private void applyTheme(AppConfiguration.Theme theme) {
    this.titleColor = ThemeStyles.getTitleColor(theme);
    backgroundDrawable = ThemeStyles.getBackground(vendorIconBuilder, theme);
    textColor = ThemeStyles.getTextColor(theme);
    linkColor = ThemeStyles.getLinkColor(theme);
    darkTheme = ThemeStyles.isDarkTheme(theme);
  }

  public boolean hasStorageDisclosure(Vendor vendor) {
    return !vendor.getFeatureIds().isEmpty();
  }

  /**
   * A cookie max age of 0 still counts, since only null is checked.
   */
  public boolean hasDataStorage(Vendor vendor) {
    return (vendor.getCookieMaxAgeSeconds() != null) || vendor.usesNonCookieAccess();
  }

  /**
   * True only when the vendor has a disclosures object whose list is non-null and non-empty.
   */
  public boolean hasPolicyUrl(Vendor vendor) {
    DeviceStorageDisclosures storageDisclosure = vendor.getDeviceStorageDisclosures();
    return storageDisclosure != null && storageDisclosure.getDisclosures() != null && !storageDisclosure.getDisclosures().isEmpty();
  }

  public String getVendorPurposesSummary(Vendor vendor) {
    Set<DataProcessing> purposes = vendorRepository.getDataProcessings(vendor);
    return TextListHelper.dataProcessingsText(textProvider, purposes);
  }


  /**
   * Unlike getVendorPurposesSummary, this text is built from the repository's purposes for the
   * vendor, not its data processings.
   */
  public String getVendorLegIntPurposeSummary(Vendor vendor) {
    Set<Purpose> purposes = vendorRepository.getPurposes(vendor);
    return TextListHelper.dataProcessingsText(textProvider, purposes);
  }

  /**
   * Without TCF v2, every vendor counts as having consent purposes, even with an empty id list.
   * Under v2, at least one consent purpose id is needed.
   */
  public boolean hasConsentPurposes(Vendor vendor) {
    return !isTcfV2Enabled() || !vendor.getPurposeIds().isEmpty();
  }

  /**
   * Leg-int applies only under TCF v2 and only with at least one leg-int purpose id. Without v2,
   * the leg-int sets are never filled by this class.
   */
  public boolean hasLegIntPurposes(Vendor vendor) {
    return isTcfV2Enabled() && !vendor.getLegIntPurposeIds().isEmpty();
  }

  public boolean hasAnyPurposes(Vendor vendor) {
    return hasConsentPurposes(vendor) || hasLegIntPurposes(vendor);
  }

  /**
   * Re-reads the IAB settings on every call, unlike the theme and the IAB flag.
   */
  public boolean isTcfV2Enabled() {
    return IabUtils.isTcfVersion(consentManager.getAppConfiguration().getApp().getVendors().getIab(), 2);
  }

  public String getConsentLabel() {
    return textProvider.getTranslation("data_processing_based_consent");
  }

  public String getLegIntLabel() {
    return textProvider.getTranslation("data_processing_based_legitimate_interest");
  }

  public String getRequiredProcessingLabel() {
    return textProvider.getTranslation("required_data_processing");
  }

  public String getAdditionalProcessingLabel() {
    return textProvider.getTranslation("additional_data_processing");
  }

  /**
   * Returns null, not an empty array, when no consent purpose resolves. Otherwise it returns a
   * two-element array: the label, then the joined purpose text.
   */
  public String[] getVendorConsentDetails(Vendor vendor) {
    List<Purpose> purposes = getConsentPurposes(vendor);
    if (purposes.size() == 0) {
      return null;
    }
    return new String[]{getConsentLabel(), TextListHelper.dataProcessingsText(textProvider, purposes)};
  }

  /**
   * Same shape and null rule for leg-int purposes.
   */
  public String[] getVendorLegIntDetails(Vendor vendor) {
    List<Purpose> purposes = getLegIntPurposes(vendor);
    if (purposes.size() == 0) {
      return null;
    }
    String consLabel = getLegIntLabel();
    return new String[]{consLabel, TextListHelper.dataProcessingsText(textProvider, purposes)};
  }

  /**
   * True when the vendor stores data (see hasDataStorage) or has a disclosure URL.
   */
  public boolean hasDetails(Vendor vendor) {
    return hasDataStorage(vendor) || vendor.getDeviceStorageDisclosureUrl() != null;
  }


  /**
   * Combines cookie lifetime with other storage means. With no max age, it returns only the
   * other-means text, or null when the vendor has no non-cookie access. A positive max age such as
   * 3600 fills {humanizedStorageDuration} and adds a full stop; 0 or less uses the
   * browsing-session text instead. With non-cookie access too, the two parts are joined by one
   * space.
   */
  public String getStorageDescription(Vendor vendor) {
    Map<String, String> params = new HashMap<>();
    params.put("{vendorName}", vendor.getName());

    Long maxAgeValue = vendor.getCookieMaxAgeSeconds();
    String cookieMaxAgeDescription = vendor.usesNonCookieAccess() ? textProvider.getRawTranslation("other_means_of_storage") : null;

    if (maxAgeValue == null) {
      return cookieMaxAgeDescription;
    }

    String res;
    if (maxAgeValue > 0) {
      params.put("{humanizedStorageDuration}", TimeHelper.getHumanizedDuration(textProvider, maxAgeValue));
      res = textProvider.getFormattedTranslation("vendor_storage_duration", TextTransform.NONE, params) + ".";
    } else {
      res = textProvider.getFormattedTranslation("browsing_session_storage_duration", TextTransform.NONE, params);
    }

    return cookieMaxAgeDescription != null ? String.format(
            "%s %s", res, cookieMaxAgeDescription
    ) : res;
  }

  /**
   * Counts every vendor in the list, including ones without purposes, so 12 vendors give the
   * translation followed by " (12)".
   */
  public String getAllPartnersLabel() {
    return textProvider.getTranslation("all_partners") + " (" + vendorList.size() + ")";
  }

  public String getSelectPartnersLabel() {
    return textProvider.getTranslation("select_partners");
  }

  public String getVendorDisclaimer(Vendor vendor) {
    // The IAB text is chosen only when the vendor is an IAB vendor and the IAB flag set at
    // construction is on. Only then is the {IABPolicyUrl} placeholder supplied.
    boolean showIabLabel = vendor.isIabVendor() && hasUnsavedChanges;
    String label = showIabLabel ? "iab_vendor_disclaimer" : "non_iab_vendor_disclaimer";

    Map<String, String> params = new HashMap<>();
    params.put("{name}", vendor.getName());
    params.put("{policyUrl}", vendor.getPolicyUrl());
    if (showIabLabel) {
      params.put("{IABPolicyUrl}", "https://iabeurope.eu/transparency-consent-framework/");
    }

    return textProvider.getReplacedTranslation(label, TextTransform.NONE, params);
  }

  public void loadVendorState(Vendor vendor) {
    isSwitchingVendorState = true;
    // Leg-int is only 0 or 2: any vendor not in the enabled leg-int set reads as 2, even one in
    // neither leg-int set.
    int legIntState = vendorState.getEnabledLegIntVendors().contains(vendor)
            ? 0
            : 2;
    setVendorGrantedCount(legIntState);

    // Consent has three values. The enabled set is checked first, so it wins over the disabled
    // set; a vendor in neither set stays 1.
    int consentState = 1;
    if (vendorState.getEnabledConsentVendors().contains(vendor)) {
      consentState = 0;
    } else if (vendorState.getDisabledConsentVendors().contains(vendor)) {
      consentState = 2;
    }
    setVendorCount(consentState);
    // isUpdatingState returns true only between the flag being set above and this reset.
    isSwitchingVendorState = false;
  }

  public boolean isUpdatingState() {
    return isSwitchingVendorState;
  }

  public void enableConsent(Vendor vendor) {
    vendorState.enableConsentVendor(vendor);
  }

  public void enableLegInt(Vendor vendor) {
    vendorState.enableLegIntVendor(vendor);
  }

  /**
   * Calls resetConsentVendor. onVendorStateChanged and onVendorConsentChanged apply consent state
   * 1 through this method.
   */
  public void enableVendorLegInt(Vendor vendor) {
    vendorState.resetConsentVendor(vendor);
  }

  public void disableConsent(Vendor vendor) {
    vendorState.disableConsentVendor(vendor);
  }

  public void disableLegInt(Vendor vendor) {
    vendorState.disableLegIntVendor(vendor);
  }

  /**
   * Every consent change event in this class goes to the EventsRepository through here.
   */
  public void dispatchAction(Event action) {
    vendorDataCollector.triggerEvent(action);
  }

  public MutableLiveData<Vendor> getVendorsLiveData() {
    return vendorsLiveData;
  }

  public String getVendorsTitle() {
    return AppHeaderViews.resolveAppName(consentManager, textProvider);
  }


  /**
   * Passes the vendor, and whether its disclosures are already loaded, to the two LiveData fields.
   */
  public void updateVendorLiveData(Vendor vendor) {
    vendorsLiveData.o(vendor);
    vendorConsentLiveData.o(vendor.isDeviceStorageDisclosureLoaded());
  }

  public void onVendorClicked(Vendor vendor) {
    // Submits updateVendorConsent as a task to ThreadHelper.getInstance().execute rather than
    // running it within this call.
    ThreadHelper.getInstance().execute(() -> updateVendorConsent(vendor));
  }

  public boolean isSwitchingState() {
    // A null value from e() counts as false.
    Boolean value = vendorConsentLiveData.e();
    return value != null && value;
  }

  public String getSaveLabel() {
    return textProvider.getTranslation("save_11a80ec3");
  }

  public Spanned getPrivacyPolicyText() {
    return Html.fromHtml(textProvider.translate(consentManager.getAppConfiguration().getPreferences().getContent().getPrivacyPolicy()));
  }

  public Spanned getTermsText() {
    return Html.fromHtml(textProvider.translate(consentManager.getAppConfiguration().getPreferences().getContent().getTerms()));
  }

  /**
   * Applies a whole-vendor choice to whichever of consent and leg-int the vendor has. 0 enables
   * both and sends DataExportEvent, and 2 disables both and sends StartupEvent. 1 resets consent
   * and turns leg-int off, sending StartupEvent only for a vendor that has leg-int but no consent
   * purposes. Other values change nothing.
   */
  public void onVendorStateChanged(Vendor vendor, int state) {
    switch (state) {
      case 0:
        if (hasConsentPurposes(vendor)) {
          enableConsent(vendor);
        }
        if (hasLegIntPurposes(vendor)) {
          enableLegInt(vendor);
        }

        dispatchAction(new DataExportEvent(vendor.getId()));
        break;
      case 1:
        boolean enabled = hasConsentPurposes(vendor);
        if (enabled) {
          enableVendorLegInt(vendor);
        }
        if (hasLegIntPurposes(vendor)) {
          disableLegInt(vendor);
          if (!enabled) {
            dispatchAction(new StartupEvent(vendor.getId()));
          }
        }
        break;
      case 2:
        if (hasConsentPurposes(vendor)) {
          disableConsent(vendor);
        }
        if (hasLegIntPurposes(vendor)) {
          disableLegInt(vendor);
        }
        dispatchAction(new StartupEvent(vendor.getId()));
        break;
    }
  }

  // 0: enabled, 1: undefined, 2: disabled
  public int getVendorConsentState(Vendor vendor) {
    // && binds tighter than ||, so the vendor is not off when it has consent purposes outside the
    // disabled set, or leg-int purposes inside the enabled set. Example under TCF v2 with both
    // kinds: in disabled consent with leg-int not enabled gives 2; in neither consent set gives 1;
    // in both enabled sets gives 0. A vendor with no purposes at all gives 2.
    boolean notDisabled = !vendorState.getDisabledConsentVendors().contains(vendor) && hasConsentPurposes(vendor)
            || vendorState.getEnabledLegIntVendors().contains(vendor) && hasLegIntPurposes(vendor);
    if (!notDisabled) {
      return 2;
    }
    // Any kind the vendor has that is not yet enabled turns the result into 1.
    boolean notEnabled = !vendorState.getEnabledConsentVendors().contains(vendor) && hasConsentPurposes(vendor)
            || !vendorState.getEnabledLegIntVendors().contains(vendor) && hasLegIntPurposes(vendor);
    return notEnabled ? 1 : 0;
  }

  /**
   * Changes consent only. 1 resets it without sending an event, and values outside 0 to 2 are
   * ignored.
   */
  public void onVendorConsentChanged(Vendor vendor, int value) {
    switch (value) {
      case 0:
        enableConsent(vendor);
        dispatchAction(new DataExportEvent(vendor.getId()));
        break;
      case 1:
        enableVendorLegInt(vendor);
        break;
      case 2:
        disableConsent(vendor);
        dispatchAction(new StartupEvent(vendor.getId()));
        break;
    }
  }

  /**
   * Leg-int has only on and off here, so a value of 1 is ignored.
   */
  public void onVendorLegIntChanged(Vendor vendor, int value) {
    switch (value) {
      case 0:
        enableLegInt(vendor);
        dispatchAction(new DataExportEvent(vendor.getId()));
        break;
      case 2:
        disableLegInt(vendor);
        dispatchAction(new StartupEvent(vendor.getId()));
        break;
    }
  }

  public MutableLiveData<Boolean> getVendorConsentLiveData() {
    return vendorConsentLiveData;
  }

  /**
   * True when every vendor is in the enabled set for each kind it has; an empty list gives true.
   */
  public boolean isAllConsentGranted() {
    for (Vendor vendor : vendorList) {
      if ((hasConsentPurposes(vendor) && !vendorState.getEnabledConsentVendors().contains(vendor)) ||
              (hasLegIntPurposes(vendor) && !vendorState.getEnabledLegIntVendors().contains(vendor))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns false if any vendor with consent purposes is missing from the disabled consent set, or
   * any vendor with leg-int purposes is in the enabled leg-int set. So it is true only when every
   * applicable choice is off, and also for an empty list.
   */
  public boolean isAllLegIntGranted() {
    for (Vendor vendor : vendorList) {
      if ((hasConsentPurposes(vendor) && !vendorState.getDisabledConsentVendors().contains(vendor)) ||
              (hasLegIntPurposes(vendor) && vendorState.getEnabledLegIntVendors().contains(vendor))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Computed on the first call and cached, so the TCF check inside is not re-run later.
   */
  public boolean hasVendorsToDisplay() {
    if (cachedHasVendors == null) {
      cachedHasVendors = hasVendorsWithConsentStatus();
    }
    return cachedHasVendors;
  }

  /**
   * Position 0 sends ConsentRevokedEvent, 2 sends LogoutEvent and 1 sends neither. The
   * vendor-changed notice is triggered in every case.
   */
  public void onPurposeChanged(int position) {
    if (position == 0) {
      dispatchAction(new ConsentRevokedEvent());
    } else if (position == 2) {
      dispatchAction(new LogoutEvent());
    }
    notifyVendorChanged();
  }

  public void notifyVendorChanged() {
    try {
      if (false) { throw (ConsentException) null; }
      // A ConsentException raised here is printed and swallowed, so callers never see it.
      Didomi.getInstance().getApiEventsRepository().triggerUIActionVendorChangedEvent();
    } catch (ConsentException e) {
      e.printStackTrace();
    }
  }

  public MutableLiveData<Integer> getVendorCountLiveData() {
    return vendorCountLiveData;
  }

  public void setVendorCount(Integer value) {
    vendorCountLiveData.o(value);
  }

  public MutableLiveData<Integer> getVendorGrantedCountLiveData() {
    return vendorGrantedCountLiveData;
  }

  public void setVendorGrantedCount(Integer value) {
    vendorGrantedCountLiveData.o(value);
  }

  public GradientDrawable getBackground() {
    return backgroundDrawable;
  }

  public int getTitleColor() {
    return titleColor;
  }

  public int getTextColor(){
    return textColor;
  }

  public int getLinkColor() {
    return linkColor;
  }

  public CharSequence buildVendorTitle(Context context, Vendor vendor, Bitmap iabTagIcon,
                                       Bitmap iabIcon) {
    // Without the IAB tag, it returns the plain name. With it, the text is the name, a space, then
    // the tag string. For a 4-character name and a 3-character tag, the text has 8 characters:
    // index 4 (the space) is drawn as iabTagIcon, and indices 5 to 7 as iabIcon.
    String vendorTitle = vendor.getName();
    boolean iabTag = vendor.isIabVendor() && hasUnsavedChanges;
    if (iabTag) {
      SpannableString str = new SpannableString(vendorTitle + " " + context.getResources().getString(R.string.didomi_iab_tag));
      str.setSpan(new ImageSpan(context, iabTagIcon), vendorTitle.length(), vendorTitle.length() + 1,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      str.setSpan(new ImageSpan(context
              , iabIcon), vendorTitle.length() + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return str;
    }
    return vendorTitle;
  }
}
