/*
 * Part of the stand-in member service: the home screen's smaller screens, that is the member's
 * pushed messages with their read state, check-in visits per access code, and referrals.
 */
package com.melrevan.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

class HomeBook {

    HomeBook(MemberService service) {
        service.method("PushedMessagesList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> message : service.rows("message", "UserId", request.get("UserId"))) {
                rows.add(fields("MessageId", message.get("MessageId"), "Message", message.get("Message"),
                        "SentBy", message.get("SentBy"), "PushDate", message.get("PushDate"),
                        "PushTime", message.get("PushTime"), "unReadNotificationStatus", message.get("Read")));
            }
            return diffgram("tblPushedMessagesList", rows);
        });
        service.method("UpdateNotificationStatus", request -> {
            Map<String, String> message = service.row("message", "UserId", request.get("UserId"), "MessageId", request.get("MessageID"));
            if (message == null) {
                return diffgram("tblUpdateNotification", fields("isDone", "No", "errorMessage", "No such message."));
            }
            message.put("Read", "True");
            return diffgram("tblUpdateNotification", fields("isDone", "Yes", "errorMessage", "Message marked read."));
        });
        service.method("DeleteNotificationStatus", request -> {
            Map<String, String> message = service.row("message", "UserId", request.get("UserId"), "MessageId", request.get("MessageID"));
            if (message == null) {
                return diffgram("tblDeletNotification", fields("isDone", "No", "errorMessage", "No such message."));
            }
            service.table("message").remove(message);
            return diffgram("tblDeletNotification", fields("isDone", "Yes", "errorMessage", "Message deleted."));
        });
        service.method("GetCheckinDetail", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> visit : service.rows("checkin", "AccessCode", request.get("AccessCode"))) {
                rows.add(fields("TimeOfVisit", visit.get("TimeOfVisit"), "DateOfVisit", visit.get("DateOfVisit")));
            }
            return diffgram("tblCheckinDetail", rows);
        });
        service.method("AddReferral", request -> {
            if (service.row("referral", "ReferenceEmail", request.get("ReferenceEmail")) != null) {
                return diffgram("tblAddReferral", fields("Message", request.get("ReferenceEmail") + " has already been referred."));
            }
            Map<String, String> referral = fields();
            for (String name : new String[]{"ReferredById", "ReferredByFirstName", "ReferredByLastName",
                    "ReferenceFirstName", "ReferenceLastName", "ReferenceEmail", "ReferencePhoneNo"}) {
                referral.put(name, request.get(name));
            }
            service.table("referral").add(referral);
            return diffgram("tblAddReferral", fields("Message", "Referral Added Successfully"));
        });
    }
}
