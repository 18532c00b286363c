/*
 * Shows and edits the signed-in user's account: name and email come from MyPreference and are
 * saved to the server, stored cards and bank accounts are listed as radio buttons, and the checked
 * method's recurring payments are listed below them. onCreate wires the listeners and then calls
 * fetchPaymentMethod. Checking a radio button runs getRecurringPayment, which fills linearLayout
 * with cards that can each call deleteRecurring. Adding a method goes fetchAvailablePaymentOption,
 * then showDialogPayment, then an add screen started with request code 2, and onActivityResult
 * rebuilds the list. Every request posts a HashMap of form fields through
 * NetworkUtils.sendVolleyPostRequest and treats a JSON "success" string of "1" as success.
 */
package com.altevo.radio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.CustomRadioButton;
import com.altevo.radio.models.Payment;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfoActivity extends AppCompatActivity {
    //Views
    EditText edit_email, edit_name;
    ImageView btn_editemail, btn_editname;
    Button btn_reset, btn_resetpin, btn_deletepayment;
    TextView btn_forget;
    RadioGroup paymentMethods;
    //Variables
    Context context;
    Activity current = this;
    /**
     * Shared by every request that shows a spinner; each such request replaces it, and its
     * callbacks dismiss whichever dialog is current at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * 0 means the name field is read-only and shows the edit icon; 1 means it is editable, shows
     * the save icon, and the next click calls save("name").
     */
    int edit_flag_name = 0;
    /**
     * Same two-state toggle as edit_flag_name, for the email field and save("email").
     */
    int edit_flag_email = 0;
    //Preference Manager
    MyPreference pref;
    //Onclick Update
    LinearLayout btn_addPayment;
    /**
     * Payment-option chooser built by showDialogPayment; onActivityResult dismisses it after a
     * method is added.
     */
    Dialog dialog;
    /**
     * Holds one inflated card per recurring payment of the currently checked payment method.
     */
    LinearLayout linearLayout;
    TextView recurringLabel;
    /**
     * Copied from the server's "bank" flag in fetchAvailablePaymentOption and read by
     * showDialogPayment to show or hide the add-bank button.
     */
    boolean checkBank = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountinfo);
        context = this;
        pref = new MyPreference(context);

        // Uses a custom action bar view with the title hidden and a back arrow, which
        // onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        this.edit_email = (EditText) findViewById(R.id.edit_email);
        this.edit_name = (EditText) findViewById(R.id.edit_name);
        this.btn_editemail = (ImageView) findViewById(R.id.btn_editemail);
        this.btn_editname = (ImageView) findViewById(R.id.btn_editname);
        this.linearLayout = (LinearLayout) findViewById(R.id.recurring_details_layout);

        // Fields start with the locally stored values; the edit buttons below switch them into
        // edit mode.
        edit_email.setText(pref.getUserEmail());
        edit_name.setText(pref.getUserName());

        this.btn_reset = (Button) findViewById(R.id.btn_reset);
        this.btn_deletepayment = (Button) findViewById(R.id.btn_deletepayment);
        this.recurringLabel = (TextView)findViewById(R.id.recurring_label);

        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ResetPasswordActivity.class);
                startActivity(i);
            }
        });

        this.btn_resetpin = (Button) findViewById(R.id.btn_resetpin);
        btn_resetpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SetPinActivity.class);
                // SetPinActivity gets the user id and the "reset" type so it knows an existing PIN
                // is being replaced.
                i.putExtra("user_id", pref.getUserId());
                i.putExtra("type", "reset");
                startActivity(i);
            }
        });
         /*
        Onclick for add payment method in account information screen
         */
        btn_addPayment = (LinearLayout)findViewById(R.id.addPayment);
        btn_addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser dialog is only built after the server says whether bank accounts can
                // be added.
                fetchAvailablePaymentOption();

            }
        });

        /*
       Fetch recurring details when a payment method is selected
        */
        paymentMethods = (RadioGroup) findViewById(R.id.payment_details_layout);
        paymentMethods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                CustomRadioButton radioButton = (CustomRadioButton) group.findViewById(checkedId);
                if (radioButton != null) {
                    Payment payment = radioButton.getPayment();
                    getRecurringPayment(payment);
                }
            }
        });

        btn_deletepayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // -1 is RadioGroup's value for no checked button.
                if (paymentMethods.getCheckedRadioButtonId() != -1) {
                    int radioButtonID = paymentMethods.getCheckedRadioButtonId();
                    CustomRadioButton radioButton = (CustomRadioButton) paymentMethods.findViewById(radioButtonID);
                    Payment payment = radioButton.getPayment();
                    // The checked button's view is passed along so a successful delete removes
                    // exactly that button.
                    deletePaymentMethod(payment.getPaymentID(), payment.getPaymentType(), paymentMethods.findViewById(radioButtonID));
                } else {
                    AndroidUtils.showAlertDialog(context, getString(R.string.please_select_payment_method_first));
                }

            }
        });

        btn_editemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click unlocks the field and swaps to the save icon; the second click
                // saves.
                if (edit_flag_email == 0) {
                    edit_email.setEnabled(true);
                    edit_email.requestFocus();
                    edit_flag_email = 1;
                    btn_editemail.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.save_icon));
                } else {
                    // The flag goes back to 0 only when the server accepts the change, so a
                    // rejected or invalid value leaves the field editable.
                    save("email");
                }
            }
        });

        btn_editname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_flag_name == 0) {
                    edit_name.setEnabled(true);
                    edit_name.requestFocus();
                    edit_flag_name = 1;
                    btn_editname.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.save_icon));
                } else {
                    save("name");
                }
            }
        });

        // Loads the payment methods once when the screen opens; later reloads come from
        // onActivityResult.
        fetchPaymentMethod();
    }
    /*
     *
     * This method is to fetch the recurring details from the particular payment method
     *
     */
    private void getRecurringPayment(Payment payment) {
        // Posts payment_id, user_id and payment_type so the server can return the recurring
        // payments for one method.
        HashMap<String, String> params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.fetching_recurring_payment_details));
        progressDialog.setCancelable(false);
        progressDialog.show();
        params.put("payment_id", payment.getPaymentID());
        params.put("user_id", pref.getUserId());
        params.put("payment_type", payment.getPaymentType());
        // The previous method's cards are cleared before the request, so they disappear even if
        // this request fails.
        linearLayout.removeAllViews();
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchRecurring, new NetworkUtils.VolleyCallbackString() {

            public void onSuccess(String result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    Log.d("INFO", result);
                    // Any other value leaves the list empty and the label unchanged, with no
                    // message shown.
                    if (json.getString("success").equals("1")) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels; one shared params object is reused for every
                        // card.
                        layoutParams.setMargins(5, 10, 5, 10);
                        JSONArray feedArray = json.getJSONArray("recurring");
                        // The label tells the user whether this method has any active recurring
                        // payments.
                        if(feedArray.length()>0){
                            recurringLabel.setText(getString(R.string.active_recurring_details));
                        }else  recurringLabel.setText(getString(R.string.no_active_recurring_details));

                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject feedObj = (JSONObject) feedArray.get(i);
                            // Final locals are captured by the delete listener so each card
                            // deletes its own recurring id.
                            final String amount = feedObj.getString("donation_amount");
                            final String interval = feedObj.getString("rec_occurances");
                            final String nextdate = feedObj.getString("rec_next_date");
                            final String recurringID = feedObj.getString("recurring_id");
                            // Inflated with no parent; its layout params are supplied when it is
                            // added to linearLayout.
                            final View mainlayout = getLayoutInflater().inflate(R.layout.payment_method_card, null);
                            TextView tv = (TextView) mainlayout.findViewById(R.id.payment_details);
                            Button btn_delete = (Button) mainlayout.findViewById(R.id.payment_delete);
                            // Three lines of text; for example amount "25" gives a line ending in
                            // ": $25", placed between the interval line and the next-date line.
                            String info = getString(R.string.recurring_type) + ": " + interval + "\n"+ getString(R.string.recurring_amount) + ": $" + amount+ "\n" + getString(R.string.next_payment_date) + ": " + nextdate;
                            tv.setText(info);
                            /*
                            Onclick for delete button click to remove recurring details from server and view layout
                             */
                            btn_delete.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The card's own view is passed so only that card is removed
                                    // on success.
                                    deleteRecurring(recurringID, mainlayout);
                                }
                            });

                            linearLayout.addView(mainlayout, layoutParams);
                        }

                    }
                } catch (Exception e) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            public void onError(String error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Network or server failures are shown as a toast with the message NetworkUtils
                // supplies.
                AndroidUtils.showToast(context, error);

            }
        }, this, params);

    }

    /*
     *
     * This method is to delete the particular recurring details
     *
     */
    private void deleteRecurring(String recurringID, final View view) {
        // Only recurring_id is posted; the server response decides whether the card is removed.
        HashMap<String, String> params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.removing));
        progressDialog.setCancelable(false);
        progressDialog.show();
        params.put("recurring_id", recurringID);
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.deleteRecurring, new NetworkUtils.VolleyCallbackString() {

            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        // Removes just the deleted card; the other cards and the label stay as
                        // they are.
                        linearLayout.removeView(view);
                    } else
                        AndroidUtils.showAlertDialog(context, json.getString("error"));
                } catch (Exception e) {
                    // A response that cannot be parsed is logged and nothing is shown to the user.
                    e.printStackTrace();
                }


            }

            public void onError(String error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                AndroidUtils.showToast(context, error);

            }
        }, context, params);

    }

    /**
     * saving email/name to server
     *
     * @param type - name / email
     */
    private void save(final String type) {
        // Nothing is sent when validation fails; toVerify has already shown the alert.
        if (toVerify(type)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.saving));
            progressDialog.setCancelable(false);
            progressDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            // The endpoint and field depend on type: "email" posts user_email to changeEmail, and
            // any other value posts user_name to changeName.
            String url;
            params.put("user_id", pref.getUserId());

            if (type.equals("email")) {
                url = AmsGivingAPI.changeEmail;
                params.put("user_email", edit_email.getText().toString());
            } else {
                url = AmsGivingAPI.changeName;
                params.put("user_name", edit_name.getText().toString());
            }


            NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {

                public void onSuccess(String result) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        Log.d("Result", result);
                        // On success the new value is stored locally, the field is locked again,
                        // the icon goes back to edit and the flag resets to 0.
                        if (json.getString("success").equals("1")) {
                            if (type.equals("email")) {
                                pref.setUserEmail(edit_email.getText().toString());
                                edit_email.setEnabled(false);
                                btn_editemail.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.edit_icon));
                                edit_flag_email = 0;
                            } else {

                                pref.setUserName(edit_name.getText().toString());
                                edit_name.setEnabled(false);
                                btn_editname.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.edit_icon));

                                edit_flag_name = 0;
                            }
                        } else {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The server's "error" text is shown, and the field stays editable so
                            // the user can correct it.
                            AndroidUtils.showAlertDialog(context, json.getString("error") + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Unparseable replies get a generic message instead of the raw text.
                        AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                    }
                }

                public void onError(String error) {
                    // The toast is shown only if the spinner was still up when the error arrived.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        AndroidUtils.showToast(context, error);
                    }
                }
            }, context, params);
        }
    }

    /**
     * Adding payment methods to UI
     */
    private void fetchPaymentMethod() {
        // No spinner is shown. Buttons are appended to paymentMethods without clearing it first,
        // so a caller that reloads must remove the old buttons before calling again.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", pref.getUserId());

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchPaymentMethods, new NetworkUtils.VolleyCallbackString() {
            public void onSuccess(String result) {
                try {

                    JSONObject json = new JSONObject(result);
                    Log.d("INFO", result);
                    // Both a "card" and a "bank" array are expected; if "bank" is missing, the
                    // card buttons already added stay and no bank buttons appear.
                    if (json.getString("success").equals("1")) {
                        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels, and one params object is shared by all the
                        // buttons.
                        layoutParams.setMargins(10,10,10,10);

                        JSONArray feedArray = json.getJSONArray("card");

                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject feedObj = (JSONObject) feedArray.get(i);
                            Payment payment = new Payment();
                            payment.setUserName(feedObj.getString("card_user_name"));
                            // "C" marks a card and "B" a bank account; the type is sent with
                            // delete and recurring requests.
                            payment.setPaymentType("C");
                            payment.setPaymentID(feedObj.getString("card_id"));
                            // The server value is shown after a fixed mask, e.g. "1234" becomes
                            // "****1234".
                            payment.setPaymentNumber("****" + feedObj.getString("card_number"));
                            payment.setCardType(feedObj.getString("card_type"));
                            payment.setCardExpiryMonth(feedObj.getString("card_expiration_month"));
                            payment.setCardExpiryYear(feedObj.getString("card_expiration_year"));
                            CustomRadioButton newRadioButton = new CustomRadioButton(context);
                            // For type "T", number "1234", month "04" and year "27" the label
                            // reads "T ****1234", then the holder name, then "Expires 04/27".
                            String label = payment.getCardType()+" "+payment.getPaymentNumber()+"\n"+payment.getUserName()+"\n" + "Expires "+payment.getCardExpiryMonth()+"/"+payment.getCardExpiryYear();
                            newRadioButton.setText(label);
                            // The Payment object rides on the button so the selection and delete
                            // listeners can read it back.
                            newRadioButton.setPayment(payment);

                            paymentMethods.addView(newRadioButton, layoutParams);
                        }

                        feedArray = json.getJSONArray("bank");

                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject feedObj = (JSONObject) feedArray.get(i);
                            Payment payment = new Payment();
                            payment.setUserName(feedObj.getString("bank_user_name"));
                            payment.setPaymentType("B");
                            payment.setPaymentID(feedObj.getString("bank_id"));
                            // Routing and account values get fixed masks of five and seven
                            // asterisks in front of the server strings.
                            payment.setRoutingNumber("*****" + feedObj.getString("bank_routing_number"));
                            payment.setPaymentNumber("*******" + feedObj.getString("bank_account_number"));
                            CustomRadioButton newRadioButton = new CustomRadioButton(context);
                            // Bank labels show the holder name, then the masked routing number,
                            // then the masked account number, each on its own line.
                            String label = payment.getUserName()+"\nRouting #: "+payment.getRoutingNumber()+"\nAccount #: "+payment.getPaymentNumber();
                            newRadioButton.setText(label);
                            newRadioButton.setPayment(payment);
                            paymentMethods.addView(newRadioButton, layoutParams);
                        }


                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the list keeps whatever buttons were added
                    // before the failure.
                    e.printStackTrace();
                }
            }

            public void onError(String error) {
                // Load failures are reported as a toast only; the list stays as it was.
                AndroidUtils.showToast(context, error);

            }
        }, this, params);

    }

    /*
   * This below method is used to delete the payment method from UI and Server
   */
    private void deletePaymentMethod(String paymentid, String paymenttype, final View view) {
        // Posts payment_id, payment_type and user_id; on success the passed-in button view is
        // removed.
        HashMap<String, String> params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.removing));
        progressDialog.setCancelable(false);
        progressDialog.show();
        params.put("payment_id", paymentid);
        params.put("payment_type", paymenttype);
        params.put("user_id", pref.getUserId());

        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.deletePaymentMethods, new NetworkUtils.VolleyCallbackString() {

            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        paymentMethods.removeView(view);
                        // The group keeps the removed button's id as checked until told otherwise.
                        paymentMethods.clearCheck();
                        // The recurring cards belonged to the deleted method, so they are cleared
                        // as well.
                        linearLayout.removeAllViews();
                    } else {
                        // On refusal the button stays and the server's "error" text is shown in an
                        // alert.
                        AndroidUtils.showAlertDialog(context, json.getString("error"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            public void onError(String error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                AndroidUtils.showToast(context, error);

            }
        }, context, params);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add screens are started with request code 2, and the list is rebuilt only when one
        // returns result code 2. removeAllViews comes first because fetchPaymentMethod appends.
        if(requestCode == 2 && resultCode == 2) {
            paymentMethods.removeAllViews();
            fetchPaymentMethod();
            // Closes the chooser that launched the add screen.
            dialog.dismiss();
        }
    }
    //Function to verify inputs
    private boolean toVerify(String type) {

        boolean ch = false;
        if (type.equals("email")) {
            if (AndroidUtils.isValidEmail(edit_email.getText())) {
                ch = true;
            } else {
                AndroidUtils.showAlertDialog(context, getString(R.string.please_enter_valid_email));
            }
        } else {

            if (edit_name.getText().toString().isEmpty()) {
                AndroidUtils.showAlertDialog(context, getString(R.string.please_enter_name));
            } else {
                ch = true;
            }
        }

        return ch;
    }
    /*
    *
    * This method is to show the dialog to add payment method
    *
    */
    private void showDialogPayment() {
        // A new dialog is built on each call and stored in the field so onActivityResult can
        // dismiss it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display newDisplay = getWindowManager().getDefaultDisplay();
        int width = newDisplay.getWidth();
        dialog.setContentView(R.layout.dialog_payment_option);
        // The window is the screen width minus 30 pixels, e.g. 1080 gives 1050, with height set to
        // fit the content.
        dialog.getWindow().setLayout(width - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_payment_option);
        // Removes the window's default background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivCloseDialog = (ImageView) dialog.findViewById(R.id.iv_close_dialog);
        Button btn_addCard = (Button)dialog.findViewById(R.id.btn_addCard);
        Button btn_addBank = (Button)dialog.findViewById(R.id.btn_addBank);

            // The bank option appears only when the last fetchAvailablePaymentOption reply had
            // "bank" equal to "Y".
            if (checkBank) {
                btn_addBank.setVisibility(View.VISIBLE);
            } else {
                btn_addBank.setVisibility(View.GONE);
            }


        btn_addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AddCardActivity.class);
                // Request code 2 is what onActivityResult checks before reloading the list.
                startActivityForResult(i, 2);
            }
        });
        btn_addBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AddBankActivity.class);
                startActivityForResult(i, 2);
            }
        });
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.show();

    }

    /*
  * Method to check available payment option from server.
  */
    private void fetchAvailablePaymentOption() {
         // Uses the shared progressDialog field, so dismissProgressDialog in the callbacks closes
         // this one.
         showProgressDialog(getString(R.string.loading));
        HashMap<String, String> params = new HashMap<String, String>();
        // The server is sent a fixed parameter; only its "success" and "bank" fields are read
        // back.
        params.put("random", "123");
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.checkBank, new NetworkUtils.VolleyCallbackString() {

            public void onSuccess(String result) {

                Log.d("BANK", result);
                dismissProgressDialog();
                try {

                    JSONObject json = new JSONObject(result);
                    if (json.getString("success").equals("1")) {
                        // Any value other than "Y" hides the bank option.
                        if(json.getString("bank").equals("Y"))
                            checkBank = true;
                        else
                            checkBank = false;
                        // The dialog opens only on a success of "1"; other replies and parse
                        // errors close the spinner and show nothing.
                        showDialogPayment();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            public void onError(String error) {
                dismissProgressDialog();
                AndroidUtils.showToast(context, error);

            }
        }, this, params);


    }

    /*
    Display progress dialog
   */
    private void showProgressDialog(String msg) {
        // Replaces the shared field, so a later dismiss acts on this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /*
    Dismiss progress dialog
   */
    private void dismissProgressDialog() {
        // Needs progressDialog to be set already, which showProgressDialog or another request
        // method does first.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the empty menu resource so the action bar shows no extra items.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back arrow set in onCreate arrives as android.R.id.home and acts like the back
            // button.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
