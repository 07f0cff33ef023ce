/*
 * Lets the user enter or pick a nine-digit number starting with "77", sends a query through
 * BaqatStore.sender once such a number is typed, and renders the reply handed to showCheckResult.
 * The reply fills the balance, invoice and type labels and the radio buttons, loads existing
 * offers from one field, and filters BaqatStore.sourceTable into available offers; both sets are
 * kept as seven-column rows in BaqatStore tables and shown through RecyclerView adapters. Views,
 * the activity and the flags are static, so static methods can update the screen, but only after
 * onCreate has bound them. checkedNumber holds the number whose reply is on screen, and the paid
 * check request is offered only for that number.
 */
package com.pelterel.waha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BaqatActivity extends AppCompatActivity {

    Context appContext;
    TextView contactNameText;
    /**
     * Static so that the static methods below can read the typed number and hide the keyboard
     * through its window token.
     */
    public static EditText phoneField;
    ImageButton clearPhoneButton;
    ImageButton searchPhoneButton;
    public static TextView currentInvoiceText;
    public static TextView currentBalanceText;
    public static TextView currentTypeText;
    public static RadioGroup mobileTypeGroup;
    public static RadioButton radioButton3G;
    public static RadioButton radioButton1X;
    public static LinearLayout existBaqatLayout;
    public static LinearLayout availableBaqatLayout;
    public static LinearLayout checkSolfahLayout;
    public static Button checkSolfahButton;
    public static Spinner giveMeSpinner;
    RecyclerView.LayoutManager existLayoutManager;
    RecyclerView.LayoutManager availableLayoutManager;
    public static RecyclerView existBaqatList;
    public static RecyclerView availableBaqatList;
    public static RecyclerView.Adapter existBaqatAdapter;
    public static RecyclerView.Adapter availableBaqatAdapter;
    /**
     * Passed to startActivityForResult in searchPhone; the picked contact comes back through
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_PHONE_NUMBER = 1;
    /**
     * Set in onCreate; the static methods use it as the Context for adapters, toasts, the window
     * and the input method service.
     */
    public static Activity activity;
    public static int count=0;

    /**
     * Last number read from phoneField; sendCheckRequest builds its payload from this value, so
     * validateAndConfirm must assign it first.
     */
    public static String phoneNumber = "0";
    /**
     * Set to "1" once a reply has been shown, and back to "0" by every reset.
     */
    public static String statusFlag = "0";
    /**
     * The sentinel "0" can never equal a nine-digit entry, so the check request stays blocked
     * until showCheckResult stores a real number.
     */
    public static String checkedNumber = "0";

    /**
     * Runs the same four checks as validateAndConfirm in the same order, and the first one that
     * fails sets the code. For example, "77123" gives "ERROR2", "661234567" gives "ERROR3", and
     * "771234567" gives "ERROR4" unless it equals checkedNumber.
     */
    public static String checkNumber(String phoneNumber)
    {
        String returnedvalue="NO";
        try
        {
            if (TextUtils.isEmpty(phoneNumber)) {
                returnedvalue="ERROR1";
            } else if (phoneNumber.length() != 9) {
                returnedvalue="ERROR2";
            } else if (!phoneNumber.startsWith("77")) {
                returnedvalue="ERROR3";
            } else if (!phoneNumber.equals(checkedNumber)) {
                returnedvalue="ERROR4";
            }
            else
            {
                returnedvalue="YES";
            }
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        return returnedvalue;
    }

    /**
     * Attached to checkSolfahButton in onCreate.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sourceView) {
            validateAndConfirm(sourceView);
        }
    };

    /**
     * Validates the entered number and, only if every check passes, asks for confirmation before
     * sending the check request. The last check requires the number to equal checkedNumber, so the
     * request is possible only for the number whose reply is currently shown.
     */
    private void validateAndConfirm(final View sourceView) {
        try
        {
            phoneNumber = phoneField.getText().toString();

            boolean isError=false;

            View focusView=null;

            // Check for a valid phone.
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneField.setError(getString(R.string.error_field_required));
                focusView = phoneField;
                isError=true;
            } else if (phoneNumber.length() != 9) {
                phoneField.setError(getString(R.string.MobileNumberHent));
                focusView = phoneField;
                isError=true;
            } else if (!phoneNumber.startsWith("77")) {
                phoneField.setError(getString(R.string.error_invalid_data));
                focusView = phoneField;
                isError=true;
            } else if (!phoneNumber.equals(checkedNumber)) {
                phoneField.setError(getString(R.string.error_invalid_data));
                focusView = phoneField;
                isError=true;
            }


            // Every failing branch sets focusView together with isError, so focusView is never
            // null here.
            if (isError) {
                // There was an error; focus the field with the error.
                focusView.requestFocus();
            } else {
                // Ask for confirmation before sending the paid query.
                new AlertDialog.Builder(BaqatActivity.this)
                        .setTitle("تأكيد استعلام السلفة")
                        .setMessage("هذه الخدمة غير مجانية و رسومها سوف تخصم من حسابكم ؟")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // The request is sent only from the positive button, after the user
                            // has accepted the charge warning.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendCheckRequest(sourceView);
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Empty handler; choosing no just dismisses the dialog.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }})
                        .setIcon(android.R.drawable.ic_dialog_alert).show();


            }
        }
        catch (Exception e)
        {
            System.err.println(e);
        }

    }

    /**
     * Rebuilds existTable from scratch, adding one row per colon-separated record. "A:B:C:D:E:F:G"
     * becomes a single row with those seven cells. String.split drops trailing empty fields, so a
     * record with fewer than seven non-empty leading fields throws ArrayIndexOutOfBoundsException,
     * and nothing here catches it.
     */
    public static void loadExistOffers(String[] values)
    {
        BaqatStore.existTable = new String[0][6];

        int x=0;

        for (int i = 0; i < values.length; i++) {
            // growTable creates rows of width seven, so writing column 6 works even though the
            // table started as String[0][6].
            BaqatStore.existTable = growTable(BaqatStore.existTable,1);
            String[] splitarray = values[i].split("\\:");
            BaqatStore.existTable[x][0] = splitarray[0];
            BaqatStore.existTable[x][1] = splitarray[1];
            BaqatStore.existTable[x][2] = splitarray[2];
            BaqatStore.existTable[x][3] = splitarray[3];
            BaqatStore.existTable[x][4] = splitarray[4];
            BaqatStore.existTable[x][5] = splitarray[5];
            BaqatStore.existTable[x][6] = splitarray[6];
            // Offer codes accumulate as "A@B@…"; showCheckResult resets offerCodes to "" before
            // calling this.
            BaqatStore.offerCodes = BaqatStore.offerCodes+splitarray[0]+"@";
            x++;
        }

        BaqatStore.existCount = x;

        // Building the items also toggles the visibility of the existing-offers section.
        existBaqatAdapter = new ExistAdapter(activity, buildExistItems("all"));
        existBaqatList.setAdapter(existBaqatAdapter);

    }

    /**
     * Fills the screen from a reply array that needs at least eleven entries. Entry [0] is the
     * balance and must parse as a float, [1] is the invoice, and [2]/[3], [4]–[6] and [7]–[9] are
     * "1"/other flag groups. Entry [10] is an '@'-separated list of offers. After the labels, it
     * rebuilds both offer lists and hides the keyboard. A non-numeric [0] throws
     * NumberFormatException from here.
     */
    public static void showCheckResult(String[] returnedValues, String allowSolfah)
    {
        // Recording the number unlocks validateAndConfirm for it, and stops the TextWatcher from
        // re-querying while the text stays the same.
        checkedNumber=phoneField.getText().toString();
        statusFlag="1";
        currentInvoiceText.setText(returnedValues[1]);
        currentBalanceText.setText(returnedValues[0]);

        float balanceValue = Float.parseFloat(returnedValues[0]);

        // Entry [2] chooses between the two label sets and sets mobileType to "0" or "1".
        if (returnedValues[2].equals("1"))
        {
            BaqatStore.mobileType="0";
            if (returnedValues[4].equals("1"))
            {
                currentTypeText.setText("دفع مسبق");
                BaqatStore.simType="0";
            }
            // The flags are tested in order and each match overwrites the label, so when several
            // are "1" the last one ([6]) wins. If none is "1", simType keeps its earlier value.
            if (returnedValues[5].equals("1"))
            {
                currentTypeText.setText("دفع مسبق برمجة");
                BaqatStore.simType="1";
            }
            if (returnedValues[6].equals("1"))
            {
                currentTypeText.setText("دفع مسبق نت");
                BaqatStore.simType="2";
            }

            // In this branch the check button depends on the balance, because the comparison is
            // strict. A balance of 110.5 hides it, while 109 exactly shows it. The spinner is
            // filled either way.
            if (allowSolfah.equals("1"))
            {
                if (balanceValue>(109f)) {

                    checkSolfahButton.setVisibility(View.GONE);
                    checkSolfahLayout.setVisibility(View.GONE);

                    populateGiveMeSpinner();
                }
                else {

                    checkSolfahLayout.setVisibility(View.GONE);
                    checkSolfahButton.setVisibility(View.VISIBLE);
                    populateGiveMeSpinner();
                }
            }
        }
        else
        {
            BaqatStore.mobileType="1";
            if (returnedValues[4].equals("1"))
            {
                currentTypeText.setText("فوترة");
                BaqatStore.simType="0";
            }
            if (returnedValues[5].equals("1"))
            {
                currentTypeText.setText("فوترة برمجة");
                BaqatStore.simType="1";
            }
            if (returnedValues[6].equals("1"))
            {
                currentTypeText.setText("فوترة نت");
                BaqatStore.simType="2";
            }

            // In this branch the button is shown whatever the balance is.
            if (allowSolfah.equals("1"))
            {
                checkSolfahLayout.setVisibility(View.GONE);
                checkSolfahButton.setVisibility(View.VISIBLE);
                populateGiveMeSpinner();
            }

        }

        // Both buttons are cleared first, so when neither [7] nor [8] is "1" nothing stays
        // checked.
        mobileTypeGroup.setVisibility(View.VISIBLE);

        radioButton3G.setChecked(false);
        radioButton1X.setChecked(false);

        // This sequence ends with 3G checked and 1X unchecked.
        if (returnedValues[7].equals("1"))
        {
            radioButton3G.setChecked(true);
            radioButton1X.setChecked(false);
            radioButton3G.setChecked(false);
            radioButton1X.setChecked(true);
            radioButton3G.setChecked(true);
            radioButton1X.setChecked(false);
        }

        // This sequence ends with 1X checked and 3G unchecked. It runs after the [7] block, so 1X
        // wins when both flags are "1".
        if (returnedValues[8].equals("1"))
        {
            radioButton1X.setChecked(true);
            radioButton3G.setChecked(false);
            radioButton1X.setChecked(false);
            radioButton3G.setChecked(true);
            radioButton1X.setChecked(true);
            radioButton3G.setChecked(false);
        }


        // When entry [10] has no '@', offerCodes stays "NO_OFFERS" and existTable and its list are
        // left as they are.
        BaqatStore.offerCodes = "NO_OFFERS";

        // "A:…@B:…@" splits into two records, because the trailing empty piece is dropped by
        // split.
        if (returnedValues[10].contains("@"))
        {
            BaqatStore.offerCodes = "";
            String[] arrayOffers = returnedValues[10].split("\\@");
            loadExistOffers(arrayOffers);
        }

        BaqatStore.availableTable = new String[0][6];

        int x=0;

        // Build Available List
        for (int i = 0; i < BaqatStore.sourceCount; i++) {

            Boolean showLine1A = false;
            Boolean showLine1B = false;
            Boolean showLine1C = false;

            // Column 2 of each source row is a '-' separated mask with at least nine parts. Parts
            // 0–1 pair with reply [2]–[3], parts 2–4 with [4]–[6], and parts 5–7 with [7]–[9].
            // Part 8 is copied to the output. An offer is kept only if each of the three groups
            // has at least one part that is "1" where the matching reply flag is also "1". For
            // example, mask "1-0-0-1-0-0-1-0-X" passes when [2], [5] and [8] are "1".
            String[] splitarray = BaqatStore.sourceTable[i][2].split("\\-");

            if (splitarray[0].equals("1"))
            {
                if (returnedValues[2].equals("1"))
                {
                    showLine1A = true;
                }
            }
            if (splitarray[1].equals("1"))
            {
                if (returnedValues[3].equals("1"))
                {
                    showLine1A = true;
                }
            }

            // The second group is tested only if the first group matched, and the third only if
            // the second did.
            if (showLine1A)
            {
                if (splitarray[2].equals("1"))
                {
                    if (returnedValues[4].equals("1"))
                    {
                        showLine1B = true;
                    }
                }
                if (splitarray[3].equals("1"))
                {
                    if (returnedValues[5].equals("1"))
                    {
                        showLine1B = true;
                    }
                }
                if (splitarray[4].equals("1"))
                {
                    if (returnedValues[6].equals("1"))
                    {
                        showLine1B = true;
                    }
                }
                if (showLine1B)
                {

                    if (splitarray[5].equals("1"))
                    {
                        if (returnedValues[7].equals("1"))
                        {
                            showLine1C = true;
                        }
                    }
                    if (splitarray[6].equals("1"))
                    {
                        if (returnedValues[8].equals("1"))
                        {
                            showLine1C = true;
                        }
                    }
                    if (splitarray[7].equals("1"))
                    {
                        if (returnedValues[9].equals("1"))
                        {
                            showLine1C = true;
                        }
                    }

                    if (showLine1C) {
                        BaqatStore.availableTable = growTable(BaqatStore.availableTable, 1);
                        // Source columns 0, 1, 3, 4, mask part 8, then source columns 9 and 10 map
                        // to available columns 0–6. That is the argument order of AvailableItem:
                        // code, label, quantity, price, activationId, giveMe, giveMeValue.
                        BaqatStore.availableTable[x][0] = BaqatStore.sourceTable[i][0];
                        BaqatStore.availableTable[x][1] = BaqatStore.sourceTable[i][1];
                        BaqatStore.availableTable[x][2] = BaqatStore.sourceTable[i][3];
                        BaqatStore.availableTable[x][3] = BaqatStore.sourceTable[i][4];
                        BaqatStore.availableTable[x][4] = splitarray[8];
                        BaqatStore.availableTable[x][5] = BaqatStore.sourceTable[i][9];
                        BaqatStore.availableTable[x][6] = BaqatStore.sourceTable[i][10];
                        x++;
                    }
                }
            }
        }

        // Counts only the rows that passed all three groups.
        BaqatStore.availableCount = x;

        availableBaqatAdapter = new BaqatAdapter(activity, buildAvailableItems("all"));
        availableBaqatList.setAdapter(availableBaqatAdapter);

        // Hides the keyboard so the results just drawn are not covered.
        setKeyboardVisible(false);
    }

    // Returns a copy of the table with one more row; the second parameter is not used.
    public static String[][] growTable(String[][] oldtable,int value)
    {
        // The new rows always have seven columns, whatever the old width was. Old rows keep
        // references to the same strings and the added last row is all null until the caller fills
        // it. A two-row table becomes three rows.
        String[][] newtable = new String[oldtable.length+1][7];

        for (int i = 0; i < oldtable.length; i++) {
            newtable[i][0] = oldtable[i][0];
            newtable[i][1] = oldtable[i][1];
            newtable[i][2] = oldtable[i][2];
            newtable[i][3] = oldtable[i][3];
            newtable[i][4] = oldtable[i][4];
            newtable[i][5] = oldtable[i][5];
            newtable[i][6] = oldtable[i][6];
        }

        return newtable;
    }

    /**
     * Holds one existTable row; buildExistItems passes columns 0–6 in constructor order.
     */
    public static class ExistItem {
        private String code;
        private String label;
        private String kind;
        private String amount;
        private String extra;
        private String flag;
        private String note;

        public ExistItem(String code, String label, String kind, String amount, String extra, String flag, String note) {
            this.code = code;
            this.label = label;
            this.kind = kind;
            this.amount = amount;
            this.extra = extra;
            this.flag = flag;
            this.note = note;
        }

        public String getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getKind() {
            return kind;
        }

        public String getAmount() {
            return amount;
        }

        public String getExtra() {
            return extra;
        }

        public String getFlag() {
            return flag;
        }

        public String getNote() {
            return note;
        }
    }

    /**
     * Turns each existTable row into an ExistItem and shows the section only when at least one row
     * exists. A null cell makes toString throw. The catch then shows the message as a toast and
     * returns the items built so far, with the visibility left unchanged.
     */
    public static List<ExistItem> buildExistItems(String filter) {
        int count=0;

        List<ExistItem> items = new ArrayList<>();
        try
        {
            for (int x = 0; x < BaqatStore.existTable.length; x++) {
                items.add(new ExistItem(BaqatStore.existTable[x][0].toString(), BaqatStore.existTable[x][1].toString(), BaqatStore.existTable[x][2].toString(), BaqatStore.existTable[x][3].toString(), BaqatStore.existTable[x][4].toString(), BaqatStore.existTable[x][5].toString(), BaqatStore.existTable[x][6].toString()));
                count++;
            }

            if (count>0)
            {
                existBaqatLayout.setVisibility(View.VISIBLE);
                existBaqatList.setVisibility(View.VISIBLE);
            }
            else
            {
                existBaqatLayout.setVisibility(View.GONE);
                existBaqatList.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return items;
    }

    /**
     * Builds the check payload from the static phoneNumber set by validateAndConfirm. The payload
     * is comma-separated KEY:value pairs and differs from sendQueryCommand's in its command and in
     * PRODUCT_QUANTITY being 1 instead of 0. Command and payload are stored on the sender before
     * the send call passes them.
     */
    private void sendCheckRequest(View sourceView) {

        try {

            // Send Command to Server
            BaqatStore.sender.command = "CMD0000000053";
            BaqatStore.sender.payload = "TO_NUMBER:" + phoneNumber + ",PRODUCT_ID:0,PRODUCT_PRICE:0,PRODUCT_PROG_NO:---,PRODUCT_TELL_NO:---,PRODUCT_QUANTITY:1,PRODUCT_GIVE_ME:0,PRODUCT_GIVE_ME_VALUE:0,NOTES:---,HAVE_ATT:0,ATT_VALUE:,HAVE_ATT1:0,ATT_VALUE1:,HAVE_ATT2:0,ATT_VALUE2:";
            BaqatStore.sender.send(sourceView, BaqatStore.sender.command, BaqatStore.sender.payload, "---", "---", "---");
        }
        catch (Exception e)
        {
            System.err.println(e);
        }

    }

    /**
     * Needs activity and phoneField already bound by onCreate. Showing moves focus to the phone
     * field and sets the soft-input state; hiding goes through the field's window token.
     */
    public static void setKeyboardVisible(boolean visible)
    {
        if (visible)
        {
            phoneField.requestFocus();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        else
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        }
    }

    /**
     * Holds one availableTable row, with columns 0–6 in constructor order.
     */
    public static class AvailableItem {
        private String code;
        private String label;
        private String quantity;
        private String price;
        private String activationId;
        private String giveMe;
        private String giveMeValue;

        public AvailableItem(String code, String label, String quantity, String price, String activationId, String giveMe, String giveMeValue) {
            this.code = code;
            this.label = label;
            this.quantity = quantity;
            this.price = price;
            this.activationId = activationId;
            this.giveMe = giveMe;
            this.giveMeValue = giveMeValue;
        }

        public String getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getActivationId() {
            return activationId;
        }

        public String getGiveMe() {
            return giveMe;
        }

        public String getGiveMeValue() {
            return giveMeValue;
        }
    }

    /**
     * Same conversion and visibility rule as buildExistItems, applied to availableTable, including
     * the toast on a null cell.
     */
    public static List<AvailableItem> buildAvailableItems(String filter) {
        int count=0;

        List<AvailableItem> items = new ArrayList<>();
        try
        {
            for (int x = 0; x < BaqatStore.availableTable.length; x++) {
                items.add(new AvailableItem(BaqatStore.availableTable[x][0].toString(), BaqatStore.availableTable[x][1].toString(), BaqatStore.availableTable[x][2].toString(), BaqatStore.availableTable[x][3].toString(), BaqatStore.availableTable[x][4].toString(), BaqatStore.availableTable[x][5].toString(), BaqatStore.availableTable[x][6].toString()));
                count++;
            }

            if (count>0)
            {
                availableBaqatLayout.setVisibility(View.VISIBLE);
                availableBaqatList.setVisibility(View.VISIBLE);
            }
            else
            {
                availableBaqatLayout.setVisibility(View.GONE);
                availableBaqatList.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return items;
    }

    /**
     * Loads three fixed entries and disables the spinner, so it shows the first entry and the user
     * cannot change it.
     */
    public static void populateGiveMeSpinner()
    {
        List<String> items = new ArrayList<String>();

        items.add("لم يتم فحص السلفة");
        items.add("المشترك عليه سلفة");
        items.add("المشترك غير متسلف");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.listview_layout, items);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        giveMeSpinner.setAdapter(dataAdapter);

        giveMeSpinner.setEnabled(false);
    }

    /**
     * An empty table already makes buildExistItems hide the section, so the explicit GONE calls
     * repeat that. existCount and offerCodes are not reset here.
     */
    public static void resetExistList()
    {
        BaqatStore.existTable = new String[0][6];

        existBaqatAdapter = new ExistAdapter(activity, buildExistItems("all"));
        existBaqatList.setAdapter(existBaqatAdapter);

        existBaqatLayout.setVisibility(View.GONE);
        existBaqatList.setVisibility(View.GONE);
    }

    /**
     * Same reset for the available-offers list; availableCount is left as it was.
     */
    public static void resetAvailableList()
    {

        BaqatStore.availableTable = new String[0][6];

        availableBaqatAdapter = new BaqatAdapter(activity, buildAvailableItems("all"));
        availableBaqatList.setAdapter(availableBaqatAdapter);

        availableBaqatLayout.setVisibility(View.GONE);
        availableBaqatList.setVisibility(View.GONE);

    }

    /**
     * Returns the display name of the first contact matching the number, or "" when the query
     * yields no cursor or no row. The cursor is closed before returning.
     */
    public String lookupContactName(String phone, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String name = "";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, projection, null, null, null);
        if (contactLookup != null) {
            if (contactLookup.moveToFirst()) {
                name = contactLookup.getString(0);
            }
            contactLookup.close();
            return name;
        }
        return "";
    }

    /**
     * Strips an international prefix only from a number longer than nine characters.
     * "+967771234567" and "00967771234567" both become "771234567". Numbers with spaces or dashes
     * stay too long and are dropped. The contact name is shown even when the number is rejected.
     * Setting the field fires the TextWatcher, which starts the query.
     */
    public void onContactPicked(int contactType, String phoneNumber, String contactName) {
        contactNameText.setText(contactName);

        if (phoneNumber.length()>9)
        {
            phoneNumber = phoneNumber.replace("+967","");
        }

        if (phoneNumber.length()>9)
        {
            phoneNumber = phoneNumber.replace("00967","");
        }

        if (phoneNumber.length() !=9 ) {
            return;
        }

        if (phoneNumber.startsWith("77")) {
            phoneField.setText(phoneNumber);
            clearPhoneButton.setVisibility(View.VISIBLE);
            return;
        } else {
            return;
        }
    }

    /**
     * The View argument is not read; any clear request goes to clearFields.
     */
    public void clearPhone(View sourceView) {
        clearFields();
    }

    /**
     * resetState runs first, so old results are cleared and checkedNumber goes back to "0" before
     * the new query. The TextWatcher sets the contact name after this call, so the name survives
     * the reset.
     */
    public void sendQueryCommand()
    {
        resetState();

        phoneNumber = phoneField.getText().toString();

        BaqatStore.sender.command = "CMD0000000054";
        BaqatStore.sender.payload = "TO_NUMBER:" + phoneNumber + ",PRODUCT_ID:0,PRODUCT_PRICE:0,PRODUCT_PROG_NO:---,PRODUCT_TELL_NO:---,PRODUCT_QUANTITY:0,PRODUCT_GIVE_ME:0,PRODUCT_GIVE_ME_VALUE:0,NOTES:---,HAVE_ATT:0,ATT_VALUE:,HAVE_ATT1:0,ATT_VALUE1:,HAVE_ATT2:0,ATT_VALUE2:";
        BaqatStore.sender.send(phoneField, BaqatStore.sender.command, BaqatStore.sender.payload, "---", "---", "---");
    }

    /**
     * Clearing the text fires the TextWatcher with length 0, which hides the clear button and
     * blanks the name but sends no query. Apart from the field and its buttons, this is the same
     * reset as resetState.
     */
    public void clearFields()
    {
        contactNameText.setText("");
        phoneField.setText("");
        clearPhoneButton.setVisibility(View.GONE);
        phoneField.setEnabled(true);
        searchPhoneButton.setVisibility(View.VISIBLE);

        currentInvoiceText.setText("");
        currentBalanceText.setText("");
        currentTypeText.setText("");

        mobileTypeGroup.setVisibility(View.GONE);

        radioButton3G.setChecked(false);
        radioButton1X.setChecked(false);

        resetExistList();

        resetAvailableList();

        checkSolfahLayout.setVisibility(View.GONE);
        checkSolfahButton.setVisibility(View.GONE);

        checkedNumber="0";
        statusFlag="0";

        phoneField.requestFocus();
        setKeyboardVisible(true);
    }

    /**
     * Clears results but keeps the typed number, since sendQueryCommand reads the field right
     * after calling this.
     */
    public void resetState()
    {
        contactNameText.setText("");
        currentInvoiceText.setText("");
        currentBalanceText.setText("");
        currentTypeText.setText("");

        mobileTypeGroup.setVisibility(View.GONE);

        radioButton3G.setChecked(false);
        radioButton1X.setChecked(false);

        resetExistList();

        resetAvailableList();

        checkSolfahLayout.setVisibility(View.GONE);
        checkSolfahButton.setVisibility(View.GONE);

        checkedNumber="0";
        statusFlag="0";
        setKeyboardVisible(true);
    }

    /**
     * Reads the number, type and name from the first row of the returned contact URI, then hands
     * them to onContactPicked. The cursor is closed in finally, even if a read throws.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String phoneNumber;
        String contactName;

        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Cursor c = null;
                try {
                    c = getContentResolver().query(uri, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
                            null, null, null);

                    if (c != null && c.moveToFirst()) {
                        phoneNumber = c.getString(0);
                        int type = c.getInt(1);
                        contactName = c.getString(2);
                        onContactPicked(type, phoneNumber, contactName);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * The views must be bound before the adapters are built, because building the items also
     * toggles the section layouts. The adapters here use the application context, while later
     * rebuilds use activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baqat);

        activity = this;

        // Keyboard starts hidden; setKeyboardVisible(true) at the end of onCreate then asks for it
        // to be shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appContext = this.getApplicationContext();

        existBaqatList = findViewById(R.id.recycler_viewexistbaqat);
        availableBaqatList = findViewById(R.id.recycler_viewavailablebaqat);

        contactNameText = findViewById(R.id.textViewContactName);
        phoneField = findViewById(R.id.editTextPhone);
        clearPhoneButton = findViewById(R.id.imageButtonClearPhone);
        searchPhoneButton = findViewById(R.id.imageButtonSearchPhone);
        currentInvoiceText = findViewById(R.id.textViewCurrentInvoice);
        currentBalanceText = findViewById(R.id.textViewCurrentBalance);
        currentTypeText = findViewById(R.id.textViewCurrentType);

        mobileTypeGroup  = findViewById(R.id.mobileTypeGroup);

        radioButton3G  = findViewById(R.id.radioButton3G);
        radioButton1X = findViewById(R.id.radioButton1X);

        existBaqatLayout = findViewById(R.id.llexistbaqat);
        availableBaqatLayout = findViewById(R.id.llavailablebaqat);

        checkSolfahLayout = findViewById(R.id.llCheckSolfah);

        checkSolfahButton = findViewById(R.id.buttonCheckSolfah);
        checkSolfahButton.setOnClickListener(checkClickListener);

        giveMeSpinner = findViewById(R.id.spinnerGiveMeBC);

        existBaqatList.setHasFixedSize(false);
        availableBaqatList.setHasFixedSize(false);

        // use a linear layout manager
        existLayoutManager = new LinearLayoutManager(existBaqatList.getContext());
        availableLayoutManager = new LinearLayoutManager(availableBaqatList.getContext());

        existBaqatList.setLayoutManager(existLayoutManager);
        availableBaqatList.setLayoutManager(availableLayoutManager);

        // specify an adapter
        existBaqatAdapter = new ExistAdapter(appContext, buildExistItems("all"));
        availableBaqatAdapter = new BaqatAdapter(appContext, buildAvailableItems("all"));

        existBaqatList.setAdapter(existBaqatAdapter);
        availableBaqatList.setAdapter(availableBaqatAdapter);

        existBaqatList.setHasFixedSize(true);
        availableBaqatList.setHasFixedSize(true);

        existBaqatList.setNestedScrollingEnabled(false);
        availableBaqatList.setNestedScrollingEnabled(false);

        clearPhoneButton.setVisibility(View.GONE);
        searchPhoneButton.setVisibility(View.VISIBLE);

        phoneField.setEnabled(true);

        currentInvoiceText.setText("");
        currentBalanceText.setText("");
        currentTypeText.setText("");
        mobileTypeGroup.setVisibility(View.GONE);
        // The radio group and buttons are disabled, so they only display the reply flags.
        mobileTypeGroup.setEnabled(false);
        radioButton3G.setChecked(false);
        radioButton1X.setChecked(false);
        radioButton3G.setEnabled(false);
        radioButton1X.setEnabled(false);

        existBaqatLayout.setVisibility(View.GONE);
        existBaqatList.setVisibility(View.GONE);

        availableBaqatLayout.setVisibility(View.GONE);
        availableBaqatList.setVisibility(View.GONE);

        checkSolfahLayout.setVisibility(View.GONE);
        checkSolfahButton.setVisibility(View.GONE);

        // Add a text change listener to show/hide the clear button and query a complete number
        phoneField.addTextChangedListener(new TextWatcher() {

            // Fires on every change, including setText calls from code. A query goes out only when
            // the text is nine characters, starts with "77" and differs from checkedNumber. Typing
            // the ninth digit of "771234567" sends it, while re-entering the number already shown
            // does not.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (phoneField.getText().length()>0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    hideClearButton();
                }

                if (phoneField.getText().length() == 9) {
                    if (phoneField.getText().toString().startsWith("77")) {
                        if (!phoneField.getText().toString().equals(checkedNumber))
                        {
                            sendQueryCommand();
                        }
                        // The contact name is looked up on every valid nine-digit entry, whether
                        // or not a query was sent.
                        String contactName = lookupContactName(phoneField.getText().toString(), activity);
                        contactNameText.setText(contactName);
                    }
                    else
                    {
                        contactNameText.setText("");
                    }
                }
                else
                {
                    contactNameText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Static fields can keep values from an earlier instance in the same process, so the flags
        // are reset here.
        statusFlag="0";
        checkedNumber="0";

        setKeyboardVisible(true);
    }

    public void hideClearButton() {
        clearPhoneButton.setVisibility(View.GONE);
    }

    /**
     * The phone_v2 MIME type limits the picker to phone entries, whose URI onActivityResult then
     * queries.
     */
    public void searchPhone(View sourceView) {
        Intent searchPhoneIntent = new Intent(Intent.ACTION_PICK);
        searchPhoneIntent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(searchPhoneIntent, REQUEST_SELECT_PHONE_NUMBER);
    }

}
