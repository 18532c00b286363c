/*
 * Collects one donation and hands it to a payment page in the browser. The amount comes from the
 * donation pad activity, a tithe or a campaign from the radio group and the campaigns activity, an
 * optional weekly, monthly or yearly interval from the recurring toggle, and the stored card or
 * bank from a server list rebuilt by fetchPaymentMethod. Listeners and onActivityResult write the
 * selection into shared fields, and toVerify then makepayment read them back when the pay button
 * is pressed. Request codes 1, 2 and 3 tie each launched activity to its branch in
 * onActivityResult, and setUserVisibleHint wipes the selection each time the page is shown again.
 */
package com.altevo.radio.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altevo.radio.R;
import com.altevo.radio.activity.AddBankActivity;
import com.altevo.radio.activity.AddCardActivity;
import com.altevo.radio.activity.CampaignsActivity;
import com.altevo.radio.activity.DonationPadActivity;
import com.altevo.radio.activity.HomeActivity;
import com.altevo.radio.helper.AndroidUtils;
import com.altevo.radio.helper.MyPreference;
import com.altevo.radio.models.Campaign;
import com.altevo.radio.models.CustomRadioButton;
import com.altevo.radio.models.Payment;
import com.altevo.radio.webservices.AmsGivingAPI;
import com.altevo.radio.webservices.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GivingFragment extends Fragment {

    View fragmentView;
    TextView processingText, givingAmount;
    Dialog dialog;
    RadioButton btn_campaign;
    RadioGroup givingType, recurringOption, paymentMethods;

    MyPreference pref;
    SwipeRefreshLayout swipeRefreshLayout;

    ToggleButton processingToggle, recurringToggle;
    LinearLayout recurringType, addPayment, processingChargeLayout;
    Button btn_payment, btn_addCard, btn_addBank;

    /**
     * Holds "T" for tithe, "C" for a chosen campaign, or null when nothing valid is picked;
     * toVerify rejects null. Being static, its value is shared by every instance of this fragment.
     */
    public static String giving_type = null;
    String recurring_option = null, payment_type = null, payment_id = null;
    /**
     * Zero means no campaign, and makepayment then sends an empty campaign id; static like
     * giving_type.
     */
    static int campaign_id = 0;
    Campaign campaign;
    /**
     * Static, and rebound to the newest inflated view each time onCreateView runs.
     */
    public static TextView campaign_name;
    /**
     * Fee added when the processing toggle is on; set in onActivityResult from the pad amount and
     * reset to 0 below 1.0.
     */
    double processingCharge = 0.0;

    /**
     * Raw amount returned by the donation pad, kept apart from the displayed text so the fee can
     * be added or removed without parsing that text.
     */
    Double amount_val = 0.0;

    ProgressDialog progressDialog;
    /**
     * Set from the checkBank response and read by showDialogPayment to show or hide the add-bank
     * button.
     */
    boolean checkBank = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_giving, container, false);
        // After a recreation the pager shows this restored page, not the one HomeActivity built.
        ((HomeActivity) getActivity()).givingFragment = this;

        // Pulling down reruns fetchPaymentMethod, which rebuilds the payment list from the server.
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPaymentMethod();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.amsBlue,R.color.colorAccent);


        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        pref = new MyPreference(getActivity());

        addPayment = (LinearLayout) fragmentView.findViewById(R.id.addPayment);

        recurringType = (LinearLayout) fragmentView.findViewById(R.id.recurringType);
        campaign_name = (TextView) fragmentView.findViewById(R.id.campaign_name);
        processingText = (TextView) fragmentView.findViewById(R.id.processingText);
        processingToggle = (ToggleButton) fragmentView.findViewById(R.id.processingChargeToggle);

        // Add payment button click listener
        addPayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // show for fetch available payment option for user
                fetchAvailablePaymentOption();
            }
        });

        btn_payment = (Button) fragmentView.findViewById(R.id.btn_payment);

        processingChargeLayout = (LinearLayout) fragmentView.findViewById(R.id.processing_layout);

        recurringToggle = (ToggleButton) fragmentView.findViewById(R.id.recurringToggle);
        recurringToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                if (isChecked) {

                    recurringType.setVisibility(View.VISIBLE);
                    // Both branches clear recurring_option, so any earlier interval has to be
                    // picked again and toVerify blocks payment until it is.
                    recurring_option = null;
                } else {

                    recurringType.setVisibility(View.GONE);
                    // Clearing the group calls its listener with -1, which matches no case, so it
                    // leaves recurring_option alone before the next line nulls it.
                    recurringOption.clearCheck();
                    recurring_option = null;
                }

            }
        });

        givingType = (RadioGroup) fragmentView.findViewById(R.id.giving_type);
        recurringOption = (RadioGroup) fragmentView.findViewById(R.id.recurring_option);
        paymentMethods = (RadioGroup) fragmentView.findViewById(R.id.payment_methods);


        givingAmount = (TextView) fragmentView.findViewById(R.id.giving_amount);
        btn_campaign = (RadioButton) fragmentView.findViewById(R.id.btn_campaign);

        // Donations dialog
        givingAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DonationPadActivity.class);
                // Request code 3; the pad answers with result code 3 and the amount is read in
                // onActivityResult.
                startActivityForResult(i, 3);
            }
        });

        // on recurring option
        recurringOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The letter stored here is sent as recurring_payment; a cleared group passes -1
                // and leaves the value unchanged.
                switch (checkedId) {

                    case R.id.btn_weekly: {
                        recurring_option = "W";    // weekly

                        break;
                    }

                    case R.id.btn_monthly: {
                        recurring_option = "M";   // monthly
                        break;
                    }

                    case R.id.btn_yearly: {
                        recurring_option = "Y";  // yearly
                        break;
                    }
                }

            }

        });

        btn_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CampaignsActivity.class);
                // Request code 1; result 1 brings back a campaign and result 2 drops the
                // selection.
                startActivityForResult(i, 1);
            }
        });

        // on select campaign or tithe
        givingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                switch (checkedId) {

                    // Checking the campaign button alone sets nothing; giving_type becomes "C"
                    // only once CampaignsActivity returns result 1.
                    case R.id.btn_campaign:
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                        break;

                    case R.id.btn_tithe:
                        // Choosing tithe drops any campaign so the payment goes out with an empty
                        // campaign id.
                        campaign_id = 0;
                        campaign_name.setText(getString(R.string.titheORdonation));
                        giving_type = "T";
                        break;

                    default:
                        break;
                }

            }

        });

        btn_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // make pay payment request
                makepayment();

            }
        });

        // on selection of payment methods
        paymentMethods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Every child of this group is added by fetchPaymentMethod as a CustomRadioButton,
                // so the cast holds; after clearCheck no child matches and the null check skips
                // the update.
                CustomRadioButton radioButton = (CustomRadioButton) group.findViewById(checkedId);

                if (radioButton != null) {
                    Payment pt = radioButton.getPayment();
                    Log.d("PAYMENT", pt.getPaymentType() + " " + pt.getPaymentID());


                    payment_type = pt.getPaymentType();       // set selected payment type (B,C)
                    payment_id = pt.getPaymentID();          // set selected payment type id

                }
            }
        });

        processingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every change of the toggle, so the shown total gains or loses the fee
                // at once.
                loadProcessingCharges();
            }
        });

        // update payment source
        fetchPaymentMethod();

        Log.d("FRAGMENT", "GIVING ON CREATE");
        return fragmentView;
    }

    /**
     * Rewrites the amount text from amount_val rather than from the current text, so repeated
     * toggling never stacks the fee. Example: amount_val 100.0 and processingCharge 3.037025 show
     * "$103.04" when checked and "$100.00" when not.
     */
    public void loadProcessingCharges() {


        if (processingToggle.isChecked()) {

            Log.i("AMOUNT", String.format("$%1$.2f", new Object[]{Double.valueOf(amount_val.doubleValue() + processingCharge)}));
            givingAmount.setText(String.format("$%1$.2f", new Object[]{Double.valueOf(amount_val.doubleValue() + processingCharge)}));

        } else {
            Log.i("AMOUNT", String.format("$%1$.2f", new Object[]{amount_val}));
            givingAmount.setText(String.format("$%1$.2f", new Object[]{amount_val}));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle b;

        // selection of campaign
        if (requestCode == 1) {

            // Result code 1 carries a Parcelable campaign under "campaign"; the ids and type set
            // here are what makepayment sends.
            if (resultCode == 1) {
                b = data.getExtras();

                if (b != null) {
                    campaign = b.getParcelable("campaign");
                    campaign_id = campaign.getId();
                    campaign_name.setText(campaign.getTitle());
                    giving_type = "C";
                }
            }

            // Result code 2 unchecks the giving type group, so toVerify again asks for a campaign
            // or tithe.
            if (resultCode == 2) {   //remove campaign selection
                giving_type = null;
                givingType.clearCheck();
            }

        }

        // adding payment source
        if (requestCode == 2) {

            if (resultCode == 2) {
                // Assumes showDialogPayment has created dialog, because request code 2 is only
                // started from that dialog's add-card and add-bank buttons.
                dialog.dismiss();    //dismiss dialog
                fetchPaymentMethod();   // update payment method
            }
        }

        // amount entered on the donation pad
        if (requestCode == 3) {

            if (resultCode == 3) {
                b = data.getExtras();

                if (b != null) {

                    // The pad's formatted text is shown first; when a fee applies,
                    // loadProcessingCharges below reformats it from amount_val.
                    givingAmount.setText(b.getString("giving_amount", "$0.00"));
                    amount_val = b.getDouble("giving_amount_double", 0.0d);

                    // Unchecking the toggle first fires its listener while it is still
                    // checked-off, so the text is rewritten as amount_val alone, e.g. 0.50 shows
                    // "$0.50".
                    if (amount_val.doubleValue() < 1.0d) {  // no processing charge below the minimum amount
                        processingToggle.setChecked(false);
                        processingCharge = 0.0;
                        processingChargeLayout.setVisibility(View.GONE);
                    } else {

                        // The fee is 2.95% of the amount plus its own 2.95%. Example: 100.00 gives
                        // stp1 2.95, stp2 102.95, and a fee of 0.0295 × 102.95 = 3.037025, shown
                        // as 3.04.
                        double stp1 = amount_val.doubleValue() * 0.0295d;
                        double stp2 = amount_val.doubleValue() + stp1;

                        processingCharge = 0.0295d * stp2;

                        // The string resource holds the format pattern; the unrounded fee is
                        // passed in, and rounding is left to that pattern.
                        String charges = String.format(getResources().getString(R.string.processing_payment_charge), new Object[]{Double.valueOf(processingCharge)});
                        processingText.setText(charges);

                        processingChargeLayout.setVisibility(View.VISIBLE);
                        loadProcessingCharges();
                    }


                }
            }
        }
    }


    /*
    *   checks whether bank payments are available,
    *   then shows the dialog to add a card or bank
    */
    private void fetchAvailablePaymentOption() {


        // Must come before the request, since both callbacks call dismissProgressDialog, which
        // needs progressDialog set.
        showProgressDialog("Loading...");

        HashMap<String, String> params = new HashMap<>();
        params.put("random", "123");

        // web service call
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.checkBank, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {

                Log.d("BANK", result);
                dismissProgressDialog();

                try {
                    JSONObject json = new JSONObject(result);


                    // Anything other than success "1" ends silently here: the progress dialog is
                    // already gone and no add dialog is shown.
                    if (json.getString("success").equals("1")) {

                        if (json.getString("bank").equals("Y")) {
                            checkBank = true;
                        } else {
                            checkBank = false;
                        }


                        // call for payment dialog to ADD BANK AND CARD
                        showDialogPayment();

                    }

                } catch (Exception exception) {
                    // A malformed reply is only printed; the user sees the progress dialog close
                    // and nothing else.
                    exception.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();

                AndroidUtils.showToast(getActivity(), error);   //Show error message
            }
        }, getActivity(), params);
    }

    // fetch payment source from server
    private void fetchPaymentMethod() {


        // The old buttons are removed before the request, so repeated refreshes never duplicate
        // entries and a failed request leaves the list empty.
        swipeRefreshLayout.setRefreshing(true);
        paymentMethods.removeAllViews();

        HashMap<String, String> params = new HashMap<>();

        // The server returns only this user's saved cards and bank accounts.
        params.put("user_id", pref.getUserId());

        // web service call
        NetworkUtils.sendVolleyPostRequest(AmsGivingAPI.fetchPaymentMethods, new NetworkUtils.VolleyCallbackString() {
            @Override
            public void onSuccess(String result) {


                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(result);
                    int i;


                    // On any other success value the group stays empty, and toVerify then asks the
                    // user to add a payment method.
                    if (json.getString("success").equals("1")) {


                        // One layout object is shared by every button added below; the margins are
                        // in pixels.
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);

                        JSONArray feedArray = json.getJSONArray("card");

                        // Cards are added first, then bank accounts, each button holding its
                        // Payment so the group listener can read type and id back.
                        for (i = 0; i < feedArray.length(); i++) {
                            JSONObject feedObj = (JSONObject) feedArray.get(i);
                            Payment pt = new Payment();


                            pt.setUserName(feedObj.getString("card_user_name"));

                            pt.setPaymentType("C");          // set payment type card
                            pt.setPaymentID(feedObj.getString("card_id"));
                            // Only the digits the server sends follow the mask, so the full number
                            // is never shown from here.
                            pt.setPaymentNumber("****" + feedObj.getString("card_number"));
                            pt.setCardType(feedObj.getString("card_type"));
                            pt.setCardExpiryMonth(feedObj.getString("card_expiration_month"));
                            pt.setCardExpiryYear(feedObj.getString("card_expiration_year"));


                            CustomRadioButton newRadioButton = new CustomRadioButton(getActivity());

                            String strTitle = pt.getCardType() + " " + pt.getPaymentNumber() + "\n" + pt.getUserName()
                                    + "\nExpires " + pt.getCardExpiryMonth() + "/" + pt.getCardExpiryYear();
                            newRadioButton.setText(strTitle);
                            newRadioButton.setPayment(pt);
                            paymentMethods.addView(newRadioButton, params);
                        }

                        // If this key is missing, getJSONArray throws and the catch below leaves
                        // the cards already added in place without any banks.
                        feedArray = json.getJSONArray("bank");
                        for (i = 0; i < feedArray.length(); i++) {

                            JSONObject feedObj = (JSONObject) feedArray.get(i);
                            Payment pt = new Payment();

                            pt.setUserName(feedObj.getString("bank_user_name"));

                            pt.setPaymentType("B");        // set payment type bank
                            pt.setPaymentID(feedObj.getString("bank_id"));
                            pt.setRoutingNumber("*****" + feedObj.getString("bank_routing_number"));
                            pt.setPaymentNumber("*******" + feedObj.getString("bank_account_number"));

                            CustomRadioButton newRadioButton = new CustomRadioButton(getActivity());

                            String strTitle = pt.getUserName() + "\nRouting #: " + pt.getRoutingNumber()
                                    + "\nAccount #: " + pt.getPaymentNumber();

                            newRadioButton.setText(strTitle);
                            newRadioButton.setPayment(pt);
                            paymentMethods.addView(newRadioButton, params);

                        }

                    }

                } catch (Exception exception) {
                    // Parse errors are only printed; the refreshing spinner has already been
                    // stopped above.
                    exception.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                AndroidUtils.showToast(getActivity(), error);   //Show error message

                swipeRefreshLayout.setRefreshing(false);

            }
        }, getActivity(), params);
    }

    public void openPaymentDialog() {

    }

    /*
    *    builds the payment parameters and opens
    *    the payment page in the browser
    */
    private void makepayment() {

        // toVerify shows its own alert on failure, so nothing else happens when it returns false.
        if (toVerify()) {

            showProgressDialog(getString(R.string.processing_payment));

            HashMap<String, String> params = new HashMap<>();

            Log.d("PAYMENT", "SEND PAYMENT");
            params.put("user_id", pref.getUserId());
            params.put("payment_type", payment_type);
            params.put("payment_id", payment_id);
            // substring(1) drops the leading "$"; toVerify has already rejected empty text, so the
            // call cannot run past the end. With the fee on this is the total, e.g. "103.04".
            params.put("payment_amount", givingAmount.getText().toString().substring(1));
            if (campaign_id == 0) {
                params.put("campaign_id", "");
            } else {
                params.put("campaign_id", campaign_id + "");
            }
            params.put("mode", "S");
            if (recurring_option == null) {
                params.put("recurring_payment", "");
            } else {
                params.put("recurring_payment", recurring_option);
            }

            MyPreference pref=new MyPreference(getContext());

            // Eleven values joined by commas in a fixed order; each null is replaced by an empty
            // string so every later value keeps its position.
            String param = TextUtils.join(",", new String[]{
                    pref.getUserId(),                                                  // USER ID
                    recurring_option == null ? "" : recurring_option,           // recurring payment option
                    givingAmount.getText().toString().substring(1),             // payment amount
                    campaign_id == 0 ? "" : campaign_id + "",                   // campaign_id
                    campaign_name.getText().toString(),                         // campaign_name
                    payment_id == null ? "" : payment_id,                // payment id
                    payment_type == null ? "" : payment_type,               // payment type (B,C)
                    getString(R.string.app_language),                   // language
                    amount_val + "",                             // amount value
                    (processingToggle.isChecked()) ? "Y" : "N",       // processing charge
                    processingCharge + "",                          // processing charge value
            });

            // getBytes uses the platform default charset to turn the joined text into bytes before
            // encoding.
            byte[] bits = param.getBytes();
            // One path segment: no line breaks, and the URL-safe alphabet in place of "+" and "/".
            Log.d("RESULT", new String(Base64.encode(bits, Base64.NO_WRAP | Base64.URL_SAFE)));
            // The encoded parameters are appended as the last path segment, and the page is opened
            // in whatever app handles ACTION_VIEW for that URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AmsGivingAPI.browserPayment + "/" + new String(Base64.encode(bits, Base64.NO_WRAP | Base64.URL_SAFE))));
            startActivity(browserIntent);

            // Shown and dismissed in the same call, since no request is awaited here before the
            // browser opens.
            dismissProgressDialog();


        }
    }

    /**
     * A new non-cancelable dialog replaces the field on each call, so only the latest one can be
     * dismissed through it.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Precondition: showProgressDialog has run at least once, as the field starts null.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in order and the first failure alone shows an alert. "$0.00" matches both the pad
     * default and the reset text, so an untouched amount fails first.
     */
    private boolean toVerify() {

        boolean test = true;

        if (givingAmount.getText().toString().isEmpty() || givingAmount.getText().toString().equals("$0.00")) {
            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_enter_amount));
            test = false;
        } else if (giving_type == null) {
            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_select_campaign_or_tithe) + getString(R.string.titheORdonation) + ".");
            test = false;
        } else if (recurringToggle.isChecked() && recurring_option == null) {
            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_select_recurring_interval));
            test = false;

        } else if (paymentMethods.getChildCount() == 0) {

            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_add_payment_method));
            test = false;
        } else if (paymentMethods.getChildCount() > 0 && payment_id == null && payment_type == null) {

            AndroidUtils.showAlertDialog(getActivity(), getString(R.string.please_select_payment_method));
            test = false;
        }
        return test;
    }

    public void showDialogPayment() {
        // Each call builds a new dialog and stores it in the field that onActivityResult later
        // dismisses.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display newDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int width = newDisplay.getWidth();


        dialog.setContentView(R.layout.dialog_payment_option);
        // The window is sized to the display width minus 30 pixels, and the transparent background
        // lets the layout's own shape show.
        dialog.getWindow().setLayout(width - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_payment_option);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));


        ImageView ivCloseDialog = (ImageView) dialog.findViewById(R.id.iv_close_dialog);

        btn_addCard = (Button) dialog.findViewById(R.id.btn_addCard);
        btn_addBank = (Button) dialog.findViewById(R.id.btn_addBank);

        if (checkBank) {
            btn_addBank.setVisibility(View.VISIBLE);
        } else {
            btn_addBank.setVisibility(View.GONE);
        }


        btn_addCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddCardActivity.class);
                // Cards and banks share request code 2, so onActivityResult treats both alike:
                // dismiss this dialog and reload the list.
                startActivityForResult(i, 2);
            }
        });

        btn_addBank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddBankActivity.class);
                startActivityForResult(i, 2);
            }
        });


        ivCloseDialog.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Both ids must exist in the host's options menu, since findItem results are used without
        // a null check.
        menu.findItem(R.id.empty).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The fields exist only once onCreateView has run.
        if (isVisibleToUser && givingType != null) {
            Log.d("FRAGMENT", "GIVING");

            // reset all fields
            givingType.clearCheck();
            recurringOption.clearCheck();
            recurringType.setVisibility(View.GONE);
            paymentMethods.clearCheck();
            // Only the selection is reset; the fetched payment buttons stay in place and are just
            // unchecked.
            givingAmount.setText("$0.00");
            campaign_name.setText("");

            campaign_id = 0;

            recurring_option = null;
            payment_type = null;
            payment_id = null;
            giving_type = null;

            // amount_val and processingCharge are zeroed before the toggle is unchecked, so if its
            // listener fires it writes "$0.00" rather than the old total.
            amount_val = 0.0;
            processingCharge = 0.0;

            processingToggle.setChecked(false);
            processingChargeLayout.setVisibility(View.GONE);

            // If the toggle was on, its listener also hides the interval row and clears the
            // interval again.
            recurringToggle.setChecked(false);

        }
    }
}
