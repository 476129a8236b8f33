/*
 * Part of the stand-in member service: the trainer book. Trainers with their weekly hours (which
 * make a day's slots), the members' personal-training packages (lengths, session types, sessions
 * left) and the appointments booked per trainer, day and time.
 */
package com.melrevan.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

public class TrainerBook {

    TrainerBook(MemberService service) {
        service.method("MemberSchedulePTDropdownList", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> trainer : service.table("trainer")) {
                if (!slots(trainer, request.get("Date")).isEmpty()) {
                    rows.add(fields("TrainerId", trainer.get("TrainerId")));
                }
            }
            return diffgram("tblTrainerList", rows);
        });
        service.method("MemberSchedulePT2", request -> {
            String date = request.get("Date");
            String tid = request.get("TrainerID");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String time : slots(service.row("trainer", "TrainerId", tid), date)) {
                Map<String, String> booked = service.row("ptappointment", "TrainerId", tid, "Date", date, "Time", time);
                boolean own = booked != null && booked.get("UserId").equalsIgnoreCase(request.get("UserId"));
                String link = passed(date, time) ? "NODATA" : own ? "CANCEL APPT NOW" : booked != null ? "Reserved" : "RESERVE NOW";
                String cancelText = own ? "Your session: " + booked.get("Length") + " min " + booked.get("SessionType") : "NODATA";
                rows.add(fields("DateT", time, "Time", date + " " + time.substring(0, 2) + ":" + time.substring(2),
                        "TrainerId", tid, "LinkData", link, "CancelText", cancelText));
            }
            // The screen reads DocumentElement unguarded: a day without slots still gets one row.
            if (rows.isEmpty()) {
                rows.add(fields("DateT", "0000", "Time", date + " 00:00", "TrainerId", tid, "LinkData", "NODATA",
                        "CancelText", "No sessions on this day"));
            }
            return diffgram("tblMemberSchedulePT", rows);
        });
        service.method("GetServicePackageForSchdulePT", request -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> pack : service.rows("ptpackage", "AccessCode", request.get("requestedAccessCode"))) {
                if (forTrainer(pack, request.get("passTid"))) {
                    rows.add(fields("ServicePackageText", pack.get("Text") + " (" + pack.get("SessionsLeft") + " left)",
                            "ServicePackageValue", pack.get("TrackingNumber")));
                }
            }
            return diffgram("tblServicePackage", rows);
        });
        service.method("GetTimeLengthForSchdulePT", request -> choices(service, request, "Lengths", " min"));
        service.method("GetSessionTypeForSchdulePT", request -> choices(service, request, "SessionTypes", ""));
        service.method("Addapointment", request -> {
            String date = request.get("requestedDate");
            String time = request.get("requestedTime");
            String tid = request.get("requestedTid");
            Map<String, String> pack = service.row("ptpackage", "TrackingNumber", request.get("servicePackage"));
            String error = null;
            if (!slots(service.row("trainer", "TrainerId", tid), date).contains(time) || passed(date, time)) {
                error = "This time is not open for booking.";
            } else if (service.row("ptappointment", "TrainerId", tid, "Date", date, "Time", time) != null) {
                error = "This time is already booked.";
            } else if (pack == null || !pack.get("AccessCode").equals(accessCode(service, request.get("UserId")))
                    || !forTrainer(pack, tid)) {
                error = "Please choose one of your packages.";
            } else if (Integer.parseInt(pack.get("SessionsLeft")) < 1) {
                error = "No sessions are left in this package.";
            } else if (!list(pack, "Lengths").contains(request.get("scheduleLength"))
                    || !list(pack, "SessionTypes").contains(request.get("sessionTypes"))) {
                error = "Please choose a length and a session type of this package.";
            }
            if (error != null) {
                return diffgram("tblAddApointment", fields("DisplayError", error));
            }
            pack.put("SessionsLeft", String.valueOf(Integer.parseInt(pack.get("SessionsLeft")) - 1));
            service.table("ptappointment").add(fields("TrainerId", tid, "Date", date, "Time", time,
                    "UserId", request.get("UserId"), "Package", pack.get("TrackingNumber"),
                    "Length", request.get("scheduleLength"), "SessionType", request.get("sessionTypes"),
                    "Notes", request.get("notes")));
            return diffgram("tblAddApointment", fields("DisplayError", ""));
        });
        service.method("CancelAppointment", request -> {
            Map<String, String> booked = service.row("ptappointment", "TrainerId", request.get("requestedTid"),
                    "Date", request.get("requestedDate"), "Time", request.get("requestedTime"), "UserId", request.get("UserId"));
            if (booked == null) {
                return diffgram("tblGuestRegister", fields("isDone", "No", "errorMessage", "No booking of yours at this time."));
            }
            service.table("ptappointment").remove(booked);
            Map<String, String> pack = service.row("ptpackage", "TrackingNumber", booked.get("Package"));
            if (pack != null) {
                pack.put("SessionsLeft", String.valueOf(Integer.parseInt(pack.get("SessionsLeft")) + 1));
            }
            return diffgram("tblGuestRegister", fields("isDone", "Yes", "errorMessage", "Your appointment is cancelled."));
        });
    }

    /**
     * Whether a ValidateJoinMailMemberAddSchedule request is for a trainer's slot (as the PT
     * schedule sends it) rather than a class: its InstructorId is a trainer, and its Date (the
     * slot's Time field, "MM/dd/yyyy HH:mm") and ScheduledTime (HHmm) name one of that trainer's
     * slots.
     */
    public static boolean isPtRequest(MemberService service, MemberService.Request request) {
        String date = request.get("Date").split(" ")[0];
        return slots(service.row("trainer", "TrainerId", request.get("InstructorId")), date).contains(request.get("ScheduledTime"));
    }

    /** ValidateJoinMailMemberAddSchedule for a trainer's slot: may this member book it? */
    public static String validatePtSlot(MemberService service, MemberService.Request request) {
        String tid = request.get("InstructorId");
        Map<String, String> other = service.row("ptappointment", "UserId", request.get("UserId"),
                "Date", request.get("Date").split(" ")[0], "Time", request.get("ScheduledTime"));
        if (other != null) {
            return diffgram("tblValidateAddSchedule", fields("isDone", "false",
                    "errorMessage", "You already have a session with " + other.get("TrainerId") + " at this time."));
        }
        for (Map<String, String> pack : service.rows("ptpackage", "AccessCode", accessCode(service, request.get("UserId")))) {
            if (forTrainer(pack, tid) && Integer.parseInt(pack.get("SessionsLeft")) > 0) {
                return diffgram("tblValidateAddSchedule", fields("isDone", "true", "errorMessage", ""));
            }
        }
        return diffgram("tblValidateAddSchedule", fields("isDone", "false",
                "errorMessage", "You have no personal training sessions left with " + tid + ". Please purchase a package."));
    }

    /** The trainer's slots (HHmm) on a day (MM/dd/yyyy), from the weekly hours. */
    static List<String> slots(Map<String, String> trainer, String date) {
        List<String> times = new ArrayList<>();
        Date day = parse(date, "MM/dd/yyyy");
        if (trainer == null || day == null
                || !list(trainer, "Days").contains(new SimpleDateFormat("EEE", Locale.US).format(day))) {
            return times;
        }
        int step = Integer.parseInt(trainer.get("Minutes"));
        int to = minutes(trainer.get("To"));
        for (int at = minutes(trainer.get("From")); at + step <= to; at += step) {
            times.add(String.format(Locale.US, "%02d%02d", at / 60, at % 60));
        }
        return times;
    }

    private static String choices(MemberService service, MemberService.Request request, String field, String unit) {
        Map<String, String> pack = service.row("ptpackage", "TrackingNumber", request.get("trackingNumber"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (pack != null && forTrainer(pack, request.get("passTid"))) {
            for (String choice : list(pack, field)) {
                rows.add(fields("ServicePackageText", choice + unit, "ServicePackageValue", choice));
            }
        }
        return diffgram("tbl" + field, rows);
    }

    private static boolean forTrainer(Map<String, String> pack, String tid) {
        return pack.get("Trainers").equals("All") || list(pack, "Trainers").contains(tid);
    }

    private static String accessCode(MemberService service, String userId) {
        Map<String, String> member = service.row("member", "UserId", userId);
        return member == null ? "" : member.get("AccessCode");
    }

    private static boolean passed(String date, String time) {
        Date at = parse(date + " " + time, "MM/dd/yyyy HHmm");
        return at == null || at.before(new Date());
    }

    private static List<String> list(Map<String, String> row, String field) {
        return Arrays.asList(row.get(field).split(","));
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
