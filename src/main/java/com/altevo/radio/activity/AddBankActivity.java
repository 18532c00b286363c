/*
 * Collects a payer's bank-account details, checks them on the device and posts them to one of two
 * web-service endpoints, chosen by the "registration" intent extra. The button calls save(), which
 * runs toVerify() first and only then shows a blocking progress dialog and sends the request. The
 * callback dismisses the dialog and reads the JSON "success" field. On "1" the activity finishes
 * with result code 5 and a Payment parcel when registration is 1, or with result code 2 and no
 * extras otherwise. On "0" it shows the server's "error" text and stays open.
 */
package com.altevo.radio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class AddBankActivity extends AppCompatActivity {
    private EditText bankUserName;
    private EditText bankRoutingNumber;
    private EditText bankAccountNumber;
    private EditText rebankAccountNumber;
    private EditText drivingLicenseNumber;
    private EditText bankCity;
    private EditText bankState;
    private EditText bankZip;

    private Button btnAddbank;

    /**
     * Kept as a field so the anonymous network callback can use the activity as the Context for
     * dialogs and toasts.
     */
    Context context = this;
    MyPreference pref;
    ProgressDialog progressDialog;
    /**
     * Set from the launching intent. Only the value 1 selects the verify flow; 0, the default,
     * selects the add flow.
     */
    int registration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        pref = new MyPreference(this);

        // Replaces the default title with a custom bar layout and shows a back icon as the Up
        // button, which onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        // Binds the form fields and wires the button, whose click listener is the only entry into
        // save().
        findViews();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getInt falls back to 0 when the key is missing, so a bundle without "registration" still
        // takes the add flow.
        if (extras != null)
            registration = extras.getInt("registration", 0);
    }

    private void findViews() {
        bankUserName = (EditText) findViewById(R.id.bank_user_name);
        bankRoutingNumber = (EditText) findViewById(R.id.bank_routing_number);
        bankAccountNumber = (EditText) findViewById(R.id.bank_account_number);
        rebankAccountNumber = (EditText) findViewById(R.id.rebank_account_number);
        drivingLicenseNumber = (EditText) findViewById(R.id.driving_license_number);
        bankCity = (EditText) findViewById(R.id.bank_city);
        bankState = (EditText) findViewById(R.id.bank_state);
        bankZip = (EditText) findViewById(R.id.bank_zip);

        btnAddbank = (Button) findViewById(R.id.btn_addbank);
        btnAddbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Sends nothing unless toVerify() passes; a failed check leaves only the field error it set.
     * The dialog is not cancelable, so the screen stays blocked until the success or error
     * callback dismisses it.
     */
    private void save() {
        if (toVerify()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.adding_bank));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Carries the user id from stored preferences plus each form field as typed. The
            // re-entered account number is used only for the match check and is not sent.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", pref.getUserId());
            params.put("bank_user_name", bankUserName.getText().toString());
            params.put("bank_routing_number", bankRoutingNumber.getText().toString());
            params.put("bank_account_number", bankAccountNumber.getText().toString());
            params.put("driving_license_number", drivingLicenseNumber.getText().toString());
            params.put("bank_city", bankCity.getText().toString());
            params.put("bank_state", bankState.getText().toString());
            params.put("bank_zip", bankZip.getText().toString());

            // registration 1 posts to the verify endpoint and any other value to the add endpoint.
            // The same response handling serves both.
            String url;
            if (registration == 1)
                url = AmsGivingAPI.verifyBank;
            else
                url = AmsGivingAPI.addBank;

            NetworkUtils.sendVolleyPostRequest(url, new NetworkUtils.VolleyCallbackString() {
                @Override
                public void onSuccess(String result) {
                    Log.d("RESULT", result);

                    // The isShowing check keeps an already closed dialog from being dismissed
                    // again.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    try {

                        // The response must be JSON with a "success" key. A body that fails to
                        // parse, or that lacks the key, lands in the catch block and shows a
                        // generic toast.
                        JSONObject json = new JSONObject(result);
                        String res = json.getString("success");


                        if (res.equals("1")) {

                            Intent intent = new Intent();
                            // The Payment is rebuilt from the form fields rather than from the
                            // sent map. The card-only setters, such as expiry, CSC and address,
                            // are not called for a bank entry.
                            if (registration == 1) {
                                Payment payment = new Payment();
                                payment.setUserName(bankUserName.getText().toString());
                                payment.setPaymentNumber(bankAccountNumber.getText().toString());
                                payment.setRoutingNumber(bankRoutingNumber.getText().toString());
                                payment.setDrivingLicense(drivingLicenseNumber.getText().toString());
                                payment.setCity(bankCity.getText().toString());
                                payment.setState(bankState.getText().toString());
                                payment.setZip(bankZip.getText().toString());
                                payment.setPaymentType("B");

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
     * Checks the fields in screen order and stops at the first failure, marking only that field
     * with an error and moving focus to it. Returns true only when every check passes. For
     * example, an empty name together with a short routing number reports only the name.
     */
    private boolean toVerify() {
        boolean flag = true;

        if (bankUserName.getText().toString().isEmpty()) {
            bankUserName.setError(getString(R.string.please_enter_name));
            bankUserName.requestFocus();
            flag = false;

        } else if (bankRoutingNumber.getText().toString().length() != 9) {
            bankRoutingNumber.setError(getString(R.string.routing_number_is_required));
            bankRoutingNumber.requestFocus();
            flag = false;

        } else if (bankAccountNumber.getText().toString().isEmpty()) {
            bankAccountNumber.setError(getString(R.string.account_is_required));
            bankAccountNumber.requestFocus();
            flag = false;

        } else if (!rebankAccountNumber.getText().toString().equals(bankAccountNumber.getText().toString())) {
            rebankAccountNumber.setError(getString(R.string.account_does_not_match));
            rebankAccountNumber.requestFocus();
            flag = false;

        } else if (drivingLicenseNumber.getText().toString().isEmpty()) {
            drivingLicenseNumber.setError(getString(R.string.drivers_license_number));
            drivingLicenseNumber.requestFocus();
            flag = false;

        } else if (bankCity.getText().toString().isEmpty()) {
            bankCity.setError(getString(R.string.city_is_required));
            bankCity.requestFocus();
            flag = false;

        } else if (bankState.getText().toString().isEmpty()) {
            bankState.setError(getString(R.string.state_is_required));
            bankState.requestFocus();
            flag = false;

        } else if (bankZip.getText().toString().isEmpty()) {
            bankZip.setError(getString(R.string.zip_is_required));
            bankZip.requestFocus();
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
        // Only the Up (home) item is handled here, acting like the Back key; every other item goes
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
