/*
 * Runs MoshiJsonParser.INSTANCE on two inputs: the bundled_config.json shipped in the app's raw
 * resources, and an inline article document. The config tests check that known values decode, and
 * that renaming a required key makes parsing throw a JsonDataException naming that key. The
 * article test checks that items decode into classes chosen by their 'type' field, including the
 * nested preamble and body lists. It also checks that items of an unknown type, or missing
 * required data, decode to the shared UnsupportedItem instance instead of failing the whole
 * article.
 */
package se.brinevo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonDataException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import se.brinevo.api.config.model.BottomBarItem;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.config.model.MenuIcon;
import se.brinevo.api.gyarados.model.article.StandardArticle;
import se.brinevo.api.gyarados.model.article.items.ArticleBody;
import se.brinevo.api.gyarados.model.article.items.ArticleItem;
import se.brinevo.api.gyarados.model.article.items.Headline;
import se.brinevo.api.gyarados.model.article.items.Preamble;
import se.brinevo.api.gyarados.model.article.items.UnsupportedItem;
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem;
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox;
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag;
import se.brinevo.api.gyarados.model.common.link.AppActionLink;
import se.brinevo.api.gyarados.model.common.styledText.TextEntity;

/** The app's one JSON parser on the bundled config and on an article of the device API. */
public class MoshiJsonParserTest {
    private static final MoshiJsonParser PARSER = MoshiJsonParser.INSTANCE;

    /** Surefire runs in the app module's directory. */
    private static String bundledConfig() throws Exception {
        // The relative path climbs one directory and then goes into src/main/res/raw; run from
        // another working directory, readAllBytes throws NoSuchFileException.
        return new String(Files.readAllBytes(Paths.get("../src/main/res/raw/bundled_config.json")), StandardCharsets.UTF_8);
    }

    @Test
    public void bundledConfigDecodesToTheStartPathSettings() throws Exception {
        ExpConfig config = PARSER.fromJson(ExpConfig.class, bundledConfig());

        assertEquals("https://deviceapi.newsapp.example/sport/", config.getEndpoints().getStartPageUrl());
        // The menu tab is taken as the last bottom-bar item, so reordering the items in the
        // bundled file breaks this check.
        BottomBarItem menuTab = config.getBottomBarItems().get(config.getBottomBarItems().size() - 1);
        assertEquals(MenuIcon.TAB_MENU, menuTab.getMenuIcon());
        assertTrue(menuTab.getLink() instanceof AppActionLink);
        // The expected value is a packed ARGB int, which is negative in Java because its alpha
        // byte is ff.
        assertEquals(0xff0b2e6b, config.getPageThemes().get(0).getHeader().getBackgroundColor());
        // At least one push tag must be marked as the default.
        assertTrue(config.getPushTags().stream().anyMatch(tag -> tag.isDefault()));
    }

    @Test
    public void configWithoutARequiredFieldIsRejected() throws Exception {
        // replace renames every quoted occurrence of the key, so the required tabBarMenu property
        // is absent from the JSON.
        String withoutTabBar = bundledConfig().replace("\"tabBarMenu\"", "\"unusedMenu\"");
        try {
            PARSER.fromJson(ExpConfig.class, withoutTabBar);
            fail("a config without tabBarMenu was accepted");
        } catch (JsonDataException e) {
            // Only the field name is checked in the message, not its exact wording.
            assertTrue(e.getMessage(), e.getMessage().contains("tabBarMenu"));
        }
    }

    @Test
    public void articleItemsDecodeByTypeAndUnknownOrBrokenOnesBecomeUnsupported() throws Exception {
        // Single quotes keep the JSON readable inside Java strings; the final replace turns every
        // ' into " before parsing, so no text value here may contain an apostrophe.
        StandardArticle article = PARSER.fromJson(StandardArticle.class, String.join("\n",
                "{'linkUrl': 'https://deviceapi.newsapp.example/sport/a/1', 'headline': 'Rubrik',",
                " 'settings': {'ads': {'adsDisabled': true}, 'tracking': {'contentId': '1', 'isPremium': null}},",
                " 'items': [",
                "   {'type': 'article-headline', 'text': 'Rubrik'},",
                "   {'type': 'preamble', 'items': [{'type': 'p', 'text': 'Ingress',",
                "     'entities': [{'type': 'style', 'range': {'offset': 0, 'length': 3}, 'style': 'bold'}]}]},",
                "   {'type': 'article-body', 'items': [",
                "     {'type': 'h2', 'text': 'Mellanrubrik'},",
                "     {'type': 'factbox', 'headline': 'Fakta', 'items': [{'type': 'p', 'text': 'Fakta'}]},",
                "     {'type': 'live-ticker'}]},",
                "   {'type': 'live-report-label', 'text': 'Live'},",
                "   {'type': 'article-headline'}",
                " ]}").replace('\'', '"'));

        // Items keep their order from the JSON, so each index below picks one entry of the items
        // array.
        List<ArticleItem> items = article.getItems();
        assertEquals("Rubrik", ((Headline) items.get(0)).getText());
        HtmlTag ingress = (HtmlTag) ((Preamble) items.get(1)).getItems().get(0);
        // The first entity is cast to the Style case; it is the bold style over offset 0, length
        // 3.
        assertEquals(TextEntity.Style.Type.BOLD, ((TextEntity.Style) ingress.getEntities().get(0)).getStyle());
        List<ArticleBodyItem> body = ((ArticleBody) items.get(2)).getItems();
        assertEquals(HtmlTag.Type.H2, ((HtmlTag) body.get(0)).getType());
        assertTrue(body.get(1) instanceof FactBox);
        // The 'live-ticker' body item decodes to UnsupportedItem; assertSame requires the single
        // shared instance, not an equal object.
        assertSame(UnsupportedItem.INSTANCE, body.get(2));
        // The top-level 'live-report-label' item also decodes to UnsupportedItem, while its
        // neighbours decode normally.
        assertSame(UnsupportedItem.INSTANCE, items.get(3));
        // This item has the known type article-headline but no text, and still yields
        // UnsupportedItem rather than failing the article.
        assertSame(UnsupportedItem.INSTANCE, items.get(4));
    }
}
