/*
 * A saved payment method, card or bank, held as fourteen text fields. One class covers both kinds:
 * card fields and bank fields sit side by side, and the ones that do not apply stay null. Every
 * value, numbers included, is a String. The parcel constructor and writeToParcel move all fourteen
 * in one fixed order, and CustomRadioButton holds a Payment by reference for the option it shows.
 */
package com.altevo.radio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {
    private String paymentID;
    /**
     * Text that tells the kinds apart. This class gives no set of allowed values and never reads
     * it.
     */
    private String paymentType;
    private String userName;
    /**
     * The card or account number is stored as text, so leading zeros and long digit runs are kept
     * exactly. Nothing here checks its length or digits.
     */
    private String paymentNumber;
    private String cardType;
    /**
     * Month and year are separate strings, so a value such as "07" keeps its leading zero.
     * Comparing an expiry with today needs both to be parsed.
     */
    private String cardExpiryMonth;
    private String cardExpiryYear;
    private String csc;
    private String address;
    private String city;
    private String state;
    private String zip;
    /**
     * When routingNumber and drivingLicense are left unset they stay null, and writeString and
     * readString carry that null through the parcel unchanged.
     */
    private String routingNumber;
    private String drivingLicense;

    public Payment() {

    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardExpiryMonth() {
        return cardExpiryMonth;
    }

    public void setCardExpiryMonth(String cardExpiryMonth) {
        this.cardExpiryMonth = cardExpiryMonth;
    }

    public String getCardExpiryYear() {
        return cardExpiryYear;
    }

    public void setCardExpiryYear(String cardExpiryYear) {
        this.cardExpiryYear = cardExpiryYear;
    }

    public String getCsc() {
        return csc;
    }

    public void setCsc(String csc) {
        this.csc = csc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    /**
     * Reads the fourteen strings in the order writeToParcel writes them. Because all share one
     * type, a swapped pair, such as month and year, raises no error and silently exchanges the
     * values.
     */
    protected Payment(Parcel in) {
        paymentID = in.readString();
        paymentType = in.readString();
        userName = in.readString();
        paymentNumber = in.readString();
        cardType = in.readString();
        cardExpiryMonth = in.readString();
        cardExpiryYear = in.readString();
        csc = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        routingNumber = in.readString();
        drivingLicense = in.readString();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so the whole record, csc included, is written the same way every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentID);
        dest.writeString(paymentType);
        dest.writeString(userName);
        dest.writeString(paymentNumber);
        dest.writeString(cardType);
        dest.writeString(cardExpiryMonth);
        dest.writeString(cardExpiryYear);
        dest.writeString(csc);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(routingNumber);
        dest.writeString(drivingLicense);
    }
}
