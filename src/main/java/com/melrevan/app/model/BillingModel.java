/*
 * Holds one card billing record as strings: cardholder first and last name, card type, card number
 * and expiry, two address lines, city, state, zip, country and a last-update value. The
 * twelve-argument constructor is the only way to build an instance, and setters replace values one
 * at a time afterwards. Nothing is parsed, trimmed or validated, so null or empty strings pass
 * straight through. Being Serializable, an instance is written and read back as a whole object.
 */
package com.melrevan.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a member changes it, and instances serialized before the change will then
 * fail to read back.
 */
public class BillingModel implements Serializable  {
    /**
     * Fields have package access, so other classes in this package can read or overwrite them
     * directly without going through the accessors.
     */
    String firstNameCC;
    String lastNameCC;
    String cardType;
    String addressCC;
    String address2CC;
    String cardNumber;
    String cityCC;
     String stateCC;
    String cardExpDate;
    String countryCC;
    String zipCodeCC;
    String IsError;
    String ccLastUpdate;

    public String getFirstNameCC() {
        return firstNameCC;
    }

    public void setFirstNameCC(String firstNameCC) {
        this.firstNameCC = firstNameCC;
    }

    public String getLastNameCC() {
        return lastNameCC;
    }

    public void setLastNameCC(String lastNameCC) {
        this.lastNameCC = lastNameCC;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAddressCC() {
        return addressCC;
    }

    public void setAddressCC(String addressCC) {
        this.addressCC = addressCC;
    }

    public String getAddress2CC() {
        return address2CC;
    }

    public void setAddress2CC(String address2CC) {
        this.address2CC = address2CC;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCityCC() {
        return cityCC;
    }

    public void setCityCC(String cityCC) {
        this.cityCC = cityCC;
    }

    public String getStateCC() {
        return stateCC;
    }

    public void setStateCC(String stateCC) {
        this.stateCC = stateCC;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public String getCountryCC() {
        return countryCC;
    }

    public void setCountryCC(String countryCC) {
        this.countryCC = countryCC;
    }

    public String getZipCodeCC() {
        return zipCodeCC;
    }

    public void setZipCodeCC(String zipCodeCC) {
        this.zipCodeCC = zipCodeCC;
    }

    /**
     * Argument order differs from field order: stateCC comes before cardExpDate, and countryCC
     * before zipCodeCC. Because every parameter is a String, a swapped pair still compiles and
     * stores the values in the wrong fields.
     */
    public BillingModel(String firstNameCC, String lastNameCC, String cardType, String addressCC, String address2CC, String cardNumber, String cityCC, String stateCC, String cardExpDate, String countryCC, String zipCodeCC, String ccLastUpdate) {
        this.firstNameCC = firstNameCC;
        this.lastNameCC = lastNameCC;
        this.cardType = cardType;
        this.addressCC = addressCC;
        this.address2CC = address2CC;
        this.cardNumber = cardNumber;
        this.cityCC = cityCC;
        this.stateCC = stateCC;
        this.cardExpDate = cardExpDate;
        this.countryCC = countryCC;
        this.zipCodeCC = zipCodeCC;
        this.ccLastUpdate = ccLastUpdate;
    }

    public String getCcLastUpdate() {
        return ccLastUpdate;
    }

    public void setCcLastUpdate(String ccLastUpdate) {
        this.ccLastUpdate = ccLastUpdate;
    }
}
