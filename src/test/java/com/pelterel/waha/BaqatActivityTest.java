/*
 * Robolectric tests of the packages screen's own logic. Query answers are fed straight into
 * BaqatActivity.showCheckResult instead of coming through a server, and the results are read back
 * from BaqatActivity's static views. Each test opens a fresh screen from MainActivity with an
 * empty FakeContacts provider, and idle drains the main looper so that posted UI work has run
 * before any assertion. The helpers rowIds, tapRow and options read the available list and its
 * action sheets, and ServerJobsTest uses them too.
 */
package com.pelterel.waha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The packages screen's own rules, with no server (its requests are refused). */
@RunWith(RobolectricTestRunner.class)
public class BaqatActivityTest {

    /**
     * Twelve #-fields, as RequestSender passes them on: balance 250 first, one offer at index 10
     * (code 3001, the text before its first colon, ending in @), and allowSolfah 1 last.
     */
    static final String PREPAID_NORMAL_3G = "250#0#1#0#1#0#0#1#0#0#3001:باقة واتساب:1:100:0:0:0@#1";
    /**
     * Balance 80, invoice 120, "-" as the offers field for none, and allowSolfah 1; the fields
     * between them make the screen show postpaid, net and 1X, as the second test asserts.
     */
    static final String POSTPAID_NET_1X = "80#120#0#1#0#0#1#0#1#0#-#1";

    BaqatActivity baqat;

    @Before
    public void open() {
        // contact is static and shared by every test, so it is emptied first; an empty map makes
        // any contacts query return no row.
        FakeContacts.contact.clear();
        // Registers FakeContacts under the contacts authority, so contact lookups made during the
        // test reach it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        baqat = MainActivityTest.openBaqat();
    }

    static void idle() {
        // Runs everything queued on the main looper, so work posted after a click or an answer has
        // finished before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(String fields) {
        String[] values = fields.split("#");
        // Calls showCheckResult exactly as RequestSender does for CMD0000000054, with fields[11]
        // as the second argument.
        BaqatActivity.showCheckResult(values, values[11]);
        idle();
    }

    /** The product ids of the available rows, in order. */
    static List<String> rowIds() {
        List<String> ids = new ArrayList<>();
        // Reads the list's child views, so the ids come in screen order and only for rows that
        // exist as views.
        for (int i = 0; i < BaqatActivity.availableBaqatList.getChildCount(); i++) {
            View row = BaqatActivity.availableBaqatList.getChildAt(i);
            ids.add(((TextView) row.findViewById(R.id.textViewBaqahId)).getText().toString());
        }
        return ids;
    }

    /** Taps the available row of this product and returns the action sheet it opens. */
    static AlertDialog tapRow(String productId) {
        // For a product that is not listed, indexOf gives -1, getChildAt gives null and the click
        // throws, so a test fails if a row it taps is missing.
        int index = rowIds().indexOf(productId);
        BaqatActivity.availableBaqatList.getChildAt(index).performClick();
        idle();
        // The sheet is taken as the newest dialog Robolectric has seen, so this must run right
        // after the click.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> options(AlertDialog sheet) {
        List<String> options = new ArrayList<>();
        for (CharSequence item : shadowOf(sheet).getItems()) {
            // Labels are trimmed so the assertions do not depend on padding around them.
            options.add(item.toString().trim());
        }
        return options;
    }

    @Test
    public void prepaidAnswerFillsTheFormAndKeepsTheEligibleRows() {
        answer(PREPAID_NORMAL_3G);

        assertEquals("250", BaqatActivity.currentBalanceText.getText().toString());
        assertEquals("دفع مسبق", BaqatActivity.currentTypeText.getText().toString());
        assertTrue(BaqatActivity.radioButton3G.isChecked());
        assertFalse(BaqatActivity.radioButton1X.isChecked());
        assertEquals(View.VISIBLE, BaqatActivity.existBaqatLayout.getVisibility());
        assertEquals(1, BaqatActivity.existBaqatAdapter.getItemCount());
        // The offer field's first colon part, 3001, becomes the code, followed by @.
        assertEquals("3001@", BaqatStore.offerCodes);
        // 1002 is postpaid only, 1005 net only, 1006 1X only.
        assertEquals(List.of("1001", "1003", "1004"), rowIds());
        assertEquals(View.VISIBLE, BaqatActivity.availableBaqatLayout.getVisibility());
        // Above 109 the loan check is not offered; at 109 it is.
        assertEquals(View.GONE, BaqatActivity.checkSolfahButton.getVisibility());
        // Only the balance changes, from 250 to 109, so the button's visibility follows the
        // balance alone.
        answer(PREPAID_NORMAL_3G.replace("250#", "109#"));
        assertEquals(View.VISIBLE, BaqatActivity.checkSolfahButton.getVisibility());
    }

    @Test
    public void postpaidAnswerSetsItsTypeNetworkAndLoanButton() {
        answer(POSTPAID_NET_1X);

        assertEquals("فوترة نت", BaqatActivity.currentTypeText.getText().toString());
        assertEquals("1", BaqatStore.mobileType);
        assertEquals("2", BaqatStore.simType);
        assertTrue(BaqatActivity.radioButton1X.isChecked());
        assertFalse(BaqatActivity.radioButton3G.isChecked());
        // The offers field "-" has no @, and gives NO_OFFERS with the exist list hidden.
        assertEquals("NO_OFFERS", BaqatStore.offerCodes);
        assertEquals(View.GONE, BaqatActivity.existBaqatLayout.getVisibility());
        assertEquals(List.of("1002", "1003", "1004", "1005"), rowIds());
        // At balance 80, at or below 109, the loan button shows; the loan layout stays hidden
        // until a loan check answers.
        assertEquals(View.VISIBLE, BaqatActivity.checkSolfahButton.getVisibility());
        assertEquals(View.GONE, BaqatActivity.checkSolfahLayout.getVisibility());
    }

    /**
     * Fills the contact with a number, a phone type and a name, taps the search button, checks
     * that it asked for a phone picker, and returns a result whose data URI points to a phone row.
     * The screen then reads that row from FakeContacts.
     */
    private void pick(String number) {
        FakeContacts.contact.put(Phone.NUMBER, number);
        FakeContacts.contact.put(Phone.TYPE, 2);
        FakeContacts.contact.put(Phone.DISPLAY_NAME, "علي");
        baqat.findViewById(R.id.imageButtonSearchPhone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(baqat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("vnd.android.cursor.dir/phone_v2", picker.intent.getType());
        shadowOf(baqat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
    }

    @Test
    public void pickedContactIsCleanedOfTheCountryCode() {
        // Both the +967 and the 00967 prefixes are removed, leaving nine digits that start with 7.
        pick("+967771234567");
        assertEquals("771234567", BaqatActivity.phoneField.getText().toString());
        assertEquals("علي", ((TextView) baqat.findViewById(R.id.textViewContactName)).getText().toString());

        pick("00967772345678");
        assertEquals("772345678", BaqatActivity.phoneField.getText().toString());
    }

    @Test
    public void pickedContactThatIsNoMobileNumberLeavesTheField() {
        BaqatActivity.phoneField.setText("77");
        // 0096777123456 leaves eight digits after its prefix and +967661234567 leaves a number
        // starting 66, so neither is taken and the earlier text stays.
        pick("0096777123456");
        assertEquals("77", BaqatActivity.phoneField.getText().toString());
        pick("+967661234567");
        assertEquals("77", BaqatActivity.phoneField.getText().toString());
    }

    @Test
    public void clearEmptiesTheForm() {
        answer(PREPAID_NORMAL_3G);
        BaqatActivity.phoneField.setText("7712");

        baqat.findViewById(R.id.imageButtonClearPhone).performClick();

        assertEquals("", BaqatActivity.phoneField.getText().toString());
        assertEquals("", BaqatActivity.currentBalanceText.getText().toString());
        assertEquals("", BaqatActivity.currentTypeText.getText().toString());
        assertEquals(View.GONE, BaqatActivity.mobileTypeGroup.getVisibility());
        assertEquals(View.GONE, BaqatActivity.existBaqatLayout.getVisibility());
        assertEquals(View.GONE, BaqatActivity.availableBaqatLayout.getVisibility());
        assertEquals(View.GONE, BaqatActivity.checkSolfahButton.getVisibility());
        assertEquals(View.GONE, baqat.findViewById(R.id.imageButtonClearPhone).getVisibility());
        assertEquals("0", BaqatActivity.checkedNumber);
    }

    @Test
    public void actionSheetOffersWhatTheRowTotalBalanceAndLoanAllow() {
        // Balance 50 is at or below 109, so the loan option can appear.
        String low = PREPAID_NORMAL_3G.replace("250#", "50#");
        List<String> payOrActivate = List.of("تسديد و تفعيل", "تفعيل فقط");

        answer(low);
        // At this balance 1004 is the only row with a third, loan option, and 1003 has just one
        // option.
        assertEquals(List.of("تفعيل"), options(tapRow("1003")));
        assertEquals(List.of("تسديد و تفعيل", "تسديد و تفعيل مع السلفة", "تفعيل فقط"), options(tapRow("1004")));
        assertEquals(payOrActivate, options(tapRow("1001")));

        // Position 2 means no loan, per RequestSender's comment, and it removes the loan option
        // from 1004.
        BaqatActivity.giveMeSpinner.setSelection(2);
        assertEquals(payOrActivate, options(tapRow("1004")));

        answer(PREPAID_NORMAL_3G.replace("250#", "109#"));
        assertEquals(payOrActivate, options(tapRow("1004")));
    }

    @Test
    public void wrongNumbersAreRefusedOnThePhoneField() {
        answer(PREPAID_NORMAL_3G);
        // Each case pairs an input with the error the phone field must then show.
        String[][] cases = {
                {"", baqat.getString(R.string.error_field_required)},
                {"7712", baqat.getString(R.string.MobileNumberHent)},
                {"661234567", baqat.getString(R.string.error_invalid_data)},
                // Never answered by the server, so not checked.
                {"772222222", baqat.getString(R.string.error_invalid_data)},
        };
        for (String[] wrong : cases) {
            AlertDialog sheet = tapRow("1001");
            // Clearing the error first means each assertion sees only this input's error.
            BaqatActivity.phoneField.setText(wrong[0]);
            BaqatActivity.phoneField.setError(null);
            // Picking the sheet's second option must check the number before any request is sent.
            shadowOf(sheet).clickOnItem(1);
            idle();
            // The input is the assertion message, so a failure names its case.
            assertEquals(wrong[0], wrong[1], String.valueOf(BaqatActivity.phoneField.getError()));
            // The newest dialog is still the sheet, so no confirmation opened for a refused
            // number.
            assertSame(sheet, ShadowAlertDialog.getLatestAlertDialog());
        }

        BaqatActivity.phoneField.setText("7712");
        BaqatActivity.phoneField.setError(null);
        // The loan button checks the number the same way and refuses a short one.
        BaqatActivity.checkSolfahButton.performClick();
        assertEquals(baqat.getString(R.string.MobileNumberHent), String.valueOf(BaqatActivity.phoneField.getError()));
    }
}
