/*
 * Declares the network calls the app uses to load articles, search results, paywalls, tag and
 * section pages, feeds, recommendations, teams and legal info, to resolve links, and to register
 * push users. Each caller gets back one result or an error. The interface extends UrlResolver, so
 * any implementation also serves as a UrlResolver.
 */
package app.article;

import app.billing.SubscriptionDetails;

import app.extensions.UrlResolver;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import se.brinevo.api.gyarados.model.article.StandardArticle;
import se.brinevo.api.gyarados.model.article.items.AdditionalExits;
import se.brinevo.api.gyarados.model.article.items.AppPaywall;
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo;
import se.brinevo.api.gyarados.model.common.link.Link;
import se.brinevo.api.gyarados.model.feed.SelriRixArticles;
import se.brinevo.api.gyarados.model.feed.TeamsResponse;
import se.brinevo.api.gyarados.model.legalInfo.LegalInfo;
import se.brinevo.api.gyarados.model.order.EntitlementsResponse;
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse;
import se.brinevo.api.gyarados.model.push.PushUserDocument;
import se.brinevo.api.gyarados.model.section.StandardSection;
import se.brinevo.api.gyarados.model.tag.TagPage;

import app.bip.BipNavigator;

import app.video.VideoContent;

import com.android.billingclient.api.Purchase;

/**
 * Every fetch except fetchPurchaseOrder returns a Single.
 */
public interface ContentApi extends UrlResolver {
    /**
     * Fetches a standard article.
     */
    io.reactivex.Single<StandardArticle> getArticle(String id);

    /**
     * Takes a BipNavigator and a list of strings along with the search URL, and yields
     * VideoContent rather than an article type.
     */
    io.reactivex.Single<VideoContent> getSearchResults(LinkTarget target, String searchUrl, List<String> newList, BipNavigator navigator);

    io.reactivex.Single<AppPaywall> getPaywall(String id, BipNavigator navigator);

   io.reactivex.Single<TagPage> getTagPage(String name);

   io.reactivex.Single<StandardSection> getSection(String name);

   /**
    * This is a Kotlin suspend function as seen from Java: the response arrives through the
    * continuation, and the returned Object is either the response or the coroutine suspension
    * marker.
    */
   Object fetchPurchaseOrder(Purchase purchase, SubscriptionDetails subscriptionDetails, PaywallOrderInfo paywallOrderInfo, Continuation<? super PurchaseOrderResponse> continuation);

   io.reactivex.Single<EntitlementsResponse> getEntitlements(String subscriptionGroup);

   io.reactivex.Single<SelriRixArticles> getFeedByTags(List<String> tags, int id);

   io.reactivex.Single<AdditionalExits> getRecommendations(String id, String port);

   io.reactivex.Single<TeamsResponse> getTeamList();

   io.reactivex.Single<LegalInfo> getLegalInfo();

   io.reactivex.Single<Link> resolveId(String linkTarget);

   /**
    * Redeclares the UrlResolver method so it returns a Single of Link.
    */
   @Override
   io.reactivex.Single<Link> resolveUrl(String linkTarget);

   /**
    * A Retrofit Response<Void> carries only the HTTP status and headers, with no body to parse.
    */
   io.reactivex.Single<Response<Void>> savePushUser(PushUserDocument pushUserDocument);
}
