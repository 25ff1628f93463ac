/*
 * Declares paywall operations. A boolean isEligible check takes subscription, order, tracking,
 * purchase, navigation, billing-dialog and ad-tracking inputs. Setter and getter pairs hold the
 * current AppPaywall and its SheetListener, and a dismiss call completes the set.
 */
package app.paywall;

import app.billing.BillingDialogCreator;
import app.billing.PurchaseResult;
import app.billing.SubscriptionDetails;
import app.navigation.Dispatcher;
import app.tracking.purchase.AdTracker;

import se.brinevo.api.gyarados.model.article.items.AppPaywall;
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo;
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo;

public interface PaywallController {
  boolean isEligible(SubscriptionDetails details, PaywallOrderInfo orderInfo,
      StandardTrackingInfo sti, PurchaseResult res, Dispatcher router,
      BillingDialogCreator listener, AdTracker tracker);

  void setPaywall(AppPaywall paywall);

  void setPaywallState(SheetListener listener);

  void dismiss();

  SheetListener getPaywallState();

  AppPaywall getPaywall();
}
