/*
 * Robolectric tests of the flows that reach a local HTTP server. Each test starts BaqatServer on
 * port 8057 with the subscribers file and allowSolfah 1, opens the packages screen from
 * MainActivity, types a number so that a query runs, and checks the screen or the toast
 * RequestSender shows. order drives a row's action sheet through confirmation and checks that the
 * screen finished with RESULT_OK. The server is stopped after each test, which frees the port for
 * the next.
 */
package com.pelterel.waha;

import static com.pelterel.waha.BaqatActivityTest.idle;
import static com.pelterel.waha.BaqatActivityTest.options;
import static com.pelterel.waha.BaqatActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.server.BaqatServer;

/** The jobs that go through the server stand-in, each from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    static final String PREPAID_RICH = "771234567";   // balance 250, no offers, no loan
    static final String PREPAID_POOR = "772345678";   // balance 50, offer 3001, has a loan

    HttpServer server;
    BaqatActivity baqat;

    @Before
    public void start() throws Exception {
        // A new server reads the file each time, so orders from an earlier test are gone and every
        // test starts from the file's records.
        server = BaqatServer.start(8057, Paths.get("stubs/server/subscribers.txt"), "1");
        FakeContacts.contact.clear();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        baqat = MainActivityTest.openBaqat();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void confirm() {
        // Clicks the positive button of the newest dialog, the confirmation that follows a choice,
        // then lets the resulting work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> offerCodes() {
        // split drops the trailing empty string, so "3001@" gives [3001] and NO_OFFERS gives
        // [NO_OFFERS].
        return Arrays.asList(BaqatStore.offerCodes.split("@"));
    }

    /** Picks an option of a row's action sheet, confirms it, and checks the screen closed. */
    void order(String productId, int option, int optionCount) {
        AlertDialog sheet = tapRow(productId);
        // Checking the count first guards the option index, since the same index means a different
        // choice on a sheet with two options or three.
        assertEquals(optionCount, options(sheet).size());
        shadowOf(sheet).clickOnItem(option);
        idle();
        confirm();
        // A confirmed order finishes the screen with RESULT_OK, whatever the request's outcome;
        // the toast carries the server's answer text.
        assertTrue(baqat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(baqat).getResultCode());
    }

    @Test
    public void queryFillsTheScreenFromTheServer() {
        // The display name is set so the typed number resolves to a contact name once the query
        // runs.
        FakeContacts.contact.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "سالم");
        BaqatActivity.phoneField.setText(PREPAID_POOR);
        // Typing a full number starts the query without a button press; idle lets it and its
        // screen updates finish.
        idle();

        assertEquals("50", BaqatActivity.currentBalanceText.getText().toString());
        assertEquals("دفع مسبق برمجة", BaqatActivity.currentTypeText.getText().toString());
        assertTrue(BaqatActivity.radioButton1X.isChecked());
        assertEquals(List.of("3001"), offerCodes());
        // Unlike the prepaid 3G answer in BaqatActivityTest, this 1X subscriber also gets 1006,
        // the 1X-only row.
        assertEquals(List.of("1001", "1003", "1004", "1006"), BaqatActivityTest.rowIds());
        assertEquals(View.VISIBLE, BaqatActivity.checkSolfahButton.getVisibility());
        assertEquals("سالم", ((TextView) baqat.findViewById(R.id.textViewContactName)).getText().toString());
    }

    @Test
    public void loanCheckShowsTheLoanState() {
        BaqatActivity.phoneField.setText(PREPAID_POOR);
        idle();
        BaqatActivity.checkSolfahButton.performClick();
        idle();
        // The loan check asks for confirmation first; only after it does the CMD0000000053 answer
        // set the spinner.
        confirm();

        // Position 1 means the number has a loan, matching this subscriber's record.
        assertEquals(1, BaqatActivity.giveMeSpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, BaqatActivity.checkSolfahLayout.getVisibility());
    }

    @Test
    public void payAndActivateIsOrderedAndListedOnTheNextQuery() {
        BaqatActivity.phoneField.setText(PREPAID_RICH);
        idle();
        // Option 0 of 1001's two options is pay and activate; the server reports quantity times
        // price plus the loan value as the amount.
        order("1001", 0, 2);
        assertEquals("تم تنفيذ الطلب للرقم 771234567 المنتج 1001 المبلغ 100.0", ShadowToast.getTextOfLatestToast());

        // The first screen has finished, so a new one is opened; the server kept the order in
        // memory, so the new query lists 1001 as a current offer.
        MainActivityTest.openBaqat();
        BaqatActivity.phoneField.setText(PREPAID_RICH);
        idle();
        assertEquals(List.of("1001"), offerCodes());
    }

    @Test
    public void activateOnlySendsTheActivationProduct() {
        BaqatActivity.phoneField.setText(PREPAID_RICH);
        idle();
        // Option 1 is activate only: the product sent is not the row's own id, and nothing is
        // charged.
        order("1001", 1, 2);
        assertEquals("تم تنفيذ الطلب للرقم 771234567 المنتج 2001 المبلغ 0.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAndActivateWithTheLoanAddsTheLoanValue() {
        BaqatActivity.phoneField.setText(PREPAID_POOR);
        idle();
        // For this subscriber 1004 has three options, and option 1 is the one with the loan, whose
        // value is added to the amount.
        order("1004", 1, 3);
        assertEquals("تم تنفيذ الطلب للرقم 772345678 المنتج 1004 المبلغ 140.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNumberShowsTheServersText() {
        // This number is not in the file, so the server answers 404 with a text, and RequestSender
        // shows that text instead of filling the form.
        BaqatActivity.phoneField.setText("779999999");
        idle();
        assertEquals("الرقم غير موجود: 779999999", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, BaqatActivity.mobileTypeGroup.getVisibility());
    }

    @Test
    public void payWithTheServerDownEndsWithTheNoConnectionMessage() {
        BaqatActivity.phoneField.setText(PREPAID_RICH);
        idle();
        // Stopping the server after the query makes only the order fail; the failed send ends in
        // the no-connection toast, yet order still sees the screen finish with RESULT_OK.
        server.stop(0);
        order("1001", 0, 2);
        assertEquals("لا يوجد اتصال , يرجى المحاولة مرة اخرى", ShadowToast.getTextOfLatestToast());
    }
}
