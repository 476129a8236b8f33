/*
 * Part of the stand-in member service: the member's open balances (pending bills), one balance's
 * detail for an amount, and card charges. Charging a card is billing, which is not rebuilt here:
 * every charge is declined with a message, unless test code sets approveCharges.
 */
package com.melrevan.standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.element;
import static com.melrevan.standin.MemberService.fields;

public class PaymentBook {

    /** Set by test code alone: charges are then approved, to see the receipt. */
    public static boolean approveCharges = false;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    PaymentBook(MemberService service) {
        service.method("GetBalancePayment", request -> {
            List<Map<String, String>> open = open(service, request.get("UserId"));
            double total = 0;
            for (Map<String, String> balance : open) {
                total += Double.parseDouble(balance.get("AmountDue"));
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> balance : open) {
                long late = ChronoUnit.DAYS.between(LocalDate.parse(balance.get("PaymentDate"), DATE), LocalDate.now());
                rows.add(fields("ServiceType", balance.get("ServiceType"),
                        "PaymentFrequency", balance.get("PaymentFrequency"),
                        "PaymentDate", balance.get("PaymentDate"),
                        "DaysDelinquent", String.valueOf(Math.max(0, late)),
                        "AmountDue", balance.get("AmountDue"),
                        "TrackingNumber", balance.get("TrackingNumber"),
                        "TotalAmount", money(total)));
            }
            return diffgram("tblBalancePayment", rows);
        });
        service.method("GetBalancePaymentByTrackingNumber", request -> {
            String user = request.get("UserId");
            Map<String, String> balance = service.row("balance", "UserId", user, "TrackingNumber", request.get("TrackingNumber"));
            Map<String, String> member = service.row("member", "UserId", user);
            Map<String, String> card = service.primaryCard(user);
            if (balance == null || member == null || card == null) {
                throw new IllegalArgumentException("No such balance");
            }
            // The amount asked for, the one then charged; a payment of a balance carries no tax, and no
            // discount: its discount fields are empty.
            String amount = money(Double.parseDouble(request.get("Amount")));
            return "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><DataContainer xmlns=\"\">"
                    + element("tblPurchanseDetail", fields("PackageId", balance.get("TrackingNumber")))
                    + element("tblPurchaserDetail", fields("firstNameLabel", member.get("FirstName"),
                            "lastNameLabel", member.get("LastName"), "cityLabel", card.get("cityCC"),
                            "stateLabel", card.get("stateCC"), "purchaserImage", "/images/members/" + user + ".png"))
                    + element("tblItemDetail", fields("ImageURL", "/images/balances/" + balance.get("TrackingNumber") + ".png",
                            "Id", balance.get("TrackingNumber"), "Description", balance.get("ServiceType"),
                            "Quantity", "1", "Cost", amount, "DiscountAmount", "", "SubTotalAmount", amount))
                    + element("tblItemsTotalAmount", fields("subTotAmt", amount, "taxAmt", "0.00",
                            "totAmt", amount, "discountAmt", ""))
                    + element("tblPayDetail", fields("firstName", card.get("firstNameCC"), "lastName", card.get("lastNameCC"),
                            "zipCode", card.get("zipCodeCC"), "cardNumber", card.get("cardNumber"),
                            "cardExpDate", card.get("cardExpDate")))
                    + "</DataContainer></diffgr:diffgram>";
        });
        service.method("ProcessPayment", request -> charge(service, request, null));
        service.method("ProcessBalnacePayment", request -> charge(service, request,
                service.row("balance", "UserId", request.get("UserId"), "TrackingNumber", request.get("TrackingNumber"))));
    }

    /** The member's balances with something still due. */
    private static List<Map<String, String>> open(MemberService service, String user) {
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> balance : service.rows("balance", "UserId", user)) {
            if (Double.parseDouble(balance.get("AmountDue")) > 0) {
                open.add(balance);
            }
        }
        return open;
    }

    /** Declines the charge, or, when approved, records it and lowers the balance paid, if any. */
    private static String charge(MemberService service, MemberService.Request request, Map<String, String> balance) {
        String number = request.get("cardNumber");
        String card = "card ending " + number.substring(Math.max(0, number.length() - 4));
        double amount;
        try {
            amount = Double.parseDouble(request.get("Amount"));
        } catch (NumberFormatException e) {
            return diffgram("tblProcessPayment", fields("isDone", "No", "errorMessage", "There is no amount to charge."));
        }
        if (!approveCharges) {
            return diffgram("tblProcessPayment", fields("isDone", "No",
                    "errorMessage", "The " + card + " was declined for $" + money(amount) + "."));
        }
        if (balance != null) {
            balance.put("AmountDue", money(Math.max(0, Double.parseDouble(balance.get("AmountDue")) - amount)));
        }
        List<Map<String, String>> payments = service.table("payment");
        Map<String, String> payment = fields("transactionId", "TX" + (100001 + payments.size()),
                "transactionDate", LocalDate.now().format(DATE), "methodPayment", "Credit card (" + card + ")",
                "totalTransaction", "$" + money(amount), "UserId", request.get("UserId"));
        payments.add(payment);
        return diffgram("tblProcessPayment", fields("isDone", "Yes", "errorMessage", "",
                "transactionId", payment.get("transactionId"), "transactionDate", payment.get("transactionDate"),
                "methodPayment", payment.get("methodPayment"), "totalTransaction", payment.get("totalTransaction")));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
