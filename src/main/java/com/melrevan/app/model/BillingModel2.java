/*
 * Holds one bank-account billing record as eight strings: bank name, ABA code, account type,
 * account name, holder first and last name, account number and a last-update value. The
 * constructor fills all eight at once and each has a getter and setter. Field declarations sit
 * between accessor pairs, which has no effect on behaviour. Nothing is validated, so codes and
 * numbers keep whatever formatting the caller supplied.
 */
package com.melrevan.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the members breaks reading back earlier serialized
 * instances.
 */
public class BillingModel2 implements Serializable {
    String bankName;
    String bankABACode;
    String bankAcctType;
    String bankAcctName;
    String bankAcctFirstName;
    String bankAcctLastName;

    public String getBankLastUpdate() {
        return bankLastUpdate;
    }

    public void setBankLastUpdate(String bankLastUpdate) {
        this.bankLastUpdate = bankLastUpdate;
    }

    String bankLastUpdate;

    public String getBankAcctNum() {
        return bankAcctNum;
    }

    public void setBankAcctNum(String bankAcctNum) {
        this.bankAcctNum = bankAcctNum;
    }

    String bankAcctNum;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankABACode() {
        return bankABACode;
    }

    public void setBankABACode(String bankABACode) {
        this.bankABACode = bankABACode;
    }

    public String getBankAcctType() {
        return bankAcctType;
    }

    public void setBankAcctType(String bankAcctType) {
        this.bankAcctType = bankAcctType;
    }

    public String getBankAcctName() {
        return bankAcctName;
    }

    public void setBankAcctName(String bankAcctName) {
        this.bankAcctName = bankAcctName;
    }

    public String getBankAcctFirstName() {
        return bankAcctFirstName;
    }

    public void setBankAcctFirstName(String bankAcctFirstName) {
        this.bankAcctFirstName = bankAcctFirstName;
    }

    public String getBankAcctLastName() {
        return bankAcctLastName;
    }

    public void setBankAcctLastName(String bankAcctLastName) {
        this.bankAcctLastName = bankAcctLastName;
    }

    /**
     * Account number and last-update come last in the argument list even though their fields are
     * declared earlier in the class. Callers must follow this parameter order, not the field
     * layout.
     */
    public BillingModel2(String bankName, String bankABACode, String bankAcctType, String bankAcctName, String bankAcctFirstName, String bankAcctLastName, String bankAcctNum, String bankLastUpdate) {
        this.bankName = bankName;
        this.bankABACode = bankABACode;
        this.bankAcctType = bankAcctType;
        this.bankAcctName = bankAcctName;
        this.bankAcctFirstName = bankAcctFirstName;
        this.bankAcctLastName = bankAcctLastName;
        this.bankAcctNum = bankAcctNum;
        this.bankLastUpdate = bankLastUpdate;
    }
}
