/*
 * Defines the consent-management contract the app works against. An implementation is bound to an
 * activity, the main activity and a WebView. It can show the consent dialog, report consent state,
 * readiness, location and country, and decide which URLs, domains and HTML widgets are allowed.
 * Consent, dialog and readiness changes reach callers through listener types from CmpManagerImpl.
 * Because the interface extends LifecycleObserver, an implementation can be registered on an
 * Android lifecycle.
 */
package consent;

import android.location.Location;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tracking.GarlerenTags;
import tracking.TrackerListener;
import app.tracking.VideoStateListener;

import se.brinevo.api.gyarados.model.common.HtmlWidget;
import se.brinevo.lib.MainActivity;
import se.brinevo.lib.cmp.CmpManagerImpl;

/**
 * Implementations must also meet the LifecycleObserver contract.
 */
public interface CmpView extends LifecycleObserver {
   void attachWebView(WebView webView);

   void setTrackingEnabled(boolean enabled);

   void showCmpDialog(FragmentActivity activity);

   Location getLocation();

   boolean isSupportedWidget(HtmlWidget widget);

   void refreshConsent();

   boolean isAllowedUrl(String url);

   void resetConsent();

   boolean isConsentGiven();

   boolean isCmpReady();

   boolean isBlockedDomain(String domain);

   boolean hasLocationPermission();

   String getCountryCode();

   void bindActivity(FragmentActivity activity);

   VideoStateListener[] getVendors();

   void setConsentListener(CmpManagerImpl.ConsentListener listener);

   TrackerListener[] getPurposes();

   boolean isOptedOut();

   boolean isConsentPending();

   /**
    * Takes the same listener type as removeDialogListener; both are declared here.
    */
   void addDialogListener(CmpManagerImpl.ChangeListener listener);

   void onDestroy();

   GarlerenTags getConsentData();

   /**
    * Each string key maps to a list of string values.
    */
   HashMap<String, ArrayList<String>> getCustomParams();

   List<String> getUriSegments(Uri uri);

   List<String> getVendorIds();

   void removeDialogListener(CmpManagerImpl.ChangeListener listener);

   void setStatusListener(CmpManagerImpl.ReadyListener listener);

   void attachMainActivity(MainActivity mainActivity);
}
