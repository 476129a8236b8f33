/*
 * Part of the stand-in member service: the packages for sale with their prices, tax and discount
 * codes, the service agreement, and the guest registration form (its field settings, its lists and
 * the registrations it stores).
 */
package com.melrevan.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.element;
import static com.melrevan.standin.MemberService.fields;

class PurchaseBook {

    private static final String[] GUEST_FIELDS = {"facility", "firstName", "lastName", "email", "email2",
            "password", "password2", "gender", "workPhone", "address1", "address2", "city", "state", "country",
            "zipCode", "dateOfBirth", "cellPhoneProvider", "emergencyContactName", "emergencyContactPhone",
            "onlineMemberRegistrationCompany", "memberType", "notes"};

    PurchaseBook(MemberService service) {
        service.method("GetPurchaseMemberlist", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> pack : service.table("package")) {
                int days = Integer.parseInt(pack.get("LengthDays"));
                rows.add(fields("Id", pack.get("Id"), "IdDisplay", pack.get("IdDisplay"),
                        "Description", pack.get("Description"),
                        "PackagePriceDisplay", "$" + money(pack.get("Price")),
                        "SessionCountDisplay", pack.get("SessionCount") + " sessions",
                        "PackageLengthDisplay", days == 0 ? "" : days + " days"));
            }
            return diffgram("tblPurchaseMemberList", rows);
        });
        service.method("GetPurchaseDetail", request ->
                detail(service, request, null, null));
        service.method("CheckInDiscountCode", request -> {
            String code = request.get("discountCode");
            Map<String, String> discount = code.isEmpty() ? null : service.row("discount", "Code", code);
            if (discount == null) {
                return detail(service, request, null, code.isEmpty() ? "Please enter a discount code."
                        : "The discount code " + code + " is not valid.");
            }
            return detail(service, request, discount, "NODATA");
        });
        service.method("PurchaseServiceAgreement", request -> {
            Map<String, String> agreement = service.table("agreement").get(0);
            return diffgram("tblServiceAgreement", fields("Description", agreement.get("Description"),
                    "Filename", agreement.get("Filename"),
                    "PathFile", request.host.replaceFirst("^https?://", "") + "/images/agreements/" + agreement.get("Filename")));
        });

        service.method("CheckFiledsGuestRegister", request -> {
            Map<String, String> settings = new LinkedHashMap<>();
            for (String field : GUEST_FIELDS) {
                settings.put(field, String.valueOf(service.row("guestField", "Name", field) != null));
            }
            return diffgram("tblGuestRegisterFields", settings);
        });
        service.method("GetCountryList", request -> list(service.rows("country"), "Select Country"));
        service.method("GetStateList", request -> list(service.rows("state", "Country", request.get("country")), "Select State"));
        service.method("GetCellPhoneProviderList", request -> list(service.rows("cellProvider"), "Select Cell Phone Provider"));
        service.method("GetMemberTypeList", request -> list(service.rows("memberType"), "Select Member Type"));
        service.method("insertGuestRegisterInfo", request -> {
            String email = request.get("email");
            if (service.row("member", "Email", email) != null || service.row("guestRegistration", "email", email) != null) {
                return diffgram("tblGuestRegister", fields("isDone", "NO",
                        "errorMessage", "The e-mail address " + email + " is already registered."));
            }
            Map<String, String> registration = new LinkedHashMap<>();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                registration.put(param.getKey(), param.getValue().trim());
            }
            service.table("guestRegistration").add(registration);
            return diffgram("tblGuestRegister", fields("isDone", "YES",
                    "errorMessage", "Registration saved for " + email + "."));
        });
    }

    /** A list reply: a hint row first (the app skips position 0), then Text and Value of each row. */
    private static String list(List<Map<String, String>> rows, String hint) {
        List<Map<String, String>> items = new ArrayList<>();
        items.add(fields("Text", hint, "Value", "0"));
        for (Map<String, String> row : rows) {
            items.add(fields("Text", row.get("Text"), "Value", row.get("Value")));
        }
        return diffgram("tblList", items);
    }

    /**
     * One package's detail for the member: the package, the purchaser, the item, the totals with tax
     * and the card on file, in one DataContainer. A discount takes its percentage off the price;
     * without one the discount fields are empty.
     */
    private static String detail(MemberService service, MemberService.Request request,
                                 Map<String, String> discount, String errorMessage) {
        Map<String, String> pack = service.row("package", "Id", request.get("packageType"));
        Map<String, String> member = service.row("member", "UserId", request.get("userID"));
        if (pack == null || member == null) {
            return diffgram("tblPurchanseDetail", new ArrayList<Map<String, String>>());
        }
        Map<String, String> purchaser = service.primaryCard(member.get("UserId"));
        if (purchaser == null) {
            purchaser = fields("cityCC", "", "stateCC", "", "zipCodeCC", "", "cardNumber", "", "cardExpDate", "");
        }
        BigDecimal price = new BigDecimal(pack.get("Price"));
        BigDecimal fee = new BigDecimal(pack.get("InitFee"));
        BigDecimal off = discount == null ? BigDecimal.ZERO
                : round(price.multiply(new BigDecimal(discount.get("Percent"))).movePointLeft(2));
        BigDecimal net = price.subtract(off);
        int payments = Integer.parseInt(pack.get("Payments"));
        BigDecimal each = net.divide(new BigDecimal(payments), 2, RoundingMode.HALF_UP);
        BigDecimal first = each.add(fee);
        BigDecimal tax = round(first.multiply(new BigDecimal(service.table("purchaseSetting").get(0).get("TaxRate"))));
        BigDecimal total = first.add(tax);
        Calendar term = Calendar.getInstance();
        term.add(Calendar.DAY_OF_YEAR, Integer.parseInt(pack.get("LengthDays")));

        Map<String, String> detail = fields("PackageId", pack.get("IdDisplay"), "Description", pack.get("Description"),
                "Type", pack.get("Type"), "SessionCount", pack.get("SessionCount"),
                "Price", "$" + money(price), "TermDate", new SimpleDateFormat("MM/dd/yyyy").format(term.getTime()),
                "PaymentFrequency", pack.get("Frequency"), "NumberofPayments", String.valueOf(payments),
                "FirstPaymentAmount", "$" + money(first),
                "SecondPaymentAmount", "$" + money(payments > 1 ? each : BigDecimal.ZERO),
                "PackageInitFee", "$" + money(fee), "ServicePrice", "$" + money(net),
                "AmountDueToday", "$" + money(total),
                "Restrictions", pack.get("Restrictions"), "CloseAction", pack.get("CloseAction"));
        if (errorMessage != null) {
            detail.put("ErrorMessage", errorMessage);
            detail.put("discountCodetext", discount == null ? ""
                    : "Discount code " + discount.get("Code") + " applied: " + discount.get("Percent") + "% off.");
        }
        StringBuilder xml = new StringBuilder(
                "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><DataContainer xmlns=\"\">");
        xml.append(element("tblPurchanseDetail", detail));
        xml.append(element("tblPurchaserDetail", fields("firstNameLabel", member.get("FirstName"),
                "lastNameLabel", member.get("LastName"), "cityLabel", purchaser.get("cityCC"),
                "stateLabel", purchaser.get("stateCC"), "purchaserImage", "/images/members/" + member.get("UserId") + ".png")));
        xml.append(element("tblItemDetail", fields("ImageURL", "/images/packages/" + pack.get("Id") + ".png",
                "Id", pack.get("IdDisplay"), "Description", pack.get("Description"), "Quantity", "1",
                "Cost", money(price), "DiscountAmount", discount == null ? "" : money(off), "SubTotalAmount", money(first))));
        xml.append(element("tblItemsTotalAmount", fields("subTotAmt", money(first), "taxAmt", money(tax),
                "totAmt", money(total), "discountAmt", discount == null ? "" : money(off))));
        xml.append(element("tblPayDetail", fields("firstName", member.get("FirstName"), "lastName", member.get("LastName"),
                "zipCode", purchaser.get("zipCodeCC"), "cardNumber", purchaser.get("cardNumber"),
                "cardExpDate", purchaser.get("cardExpDate"))));
        return xml.append("</DataContainer></diffgr:diffgram>").toString();
    }

    private static BigDecimal round(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    private static String money(String amount) {
        return money(new BigDecimal(amount));
    }

    private static String money(BigDecimal amount) {
        return round(amount).toPlainString();
    }
}
