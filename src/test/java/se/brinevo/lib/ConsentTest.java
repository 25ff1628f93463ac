package se.brinevo.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import consent.CmpView;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The consent gate from the app's start: the stored choice on a later start, and the trackers each answer switches. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class ConsentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void agreeStartsTheTrackersAndALaterStartPassesStraightToTheStartPage() throws Exception {
        CmpView agreed = answer("Agree");
        assertTrue(Arrays.toString(agreed.getPurposes()), Arrays.stream(agreed.getPurposes()).allMatch(Objects::nonNull));
        assertTrue(Arrays.toString(agreed.getVendors()), Arrays.stream(agreed.getVendors()).anyMatch(Objects::nonNull));
        assertTrue(agreed.isConsentGiven());

        StartTest.launch();
        assertNull("no notice on a later start", AppLauncher.findVisible("Agree"));
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering"));
    }

    @Test
    public void disagreeLeavesTheTrackersOff() throws Exception {
        CmpView refused = answer("Disagree");
        assertTrue(Arrays.toString(refused.getPurposes()), Arrays.stream(refused.getPurposes()).allMatch(Objects::isNull));
        assertTrue(Arrays.toString(refused.getVendors()), Arrays.stream(refused.getVendors()).allMatch(Objects::isNull));
        assertFalse(refused.isConsentGiven());
    }

    /** Launches, answers the consent notice with the given button and returns the app's consent manager. */
    private static CmpView answer(String button) throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible(button));
        AppLauncher.findVisible(button).performClick();
        AppLauncher.settle(30000);
        return controller.get().cmpManager;
    }
}
