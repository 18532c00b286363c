package com.altevo.radio.models;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;

/**
 * A radio button for one saved card or bank, carrying that payment method.
 */
public class CustomRadioButton extends AppCompatRadioButton {
    private Payment payment;

    public CustomRadioButton(Context context) {
        super(context);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
