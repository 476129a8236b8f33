/*
 * Part of the stand-in member service: facilities, login, forgotten and reset passwords.
 */
package com.melrevan.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

class LoginBook {

    LoginBook(MemberService service) {
        service.method("GetFacilityList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> facility : service.table("facility")) {
                rows.add(fields("Text", facility.get("Text"), "Value", request.host, "Selected", facility.get("Selected")));
            }
            return diffgram("tblFacilityList", rows);
        });
        service.method("AuthenticateMemberLogin", request -> {
            Map<String, String> member = service.row("member", "UserId", request.get("UserId"));
            if (member == null || !member.get("Password").equals(request.get("UserPwd"))) {
                return diffgram("tblAuthenticateMemberLogin", fields("Message", "Login Failed : Invalid Username or Password"));
            }
            return diffgram("tblAuthenticateMemberLogin", fields(
                    "Message", "Login Success : Status OK",
                    "ResetPassword", member.get("ResetPassword"),
                    "UserId", member.get("UserId"),
                    "LoginId", member.get("UserId"),
                    "DisplayName", member.get("FirstName") + " " + member.get("LastName"),
                    "Email", member.get("Email"),
                    "FirstName", member.get("FirstName"),
                    "LastName", member.get("LastName"),
                    "Type", "M",
                    "TypeDisplay", "Member",
                    "BarCodeImageURL", "/images/qr/" + member.get("AccessCode") + ".png",
                    "AccessCode", member.get("AccessCode")));
        });
        service.method("forgotPassword", request -> {
            String user = request.get("UserID");
            Map<String, String> member = service.row("member", "UserId", user);
            if (member == null) {
                member = service.row("member", "Email", user);
            }
            if (member == null) {
                return diffgram("tblResetPassword", fields("isDone", "No", "errorMessage", "No member found for " + user + "."));
            }
            return diffgram("tblResetPassword", fields("isDone", "Yes",
                    "errorMessage", "Password reset instructions were sent to " + member.get("Email") + "."));
        });
        service.method("resetPassword", request -> {
            String user = decode(request.get("UID"));
            String[] parts = decode(request.get("Password")).split(":", 3);
            Map<String, String> member = service.row("member", "UserId", user);
            if (member == null || parts.length < 3 || !parts[0].equals(user)) {
                return diffgram("tblResetPassword", fields("isDone", "No", "errorMessage", "Unknown member."));
            }
            if (!member.get("Password").equals(parts[1])) {
                return diffgram("tblResetPassword", fields("isDone", "No", "errorMessage", "Old password is incorrect."));
            }
            member.put("Password", parts[2]);
            member.put("ResetPassword", "false");
            return diffgram("tblResetPassword", fields("isDone", "Yes", "errorMessage", "Password changed."));
        });
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
