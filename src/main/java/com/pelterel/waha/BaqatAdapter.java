/*
 * Shows a list of packages in a RecyclerView and turns a tap on a row into a confirmed request.
 * bindRow stores each row's code, label, price, quantity, total and activation and give-me values
 * on its holder. A tap on the row or its more button copies those values into the adapter's static
 * fields and calls showActionSheet. showActionSheet sets actionType from the total, the spinner,
 * the balance and giveMe, then builds an a_2 sheet. a(a_2, int) uses actionType and the chosen
 * position to open one of three dialogs. On confirm, each dialog checks the phone number, writes a
 * command and payload into RequestSender's static fields, sends them and finishes BaqatActivity.
 */
package com.pelterel.waha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a_2;

import java.util.List;

public class BaqatAdapter extends RecyclerView.Adapter<BaqatAdapter.BaqatViewHolder> implements a_2.a_3 {
    /**
     * Kept by reference, not copied. Both getItemCount and bindRow read it directly, so a null
     * list throws on first use.
     */
    private List<BaqatActivity.AvailableItem> items;
    Context context;

    /**
     * Static state for the last tapped row, shared by every adapter instance. The click listeners
     * in BaqatViewHolder write it and the dialog methods read it. showActivateDialog overwrites
     * quantity, price, giveMe and giveMeValue.
     */
    public static String productId;
    public static String productName;
    public static String quantity;
    public static String price;
    public static String totalAmount;
    public static String activationProductId;
    public static String giveMe;
    public static String giveMeValue;

    /**
     * Tells a(a_2, int) how to read a position: "1" for one option, "2" for two, "3" for three.
     * The starting "0" matches no branch there, so positions are ignored until showActionSheet has
     * run.
     */
    public static String actionType = "0";

    public BaqatAdapter(Context context, List<BaqatActivity.AvailableItem> itemlist) {
        items = itemlist;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BaqatAdapter.BaqatViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row is not attached here; RecyclerView attaches the
        // holder's view itself.
        View rowView = LayoutInflater.from(context).inflate(R.layout.baqat_available_row, null);
        return new BaqatAdapter.BaqatViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(BaqatViewHolder viewHolder, int position) {
        bindRow(viewHolder, position);
    }

    @Override
    public BaqatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public void showActionSheet(View view) {
        // Parsed before any branch, even when the zero-total branch wins. Balance text that is not
        // a number throws NumberFormatException and no sheet opens.
        float currentBalanceNumber = Float.parseFloat(BaqatActivity.currentBalanceText.getText().toString());
        // Only position 2 is tested below; every other position falls through to the balance and
        // giveMe checks.
        int selectedPosition = BaqatActivity.giveMeSpinner.getSelectedItemPosition();
        // The branch order decides actionType. Zero total wins first, then spinner position 2,
        // then balance of at least 109, then giveMe "1", and anything else falls to the last
        // branch. Both "0" and "0.0" are checked because rowTotal comes from
        // String.valueOf(float), so a free item arrives as "0.0", while an unbound holder keeps
        // "0". Example: total "10.0", spinner 0, balance 50 and giveMe "1" give actionType "3".
        // With a balance of 120 instead, they give "2".
        if (totalAmount.equals("0") || totalAmount.equals("0.0")) {
            // activate only
            actionType = "1";
            // The style is applied to BaqatActivity.activity before the sheet is built. The cast
            // on the next line throws ClassCastException if that activity is not an
            // AppCompatActivity.
            BaqatActivity.activity.setTheme(R.style.ActionSheetStyleiOS7);
            // Only one label is given, which matches actionType "1", where a(a_2, int) handles
            // position 0 alone.
            a_2.a(BaqatActivity.activity, ((AppCompatActivity) BaqatActivity.activity).getSupportFragmentManager())
                    .a("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631")
                    .a(new String[]{" تفعيل "})
                    .a(true)
                    .a(this).b();
        } else if(selectedPosition == 2 ) {
            // pay and activate, or activate only
            actionType = "2";
            // Two labels, matching actionType "2": position 0 opens showPayDialog and position 1
            // opens showActivateDialog.
            BaqatActivity.activity.setTheme(R.style.ActionSheetStyleiOS7);
            a_2.a(BaqatActivity.activity, ((AppCompatActivity) BaqatActivity.activity).getSupportFragmentManager())
                    .a("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631")
                    .a("تسديد و تفعيل  "," تفعيل فقط  ")
                    .a(true)
                    .a(this).b();
        } else if(currentBalanceNumber >= 109) {
            // pay and activate, or activate only
            actionType = "2";
            // Same two-label sheet as the spinner branch, reached only when the spinner is not at
            // position 2.
            BaqatActivity.activity.setTheme(R.style.ActionSheetStyleiOS7);
            a_2.a(BaqatActivity.activity, ((AppCompatActivity) BaqatActivity.activity).getSupportFragmentManager())
                    .a("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631")
                    .a("تسديد و تفعيل  "," تفعيل فقط  ")
                    .a(true)
                    .a(this).b();
        }  else if(giveMe.equals("1")) {
            // 3 choices
            actionType = "3";
            // The only branch that sets actionType "3". Its three labels map, in a(a_2, int), to
            // pay, pay with give-me, and activate only.
            BaqatActivity.activity.setTheme(R.style.ActionSheetStyleiOS7);
            a_2.a(BaqatActivity.activity, ((AppCompatActivity) BaqatActivity.activity).getSupportFragmentManager())
                    .a("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631")
                    .a("تسديد و تفعيل  ","تسديد و تفعيل مع السلفة ", " تفعيل فقط  ")
                    .a(true)
                    .a(this).b();
        } else {
            // pay and activate, or activate only
            actionType = "2";
            // Fallback for a nonzero total, a balance below 109 and giveMe other than "1". It
            // gives the same two options as actionType "2".
            BaqatActivity.activity.setTheme(R.style.ActionSheetStyleiOS7);
            a_2.a(BaqatActivity.activity, ((AppCompatActivity) BaqatActivity.activity).getSupportFragmentManager())
                    .a("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631")
                    .a("تسديد و تفعيل  "," تفعيل فقط  ")
                    .a(true)
                    .a(this).b();
        }
    }

    /**
     * Cancel callback. It changes no state, so actionType and the row fields stay as the last tap
     * set them.
     */
    @Override
    public void a(a_2 actionSheet, boolean isCancel) {

    }

    @Override
    public void a(a_2 actionSheet, int position) {
        // actionType holds only one value at a time, so at most one of the three blocks below
        // runs. A position with no matching branch does nothing. Example: actionType "3" with
        // position 1 calls showPayAndActivateDialog.
        if (actionType.equals("1")) {
            if (position == 0) {
                showActivateDialog();
            }
        }
        if (actionType.equals("2")) {
            if (position == 0) {
                showPayDialog();
            } else if (position == 1) {
                showActivateDialog();
            }
        }
        if (actionType.equals("3")) {
            if (position == 0) {
                showPayDialog();
            } else if (position == 1) {
                showPayAndActivateDialog();
            } else if (position == 2) {
                showActivateDialog();
            }
        }
    }

    /**
     * Copies every item value onto the holder at each bind. This keeps a recycled holder from
     * carrying an earlier row's values into its click listeners.
     */
    public void bindRow(BaqatAdapter.BaqatViewHolder viewHolder, int position) {
        BaqatActivity.AvailableItem item = items.get(position);

        // The listeners later read productId back from this TextView, so the item code shown here
        // is the id that gets sent.
        viewHolder.idText.setText(item.getCode());
        viewHolder.nameText.setText(item.getLabel());
        viewHolder.rowQuantity = item.getQuantity();
        viewHolder.rowPrice = item.getPrice();
        // The row total is price times quantity, both parsed as floats. For example, price "2.5" and
        // quantity "4" give 10.0, shown as "10.0". Either string must parse, or binding throws
        // NumberFormatException.
        float totalAmountNum = Float.parseFloat(item.getPrice()) * Float.parseFloat(item.getQuantity());
        viewHolder.priceText.setText(String.valueOf(totalAmountNum));
        // Stored as the same float string as the displayed price, for example "0.0" for a free
        // item, which showActionSheet treats as zero.
        viewHolder.rowTotal = String.valueOf(totalAmountNum);
        viewHolder.activationId = item.getActivationId();
        viewHolder.rowGiveMe = item.getGiveMe();
        viewHolder.rowGiveMeValue = item.getGiveMeValue();
    }

    /**
     * An inner (non-static) class, so its listeners can call the enclosing adapter's
     * showActionSheet.
     */
    public class BaqatViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView nameText;
        public TextView priceText;
        public ImageButton moreButton;

        /**
         * Defaults of "0" apply only until bindRow first runs for this holder.
         */
        public String activationId = "0";
        public String rowPrice = "0";
        public String rowQuantity = "0";
        public String rowTotal = "0";

        public String rowGiveMe = "0";
        public String rowGiveMeValue = "0";
        public BaqatViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.textViewBaqahId);
            nameText = view.findViewById(R.id.textViewBaqahName);
            priceText = view.findViewById(R.id.textViewBaqahPrice);
            moreButton = view.findViewById(R.id.imageButtonMore);

            // The row listener copies the holder's values into the adapter statics before calling
            // showActionSheet. The sheet and dialogs read those statics, so this copy must come
            // first.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    productId = idText.getText().toString();
                    productName = nameText.getText().toString();
                    price = rowPrice;
                    quantity = rowQuantity;
                    activationProductId = activationId;
                    totalAmount = rowTotal;
                    giveMe = rowGiveMe;
                    giveMeValue = rowGiveMeValue;
                    showActionSheet(view);
                }
            });
            // Does the same copy as the row listener, so a tap on the more button acts exactly
            // like a tap on the row.
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    productId = idText.getText().toString();
                    productName = nameText.getText().toString();
                    price = rowPrice;
                    quantity = rowQuantity;
                    activationProductId = activationId;
                    totalAmount = rowTotal;
                    giveMe = rowGiveMe;
                    giveMeValue = rowGiveMeValue;
                    showActionSheet(view);
                }
            });
        }
    }

    /**
     * Pay with the give-me amount added. It runs only for position 1 under actionType "3".
     */
    public void showPayAndActivateDialog () {
        final String phoneNumber = BaqatActivity.phoneField.getText().toString();
        // Only "YES" opens the dialog. The four error codes mark the phone field, and any other
        // result does nothing.
        String chkNumber = BaqatActivity.checkNumber(phoneNumber);
        if (chkNumber.equals("YES")) {
            // Written to the shared static before the dialog opens. It stays "1" until the next
            // row tap copies rowGiveMe again.
            giveMe = "1";
            // The displayed amount is quantity times price plus giveMeValue. Example: quantity
            // "2", price "3.5" and giveMeValue "4" give 11.0. Any of the three that is not a
            // number throws NumberFormatException.
            float amountNumber = Float.parseFloat(quantity) * Float.parseFloat(price);
            amountNumber = amountNumber + Float.parseFloat(giveMeValue);
            new AlertDialog.Builder(BaqatActivity.activity)
                    .setTitle("تسديد و تفعيل  - " + productName + " ؟ ")
                    .setMessage ("سيتم تسديد " + String.valueOf(amountNumber) +
                            " وتفعيل  ("+ productName +") , هل يتم المتابعة ؟ ")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(BaqatActivity.activity,
                                    "تسديد وتفعيل : " + productName, Toast.LENGTH_LONG).show();
                            // The command and payload go into RequestSender's static fields and
                            // are then passed back into send. The payload is built when Yes is
                            // pressed, so it uses the static values at that moment, while
                            // phoneNumber was captured when the dialog opened.
                            RequestSender.command = "CMD0000000057";
                            // KEY:value pairs joined by commas, with fixed "---", "0" or empty
                            // placeholders for unused keys. Values are joined as they stand, and
                            // the last pair, vCurrentBaqat, has no trailing comma.
                            RequestSender.payload = "TO_NUMBER:" + phoneNumber + ","
                                    +"PRODUCT_ID:" + productId + ","
                                    +"PRODUCT_PRICE:" + price + ","
                                    +"PRODUCT_PROG_NO:---,"
                                    +"PRODUCT_TELL_NO:---,"
                                    +"PRODUCT_QUANTITY:" + quantity + ","
                                    +"PRODUCT_GIVE_ME:" + giveMe + ","
                                    +"PRODUCT_GIVE_ME_VALUE:" + giveMeValue + ","
                                    +"NOTES:---,"
                                    +"HAVE_ATT:0,"
                                    +"ATT_VALUE:,"
                                    +"HAVE_ATT1:0,"
                                    +"ATT_VALUE1:,"
                                    +"HAVE_ATT2:0,"
                                    +"ATT_VALUE2:,"
                                    +"ACTIVE_SIM_TYPE_ID:0,"
                                    +"SIM_ID:---,"
                                    +"FULL_NAME:---,"
                                    +"BORN_DATE:---,"
                                    +"BORN_CITY:---,"
                                    +"BORN_ADDRESS:---,"
                                    +"IDENTIFIED_TYPE:1,"
                                    +"IDENTIFIED_ID:---,"
                                    +"ISSUE_DATE:---,"
                                    +"ISSUE_CITY:---,"
                                    +"vCurrentMobileType:" + BaqatStore.mobileType + ","
                                    +"vCurrentSimType:" + BaqatStore.simType + ","
                                    +"vCurrentBaqat:" + BaqatStore.offerCodes
                            ;
                            // A false result only shows a no-connection message. The activity
                            // still finishes below either way.
                            boolean sent = RequestSender.send(BaqatActivity.availableBaqatLayout,
                                    RequestSender.command,
                                    RequestSender.payload,
                                    "---","---","---");
                            if (!sent) {
                                MainActivity.showMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                            }
                            // BaqatActivity finishes with RESULT_OK after every confirm, whatever
                            // send returned.
                            Intent data = new Intent();
                            BaqatActivity.activity.setResult(Activity.RESULT_OK, data);
                            BaqatActivity.activity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // The No button does nothing extra, so the dialog just closes and all
                        // static fields keep their values.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // ERROR1 shows the required-field message and ERROR2 shows the mobile-number hint.
            // ERROR3 and ERROR4 both show the same invalid-data message. Each one also moves focus
            // to the field.
            if (chkNumber.equals("ERROR1")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_field_required));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR2")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.MobileNumberHent));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR3")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR4")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }
        }
    }

    /**
     * Pay and activate without give-me. The message shows totalAmount as it came from the row, and
     * it changes no static field.
     */
    public void showPayDialog () {
        final String phoneNumber = BaqatActivity.phoneField.getText().toString();
        String chkNumber = BaqatActivity.checkNumber(phoneNumber);
        if (chkNumber.equals("YES")) {
            new AlertDialog.Builder(BaqatActivity.activity)
                    .setTitle("تسديد و تفعيل  - " + productName + " ؟ ")
                    .setMessage ("سيتم تسديد " + totalAmount +
                            " وتفعيل  ("+ productName +") , هل يتم المتابعة ؟ ")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(BaqatActivity.activity,
                                    "تسديد وتفعيل : " + productName, Toast.LENGTH_LONG).show();
                            RequestSender.command = "CMD0000000057";
                            // Give-me is hard-coded to 0 here, so the giveMe and giveMeValue
                            // statics are not sent, even when the row had giveMe "1".
                            RequestSender.payload = "TO_NUMBER:" + phoneNumber + ","
                                    +"PRODUCT_ID:" + productId + ","
                                    +"PRODUCT_PRICE:" + price + ","
                                    +"PRODUCT_PROG_NO:---,"
                                    +"PRODUCT_TELL_NO:---,"
                                    +"PRODUCT_QUANTITY:" + quantity + ","
                                    +"PRODUCT_GIVE_ME:0,"
                                    +"PRODUCT_GIVE_ME_VALUE:0,"
                                    +"NOTES:---,"
                                    +"HAVE_ATT:0,"
                                    +"ATT_VALUE:,"
                                    +"HAVE_ATT1:0,"
                                    +"ATT_VALUE1:,"
                                    +"HAVE_ATT2:0,"
                                    +"ATT_VALUE2:,"
                                    +"ACTIVE_SIM_TYPE_ID:0,"
                                    +"SIM_ID:---,"
                                    +"FULL_NAME:---,"
                                    +"BORN_DATE:---,"
                                    +"BORN_CITY:---,"
                                    +"BORN_ADDRESS:---,"
                                    +"IDENTIFIED_TYPE:1,"
                                    +"IDENTIFIED_ID:---,"
                                    +"ISSUE_DATE:---,"
                                    +"ISSUE_CITY:---,"
                                    +"vCurrentMobileType:" + BaqatStore.mobileType + ","
                                    +"vCurrentSimType:" + BaqatStore.simType + ","
                                    +"vCurrentBaqat:" + BaqatStore.offerCodes
                            ;
                            boolean sent = RequestSender.send(BaqatActivity.availableBaqatLayout,
                                    RequestSender.command,
                                    RequestSender.payload,
                                    "---","---","---");
                            if (!sent) {
                                MainActivity.showMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                            }

                            Intent data = new Intent();
                            BaqatActivity.activity.setResult(Activity.RESULT_OK, data);
                            BaqatActivity.activity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            if (chkNumber.equals("ERROR1")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_field_required));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR2")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.MobileNumberHent));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR3")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR4")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }
        }
    }

    /**
     * Activate only. It is reached from every actionType, and it is the only dialog that sends
     * activationProductId instead of productId.
     */
    public void  showActivateDialog () {
        final String phoneNumber = BaqatActivity.phoneField.getText().toString();
        String chkNumber = BaqatActivity.checkNumber(phoneNumber);
        if (chkNumber.equals("YES")) {
            // These are set before the dialog opens, so they stay changed even if the user presses
            // No. The next row tap resets them from that row's holder.
            quantity = "1";
            price = "0";
            giveMe = "0";
            giveMeValue = "0";
            new AlertDialog.Builder(BaqatActivity.activity)
                    .setTitle(" تفعيل  - " + productName + " ؟ ")
                    .setMessage ("سيتم تفعيل    ("+ productName +")  , هل يتم المتابعة ؟ ")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(BaqatActivity.activity,
                                    "تفعيل فقط : " + productName, Toast.LENGTH_LONG).show();
                            RequestSender.command = "CMD0000000057";
                            // PRODUCT_ID uses activationProductId, and the quantity, price and
                            // give-me values are the fixed ones set just above, not the row's
                            // values.
                            RequestSender.payload = "TO_NUMBER:" + phoneNumber + ","
                                    +"PRODUCT_ID:" + activationProductId + ","
                                    +"PRODUCT_PRICE:" + price + ","
                                    +"PRODUCT_PROG_NO:---,"
                                    +"PRODUCT_TELL_NO:---,"
                                    +"PRODUCT_QUANTITY:" + quantity + ","
                                    +"PRODUCT_GIVE_ME:" + giveMe + ","
                                    +"PRODUCT_GIVE_ME_VALUE:" + giveMeValue + ","
                                    +"NOTES:---,"
                                    +"HAVE_ATT:0,"
                                    +"ATT_VALUE:,"
                                    +"HAVE_ATT1:0,"
                                    +"ATT_VALUE1:,"
                                    +"HAVE_ATT2:0,"
                                    +"ATT_VALUE2:,"
                                    +"ACTIVE_SIM_TYPE_ID:0,"
                                    +"SIM_ID:---,"
                                    +"FULL_NAME:---,"
                                    +"BORN_DATE:---,"
                                    +"BORN_CITY:---,"
                                    +"BORN_ADDRESS:---,"
                                    +"IDENTIFIED_TYPE:1,"
                                    +"IDENTIFIED_ID:---,"
                                    +"ISSUE_DATE:---,"
                                    +"ISSUE_CITY:---,"
                                    +"vCurrentMobileType:" + BaqatStore.mobileType + ","
                                    +"vCurrentSimType:" + BaqatStore.simType + ","
                                    +"vCurrentBaqat:" + BaqatStore.offerCodes
                            ;
                            // Same send, message and finish sequence as the two pay dialogs.
                            boolean sent = RequestSender.send(BaqatActivity.availableBaqatLayout,
                                    RequestSender.command,
                                    RequestSender.payload,
                                    "---","---","---");
                            if (!sent) {
                                MainActivity.showMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                            }

                            Intent data = new Intent();
                            BaqatActivity.activity.setResult(Activity.RESULT_OK, data);
                            BaqatActivity.activity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // Same error-to-message mapping as the other two dialogs, so a change to checkNumber's
            // codes must be made in all three.
            if (chkNumber.equals("ERROR1")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_field_required));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR2")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.MobileNumberHent));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR3")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }

            if (chkNumber.equals("ERROR4")) {
                BaqatActivity.phoneField.setError(BaqatActivity.activity.getString(R.string.error_invalid_data));
                BaqatActivity.phoneField.requestFocus();
            }
        }
    }
}
