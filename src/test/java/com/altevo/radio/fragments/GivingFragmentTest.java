/*
 * Tests the Giving tab of HomeActivity for a freshly registered user. Before each test, a unique
 * user is registered with a card through Server.post and its id is stored in MyPreference.
 * HomeActivity is then built through a kept ActivityController, so tests can send new intents and
 * recreate it, and the pager is moved to item 1. Setup waits until the registered card shows as
 * the one payment method. The helpers enter an amount on the donation pad and hand its result
 * back, press pay and dismiss an expected refusal, open the add-payment dialog, and split the
 * payment page URL into its fields.
 */
package com.altevo.radio.fragments;

import static com.altevo.radio.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.Server;
import com.altevo.radio.activity.AddBankActivity;
import com.altevo.radio.activity.AddCardActivity;
import com.altevo.radio.activity.CampaignsActivity;
import com.altevo.radio.activity.DonationPadActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.helper.CustomViewPager;
import com.altevo.radio.helper.MyPreference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** The Giving tab, for a user registered with a card for the test. */
@RunWith(RobolectricTestRunner.class)
public class GivingFragmentTest {
    private String userId;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private GivingFragment giving;

    @Before
    public void openGivingAsANewUserWithACard() throws Exception {
        // The nanoTime suffix gives every run its own username and email, so repeated
        // registrations on the same server do not collide.
        String name = "give" + System.nanoTime();
        userId = Server.post("user/register", "user_fname=Gil&user_email=" + name + "@example.com&user_username=" + name
                + "&user_password=p&payment_type=C&card_user_name=Gil&card_number=4111111111111111&card_expiration_month=12"
                + "&card_expiration_year=35&card_csc=123&card_address=1+Elm&card_city=X&card_state=IL&card_zip=1").getString("user_id");
        new MyPreference(RuntimeEnvironment.getApplication()).setUserId(userId);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        ((CustomViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Fragment index 1 in the support manager is taken to be the page at pager item 1.
        giving = (GivingFragment) activity.getSupportFragmentManager().getFragments().get(1);
        Server.waitFor(() -> giving.paymentMethods.getChildCount() == 1);
    }

    /**
     * Passing null means no refusal is expected. Otherwise the alert text is checked and its
     * dialog dismissed so that it does not stay as the latest dialog for the next step.
     */
    private void pay(String alert) {
        activity.findViewById(R.id.btn_payment).performClick();
        if (alert != null) {
            assertEquals(alert, Server.alert());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * The pad is built separately from the intent the amount field started. Its result code and
     * intent are handed back through receiveResult, because separately built Robolectric
     * activities do not route results to each other. For example, the keys 2 and 5 give "$25.00".
     */
    private void padAmount(int... keys) {
        activity.findViewById(R.id.giving_amount).performClick();
        Intent padIntent = shadowOf(activity).getNextStartedActivity();
        DonationPadActivity pad = Robolectric.buildActivity(DonationPadActivity.class, padIntent).setup().get();
        for (int key : keys) {
            pad.findViewById(key).performClick();
        }
        pad.findViewById(R.id.btn_done).performClick();
        shadowOf(activity).receiveResult(padIntent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /** The payment page's fields, from the URL's one Base64 segment. */
    private String[] paymentFields(Uri page) {
        // The path must be exactly giving/giving/app/ followed by one segment in the URL-safe
        // Base64 alphabet, so that segment is the only varying part. Note that split(",") drops
        // trailing empty fields.
        assertTrue(page.getLastPathSegment().matches("[A-Za-z0-9_=-]+"));
        assertEquals("giving/giving/app/" + page.getLastPathSegment(), page.getPath().substring(1));
        return new String(Base64.decode(page.getLastPathSegment(), Base64.URL_SAFE)).split(",");
    }

    @Test
    public void givesAPadAmountWithTheFeeMonthlyToACampaign() throws Exception {
        padAmount(R.id.btn_2, R.id.btn_5);
        // Turning on the fee toggle raises the shown amount from $25.00 to $25.76.
        assertEquals("$25.00", giving.givingAmount.getText().toString());
        giving.processingToggle.setChecked(true);
        assertEquals("$25.76", giving.givingAmount.getText().toString());

        // The refusal message is two strings joined and ended with a period.
        pay(activity.getString(R.string.please_select_campaign_or_tithe) + activity.getString(R.string.titheORdonation) + ".");
        activity.findViewById(R.id.btn_campaign).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        CampaignsActivity campaigns = Robolectric.buildActivity(CampaignsActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) campaigns.findViewById(R.id.campaign_recycler_view);
        // The test waits for both campaign rows, picks the second, and passes the pick back. The
        // choice then shows in GivingFragment's static campaign_name.
        Server.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(campaigns).getResultCode(), shadowOf(campaigns).getResultIntent());
        assertEquals("Winter coat drive", GivingFragment.campaign_name.getText().toString());

        // Refusals come one at a time and in order: the recurring interval first, then the payment
        // method. Each pay call is refused until the next choice is made.
        giving.recurringToggle.setChecked(true);
        pay(activity.getString(R.string.please_select_recurring_interval));
        giving.recurringOption.check(R.id.btn_monthly);
        pay(activity.getString(R.string.please_select_payment_method));
        giving.paymentMethods.check(giving.paymentMethods.getChildAt(0).getId());
        pay(null);

        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        String[] fields = paymentFields(page);
        // Field 0 is the user id, 2 is the total with the fee, and 4 is the campaign name. Field 5
        // is the payment method id used below, 8 is the amount before the fee, and 9 is Y while
        // the fee is on.
        assertEquals(userId + ",M,25.76,2,Winter coat drive", String.join(",", fields[0], fields[1], fields[2], fields[3], fields[4]));
        assertEquals("C,en,25.0,Y", String.join(",", fields[6], fields[7], fields[8], fields[9]));

        // Opening the payment page must answer 200. After that, the server's recurring list for
        // this method shows the fee-included total recurring monthly.
        HttpURLConnection paid = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, paid.getResponseCode());
        String method = fields[5];
        JSONArray recurring = Server.post("payment/recurring", "payment_id=" + method + "&payment_type=C&user_id=" + userId).getJSONArray("recurring");
        assertEquals("25.76 Monthly", recurring.getJSONObject(0).getString("donation_amount") + " " + recurring.getJSONObject(0).getString("rec_occurances"));
    }

    @Test
    public void anAmountBelowOneDollarDropsTheFee() {
        // The fee is switched on at $25, but the new amount of 0.50 shows without any fee. Fields
        // 9 and 10 read N and 0.0, and a tithe stands in place of a campaign.
        padAmount(R.id.btn_2, R.id.btn_5);
        giving.processingToggle.setChecked(true);
        padAmount(R.id.btn_0, R.id.btn_dot, R.id.btn_5);
        assertEquals("$0.50", giving.givingAmount.getText().toString());
        giving.givingType.check(R.id.btn_tithe);
        giving.paymentMethods.check(giving.paymentMethods.getChildAt(0).getId());
        pay(null);
        String[] fields = paymentFields(shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("0.50,N,0.0", String.join(",", fields[2], fields[9], fields[10]));
    }

    @Test
    public void theDeepLinkBackShowsThePaymentDialog() {
        // A VIEW intent for the payment deep link, delivered to the running activity, shows the
        // dialog with btn_addCard.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("altevoradio://payment")));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_addCard));
        // After the screen is recreated, the restored page shows it.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // After recreation, the same deep link must show a new dialog rather than leave the
        // dismissed one.
        controller.recreate();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("altevoradio://payment")));
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    private void openAddDialog() {
        activity.findViewById(R.id.addPayment).performClick();
        // isShown also requires every ancestor to be visible, so the wait ends only once the
        // dialog's content is really displayed.
        Server.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_addBank) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_addBank).isShown());
    }

    @Test
    public void addsACardAndABankCheckingThemLocallyAndOnTheServer() throws Exception {
        openAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_addCard).performClick();
        Intent addCard = shadowOf(activity).getNextStartedActivity();
        AddCardActivity card = Robolectric.buildActivity(AddCardActivity.class, addCard).setup().get();
        type(card, R.id.card_user_name, "Gil");
        type(card, R.id.card_number, "4111111111111112");
        // A month of 13 sets an error on the expiration field itself, with no alert. Once a valid
        // date is typed, the first number is refused by alert.
        type(card, R.id.card_expiration, "13/30");
        type(card, R.id.card_csc, "123");
        type(card, R.id.card_address, "1 Elm");
        type(card, R.id.card_city, "X");
        type(card, R.id.card_state, "IL");
        type(card, R.id.card_zip, "1");
        card.findViewById(R.id.btn_addcard).performClick();
        assertNotNull(((EditText) card.findViewById(R.id.card_expiration)).getError());
        type(card, R.id.card_expiration, "10/33");
        card.findViewById(R.id.btn_addcard).performClick();
        assertEquals("The card number is not valid", Server.alert());
        ShadowDialog.getLatestDialog().dismiss();
        type(card, R.id.card_number, "5555555555554444");
        card.findViewById(R.id.btn_addcard).performClick();
        // Once the card is accepted the activity finishes. Its result is passed back, and the list
        // grows from 1 to 2 methods.
        Server.waitFor(card::isFinishing);
        shadowOf(activity).receiveResult(addCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        Server.waitFor(() -> giving.paymentMethods.getChildCount() == 2);

        openAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_addBank).performClick();
        Intent addBank = shadowOf(activity).getNextStartedActivity();
        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class, addBank).setup().get();
        type(bank, R.id.bank_user_name, "Gil");
        // The shorter routing number sets a field error. After that, a mismatched re-entered
        // account number sets an error on rebank_account_number. Only when both are correct does
        // the activity finish.
        type(bank, R.id.bank_routing_number, "01100001");
        type(bank, R.id.bank_account_number, "123456789");
        type(bank, R.id.rebank_account_number, "123456780");
        type(bank, R.id.driving_license_number, "D123");
        type(bank, R.id.bank_city, "X");
        type(bank, R.id.bank_state, "IL");
        type(bank, R.id.bank_zip, "1");
        bank.findViewById(R.id.btn_addbank).performClick();
        assertNotNull(((EditText) bank.findViewById(R.id.bank_routing_number)).getError());
        type(bank, R.id.bank_routing_number, "011000015");
        bank.findViewById(R.id.btn_addbank).performClick();
        assertNotNull(((EditText) bank.findViewById(R.id.rebank_account_number)).getError());
        type(bank, R.id.rebank_account_number, "123456789");
        bank.findViewById(R.id.btn_addbank).performClick();
        Server.waitFor(bank::isFinishing);
        shadowOf(activity).receiveResult(addBank, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        Server.waitFor(() -> giving.paymentMethods.getChildCount() == 3);
        // The new bank is the third child, and its label carries the account number's last four
        // digits.
        assertTrue(((TextView) giving.paymentMethods.getChildAt(2)).getText().toString().contains("6789"));
    }
}
