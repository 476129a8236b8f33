/*
 * Holds a second card billing record with the same kinds of values as BillingModel, each name
 * ending in 2: cardholder name, card type, number and expiry, address lines, city, state, zip,
 * country and a last-update string. All twelve fields are set together by the one constructor and
 * can then be replaced one at a time through the setters, with no check on content. Being
 * Serializable, an instance travels as a single object when written and read.
 */
package com.melrevan.app.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to the class members changes the derived one,
 * and previously serialized instances stop deserializing.
 */
public class BillingModel1 implements Serializable {
    /**
     * Package-private fields, so code in the same package can bypass the setters.
     */
    String firstNameCC2;
    String lastNameCC2;
    String cardType2;
    String addressCC2;
    String address2CC2;
    String cardNumber2;
    String cityCC2;
    String cardExpDate2;
    String stateCC2;
    String zipCodeCC2;
    String countryCC2;
    String ccLastUpdate2;


    public String getFirstNameCC2() {
        return firstNameCC2;
    }

    public void setFirstNameCC2(String firstNameCC2) {
        this.firstNameCC2 = firstNameCC2;
    }

    public String getLastNameCC2() {
        return lastNameCC2;
    }

    public void setLastNameCC2(String lastNameCC2) {
        this.lastNameCC2 = lastNameCC2;
    }

    public String getCardType2() {
        return cardType2;
    }

    public void setCardType2(String cardType2) {
        this.cardType2 = cardType2;
    }

    public String getAddressCC2() {
        return addressCC2;
    }

    public void setAddressCC2(String addressCC2) {
        this.addressCC2 = addressCC2;
    }

    public String getAddress2CC2() {
        return address2CC2;
    }

    public void setAddress2CC2(String address2CC2) {
        this.address2CC2 = address2CC2;
    }

    public String getCardNumber2() {
        return cardNumber2;
    }

    public void setCardNumber2(String cardNumber2) {
        this.cardNumber2 = cardNumber2;
    }

    public String getCityCC2() {
        return cityCC2;
    }

    public void setCityCC2(String cityCC2) {
        this.cityCC2 = cityCC2;
    }

    public String getCardExpDate2() {
        return cardExpDate2;
    }

    public void setCardExpDate2(String cardExpDate2) {
        this.cardExpDate2 = cardExpDate2;
    }

    public String getStateCC2() {
        return stateCC2;
    }

    public void setStateCC2(String stateCC2) {
        this.stateCC2 = stateCC2;
    }

    public String getZipCodeCC2() {
        return zipCodeCC2;
    }

    public void setZipCodeCC2(String zipCodeCC2) {
        this.zipCodeCC2 = zipCodeCC2;
    }

    public String getCountryCC2() {
        return countryCC2;
    }

    public void setCountryCC2(String countryCC2) {
        this.countryCC2 = countryCC2;
    }

    public String getCcLastUpdate2() {
        return ccLastUpdate2;
    }

    public void setCcLastUpdate2(String ccLastUpdate2) {
        this.ccLastUpdate2 = ccLastUpdate2;
    }

    /**
     * The parameter order differs from BillingModel's. After cityCC2 it runs cardExpDate2,
     * stateCC2, zipCodeCC2, countryCC2, while BillingModel takes state, expiry, country, zip.
     * Copying BillingModel's argument list unchanged would put the state value into cardExpDate2
     * and the expiry into stateCC2, and the country into zipCodeCC2. The compiler cannot catch
     * this because every parameter is a String.
     */
    public BillingModel1(String firstNameCC2, String lastNameCC2, String cardType2, String addressCC2, String address2CC2, String cardNumber2, String cityCC2, String cardExpDate2, String stateCC2, String zipCodeCC2, String countryCC2, String ccLastUpdate2) {
        this.firstNameCC2 = firstNameCC2;
        this.lastNameCC2 = lastNameCC2;
        this.cardType2 = cardType2;
        this.addressCC2 = addressCC2;
        this.address2CC2 = address2CC2;
        this.cardNumber2 = cardNumber2;
        this.cityCC2 = cityCC2;
        this.cardExpDate2 = cardExpDate2;
        this.stateCC2 = stateCC2;
        this.zipCodeCC2 = zipCodeCC2;
        this.countryCC2 = countryCC2;
        this.ccLastUpdate2 = ccLastUpdate2;
    }
}
