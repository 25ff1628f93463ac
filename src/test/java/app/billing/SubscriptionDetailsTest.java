package app.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.SkuDetails;
import org.json.JSONException;
import org.junit.Test;

/** The plan's price per month, as the paywall shows it, from the store's price and period. */
public class SubscriptionDetailsTest {

    private static SubscriptionDetails plan(long micros, String period, String currency) throws JSONException {
        return new SubscriptionDetails(new SkuDetails(
            "{\"productId\":\"se.brinevo.launcher.sport.plan\",\"type\":\"subs\",\"title\":\"Plan\",\"price\":\"x\","
                + "\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"" + currency + "\","
                + "\"subscriptionPeriod\":\"" + period + "\"}"));
    }

    @Test
    public void pricePerMonthDividesByTheMonthsOfThePeriod() throws JSONException {
        SubscriptionDetails year = plan(119_000_000L, "P1Y", "SEK");
        assertEquals(12, year.getMonths());
        assertEquals("9,92 kr", year.getFormattedPrice());

        SubscriptionDetails quarter = plan(30_000_000L, "P3M", "EUR");
        assertEquals(3, quarter.getMonths());
        assertEquals("10 €", quarter.getFormattedPrice());

        SubscriptionDetails yearAndHalf = plan(18_000_000L, "P1Y6M", "USD");
        assertEquals(18, yearAndHalf.getMonths());
        assertEquals("1 $", yearAndHalf.getFormattedPrice());
    }

    @Test
    public void aWeeklyOrUnreadablePeriodCountsAsOneMonth() throws JSONException {
        assertEquals(1, plan(10_000_000L, "P1W", "SEK").getMonths());
        SubscriptionDetails unreadable = plan(10_000_000L, "monthly", "SEK");
        assertEquals(1, unreadable.getMonths());
        assertEquals("10 kr", unreadable.getFormattedPrice());
    }
}
