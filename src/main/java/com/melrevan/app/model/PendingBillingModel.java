/*
 * Describes one pending billing item: service type, payment frequency and date, days delinquent,
 * amount due, tracking number and total amount, all kept as strings. The constructor fills all
 * seven fields and each has a getter and setter. Since amounts and day counts are strings, no
 * arithmetic or range check happens here.
 */
package com.melrevan.app.model;

import java.io.Serializable;

public class PendingBillingModel implements Serializable {

    public PendingBillingModel(String serviceType, String paymentFrequency, String paymentDate, String daysDelinquent, String amountDue, String TrackingNumber, String TotalAmount) {
        ServiceType = serviceType;
        PaymentFrequency = paymentFrequency;
        PaymentDate = paymentDate;
        DaysDelinquent = daysDelinquent;
        AmountDue = amountDue;
        // The parameters TrackingNumber and TotalAmount share their fields' names, so this. is
        // required. Without it the assignment would write the parameter to itself and leave the
        // field null. The earlier parameters are lower-cased and need no qualifier.
        this.TrackingNumber = TrackingNumber;
        this.TotalAmount = TotalAmount;

    }

    String ServiceType;
    String PaymentFrequency;
    String PaymentDate;
    String DaysDelinquent;
    String AmountDue;
    String TrackingNumber;

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getPaymentFrequency() {
        return PaymentFrequency;
    }

    public void setPaymentFrequency(String paymentFrequency) {
        PaymentFrequency = paymentFrequency;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        PaymentDate = paymentDate;
    }

    public String getDaysDelinquent() {
        return DaysDelinquent;
    }

    public void setDaysDelinquent(String daysDelinquent) {
        DaysDelinquent = daysDelinquent;
    }

    public String getAmountDue() {
        return AmountDue;
    }

    public void setAmountDue(String amountDue) {
        AmountDue = amountDue;
    }

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        TrackingNumber = trackingNumber;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    String TotalAmount;
}
