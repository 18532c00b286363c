package com.altevo.radio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altevo.radio.R;

import java.util.Locale;

/**
 * A keypad for the amount to give. Done returns it with result 3, as "$x.xx" under
 * giving_amount and as a number under giving_amount_double.
 */
public class DonationPadActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_dot};
    TextView amountText;
    String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_pad);

        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setElevation(0);

        amountText = (TextView) findViewById(R.id.amount);
        for (int key : KEYS) {
            findViewById(key).setOnClickListener(this);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!amount.isEmpty()) {
                    amount = amount.substring(0, amount.length() - 1);
                    showAmount();
                }
            }
        });
        ((Button) findViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double value = value();
                Intent intent = new Intent();
                intent.putExtra("giving_amount", String.format(Locale.US, "$%.2f", value));
                intent.putExtra("giving_amount_double", value);
                setResult(3, intent);
                finish();
            }
        });
        showAmount();
    }

    /**
     * Appends the key's character, allowing one decimal point and two decimals.
     */
    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        int dot = amount.indexOf('.');
        if (key.equals(".") ? dot >= 0 : dot >= 0 && amount.length() - dot > 2) {
            return;
        }
        if (amount.length() < 9) {
            amount = amount.equals("0") && !key.equals(".") ? key : amount + key;
            showAmount();
        }
    }

    private double value() {
        return amount.isEmpty() || amount.equals(".") ? 0 : Double.parseDouble(amount);
    }

    private void showAmount() {
        amountText.setText("$" + (amount.isEmpty() ? "0" : amount));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
