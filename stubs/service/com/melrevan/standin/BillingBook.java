/*
 * Part of the stand-in member service: the member's saved primary card, secondary card and bank
 * account (GetSavedCC) and their three saves. It stores and checks the records; it charges nothing.
 */
package com.melrevan.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

class BillingBook {

    /** The fields of each block as GetSavedCC names them (the secondary card's end in "2"); the last one is its date. */
    private static final String[] PRIMARY = {"firstNameCC", "lastNameCC", "cardType", "addressCC", "address2CC",
            "cardNumber", "cityCC", "stateCC", "cardExpDate", "countryCC", "zipCodeCC", "ccLastUpdate"};
    private static final String[] SECONDARY = new String[PRIMARY.length];
    private static final String[] BANK = {"bankName", "bankABACode", "bankAcctType", "bankAcctName",
            "bankAcctFirstName", "bankAcctLastName", "bankAcctNum", "bankLastUpdate"};

    static {
        for (int i = 0; i < PRIMARY.length; i++) {
            SECONDARY[i] = PRIMARY[i] + "2";
        }
    }

    BillingBook(MemberService service) {
        service.method("GetSavedCC", request -> {
            String code = request.get("code");
            if (service.row("member", "AccessCode", code) == null) {
                return diffgram("tblSavedCC", new ArrayList<>());
            }
            Map<String, String> reply = fields("IsError", "false");
            reply.put("is_primary", put(service, reply, code, "primary", PRIMARY));
            reply.put("is_secondary", put(service, reply, code, "secondary", SECONDARY));
            put(service, reply, code, "bank", BANK);
            return diffgram("tblSavedCC", reply);
        });
        service.method("Primary_save", request -> save(service, request, "primary", PRIMARY, "Primary card"));
        service.method("Secondary_save", request -> save(service, request, "secondary", SECONDARY, "Secondary card"));
        service.method("Bank_save", request -> save(service, request, "bank", BANK, "Bank account"));
    }

    /** Copies a saved block into the reply, or NODATA into its first field and its date; says whether it is saved. */
    private static String put(MemberService service, Map<String, String> reply, String code, String block, String[] names) {
        Map<String, String> saved = service.row("savedcc", "AccessCode", code, "block", block);
        for (int i = 0; i < names.length; i++) {
            String empty = i == 0 || i == names.length - 1 ? "NODATA" : "";
            reply.put(names[i], saved == null ? empty : saved.getOrDefault(names[i], ""));
        }
        return String.valueOf(saved != null);
    }

    private static String save(MemberService service, MemberService.Request request, String block, String[] names, String what) {
        String code = request.get("code");
        if (service.row("member", "AccessCode", code) == null) {
            return refuse("Unknown member.");
        }
        if (!block.equals("bank")) {
            if (!request.get(names[5]).matches("\\d+")) {
                return refuse("The card number must be digits only.");
            }
            if (!request.get(names[8]).matches("(0[1-9]|1[0-2])/\\d{4}")) {
                return refuse("The expiry date must be in the form MM/YYYY.");
            }
        }
        Map<String, String> saved = service.row("savedcc", "AccessCode", code, "block", block);
        if (saved == null) {
            saved = fields("AccessCode", code, "block", block);
            service.table("savedcc").add(saved);
        }
        for (int i = 0; i < names.length - 1; i++) {
            saved.put(names[i], request.get(names[i]));
        }
        saved.put(names[names.length - 1], new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
        return diffgram("tblSaveCC", fields("isDone", "Yes", "errorMessage", what + " saved."));
    }

    private static String refuse(String message) {
        return diffgram("tblSaveCC", fields("isDone", "No", "errorMessage", message));
    }
}
