package app.article;

import app.billing.SubscriptionDetails;

import app.extensions.UrlResolver;

import java.util.List;

import kotlin.coroutines.Continuation;

import qd.t_2;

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

import u1.i_2;

/**
 * Every fetch except fetchPurchaseOrder returns t8.m_2.
 */
public interface ContentApi extends UrlResolver {
    /**
     * Fetches a standard article.
     */
    t8.m_2<StandardArticle> getArticle(String id);

    t8.m_2<VideoContent> getSearchResults(LinkTarget target, String searchUrl, List<String> newList, BipNavigator navigator);

    t8.m_2<AppPaywall> getPaywall(String id, BipNavigator navigator);

   t8.m_2<TagPage> getTagPage(String name);

   t8.m_2<StandardSection> getSection(String name);

   /**
    * Kotlin suspend function as seen from Java: it returns either the PurchaseOrderResponse or the
    * coroutine suspension marker, with the result then delivered through the continuation.
    */
   Object fetchPurchaseOrder(i_2 purchase, SubscriptionDetails subscriptionDetails, PaywallOrderInfo paywallOrderInfo, Continuation<? super PurchaseOrderResponse> continuation);

   t8.m_2<EntitlementsResponse> getEntitlements(String subscriptionGroup);

   t8.m_2<SelriRixArticles> getFeedByTags(List<String> tags, int id);

   t8.m_2<AdditionalExits> getRecommendations(String id, String port);

   t8.m_2<TeamsResponse> getTeamList();

   t8.m_2<LegalInfo> getLegalInfo();

   t8.m_2<Link> resolveId(String linkTarget);

   /**
    * Redeclared from UrlResolver with a Link result, so one implementation serves both interfaces.
    */
   @Override
   t8.m_2<Link> resolveUrl(String linkTarget);

   t8.m_2<t_2<Void>> savePushUser(PushUserDocument pushUserDocument);
}
