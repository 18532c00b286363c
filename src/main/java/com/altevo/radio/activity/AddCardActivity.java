/*
 * Collects a payer's card details, formats the expiry field as the user types, checks the form and
 * posts it to a verify or add endpoint chosen by the "registration" intent extra. The button calls
 * save(), which runs toVerify() first, then shows a blocking progress dialog and sends the
 * request. The callback dismisses the dialog and reads the JSON "success" field. On "1" the
 * activity finishes with result code 5 and a Payment parcel when registration is 1, or with result
 * code 2 otherwise. On "0" it shows the server's "error" text and stays open.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altevo.radio.R;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Payment;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCardActivity extends AppCompatActivity {
    private EditText cardUserName;
    private EditText cardNumber;
    private EditText cardExpiration;
    private EditText cardCsc;
    private EditText cardAddress;
    private EditText cardCity;
    private EditText cardState;
    private EditText cardZip;

    private Button btnAddcard;

    /**
     * Kept as a field so the anonymous callbacks can use the activity as the Context for dialogs
     * and toasts.
     */
    Context context = this;
    MyPreference pref;
    ProgressDialog progressDialog;
    /**
     * Read from the launching intent. Only 1 selects the verify flow; 0, the default, selects the
     * add flow.
     */
    int registration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        pref = new MyPreference(this);

        // Swaps the title for a custom bar layout and shows a back icon as Up, which
        // onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        findViews();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is absent, so a missing extra still means the add flow.
        if (extras != null)
            registration = extras.getInt("registration", 0);
    }

    private void findViews() {
        cardUserName = (EditText) findViewById(R.id.card_user_name);
        cardNumber = (EditText) findViewById(R.id.card_number);
        cardExpiration = (EditText) findViewById(R.id.card_expiration);
        cardCsc = (EditText) findViewById(R.id.card_csc);
        cardAddress = (EditText) findViewById(R.id.card_address);
        cardCity = (EditText) findViewById(R.id.card_city);
        cardState = (EditText) findViewById(R.id.card_state);
        cardZip = (EditText) findViewById(R.id.card_zip);

        btnAddcard = (Button) findViewById(R.id.btn_addcard);
        btnAddcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Inserts a slash once the expiry field reaches three characters, so typing "122" becomes
        // "12/2". The setText call re-enters onTextChanged with "12/2"; at length 4 that text is
        // left alone, so the listener does not loop.
        cardExpiration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = cardExpiration.getText().toString();
                int textlength = cardExpiration.getText().length();

                // Text ending in a slash is left as it is, so deleting back from "12/2" to "12/"
                // does not trigger a second insert.
                if (text.endsWith("/"))
                    return;

                if (textlength == 3) {
                    // Inserting at length - 1 places the slash before the last character: for
                    // "122", index 2 gives "12/2".
                    cardExpiration.setText(new StringBuilder(text).insert(text.length()-1, "/").toString());
                    // setText replaces the content, so the cursor is placed after the last
                    // character to let typing continue.
                    cardExpiration.setSelection(cardExpiration.getText().length());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Nothing is sent unless toVerify() passes. The dialog cannot be cancelled, so the screen
     * stays blocked until a callback dismisses it.
     */
    private void save() {
        if (toVerify()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.adding_card));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Carries the user id from stored preferences and each field as typed. The expiry
            // field is sent as two separate values.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", pref.getUserId());
            params.put("card_user_name", cardUserName.getText().toString());
            params.put("card_number", cardNumber.getText().toString());
            // Splits the expiry on "/" into the part before it (month) and the part after it
            // (year). The same split is repeated when the Payment is built.
            String[] parts = cardExpiration.getText().toString().split("/");
            params.put("card_expiration_month", parts[0]);
            params.put("card_expiration_year", parts[1]);
            params.put("card_csc", cardCsc.getText().toString());
            params.put("card_address", cardAddress.getText().toString());
            params.put("card_city", cardCity.getText().toString());
            params.put("card_state", cardState.getText().toString());
            params.put("card_zip", cardZip.getText().toString());

            // registration 1 posts to the verify endpoint and any other value to the add endpoint.
            // The same response handling serves both.
            String url;
            if (registration == 1)
                url = AmsGivingAPI.verifyCard;
            else
                url = AmsGivingAPI.addCard;

            NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
                @Override
                public void onSuccess(String result) {
                    Log.d("RESULT", result);

                    // The isShowing check keeps an already closed dialog from being dismissed
                    // again.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    try {

                        // A body that is not JSON, or that lacks "success", falls into the catch
                        // block and shows a generic toast.
                        JSONObject json = new JSONObject(result);
                        String res = json.getString("success");


                        if (res.equals("1")) {

                            Intent intent = new Intent();
                            // The caller receives the entered details as a Payment of type "C"
                            // under the key "payment". The routing-number and licence setters used
                            // for bank entries are not called here.
                            if (registration == 1) {
                                Payment payment = new Payment();
                                payment.setUserName(cardUserName.getText().toString());
                                payment.setPaymentNumber(cardNumber.getText().toString());
                                String[] parts = cardExpiration.getText().toString().split("/");
                                payment.setCardExpiryMonth(parts[0]);
                                payment.setCardExpiryYear(parts[1]);
                                payment.setCsc(cardCsc.getText().toString());
                                payment.setAddress(cardAddress.getText().toString());
                                payment.setCity(cardCity.getText().toString());
                                payment.setState(cardState.getText().toString());
                                payment.setZip(cardZip.getText().toString());
                                payment.setPaymentType("C");

                                Bundle b = new Bundle();
                                b.putParcelable("payment", payment);

                                intent.putExtras(b);

                                setResult(5, intent);
                            } else
                                setResult(2, intent);

                            finish();
                        } else if (res.equals("0")) {
                            AndroidUtils.showAlertDialog(context, json.getString("error"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidUtils.showToast(context, getString(R.string.something_went_wrong));
                    }

                }

                @Override
                public void onError(String error) {
                    // The error toast appears only if the dialog was still showing when the error
                    // arrived.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();

                        AndroidUtils.showToast(context, error);
                    }
                }
            }, this, params);
        }

    }

    /**
     * Checks the fields in screen order and stops at the first failure, setting an error and focus
     * on that field alone. Returns true only if every check passes. For example, with an empty
     * card number and an empty CSC, only the card number is marked.
     */
    private boolean toVerify() {
        boolean flag = true;

        if (cardUserName.getText().toString().isEmpty()) {
            cardUserName.setError(getString(R.string.please_enter_name));
            cardUserName.requestFocus();
            flag = false;

        } else if (cardNumber.getText().toString().isEmpty()) {
            cardNumber.setError(getString(R.string.card_number_is_required));
            cardNumber.requestFocus();
            flag = false;

        } else if (cardExpiration.getText().toString().isEmpty() || AndroidUtils.validateExpiry(cardExpiration.getText().toString())) {
            cardExpiration.setError(getString(R.string.valid_expiration_date));
            cardExpiration.requestFocus();
            flag = false;

        } else if (cardCsc.getText().toString().isEmpty()) {
            cardCsc.setError(getString(R.string.csc_code_is_required));
            cardCsc.requestFocus();
            flag = false;

        } else if (cardAddress.getText().toString().isEmpty()) {
            cardAddress.setError(getString(R.string.address_is_required));
            cardAddress.requestFocus();
            flag = false;

        } else if (cardCity.getText().toString().isEmpty()) {
            cardCity.setError(getString(R.string.city_is_required));
            cardCity.requestFocus();
            flag = false;

        } else if (cardState.getText().toString().isEmpty()) {
            cardState.setError(getString(R.string.state_is_required));
            cardState.requestFocus();
            flag = false;

        } else if (cardZip.getText().toString().isEmpty()) {
            cardZip.setError(getString(R.string.zip_is_required));
            cardZip.requestFocus();
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up (home) item is handled, acting like the Back key; every other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
