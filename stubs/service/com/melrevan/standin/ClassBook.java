/*
 * Part of the stand-in member service: group classes. The weekly timetable (table classtime, Days
 * naming the weekdays a class is held), the members' service packages (classpackage, each of a
 * Kind that a class needs, with SessionsLeft) and their session types (classsession), and the
 * bookings (classbooking: a member registered or on the waiting list for a class on a date; the
 * Date "weekly" is a standing booking that holds every week).
 */
package com.melrevan.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

class ClassBook {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HHmm", Locale.US);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm", Locale.US);

    private final MemberService service;

    ClassBook(MemberService service) {
        this.service = service;
        service.method("ClassesSchedule", this::classesSchedule);
        service.method("ServicePackageForRegisterClasses", this::servicePackages);
        service.method("SessionTypeByServicePackageForRegisterClasses", request -> {
            Map<String, String> pack = service.row("classpackage", "UserId", request.get("CurrentUser"),
                    "Value", request.get("ServicePackageValue"));
            List<Map<String, String>> rows = new ArrayList<>();
            if (pack != null) {
                for (Map<String, String> type : service.rows("classsession", "Package", pack.get("Value"))) {
                    rows.add(fields("SessionTypeText", type.get("Text"), "SessionTypeValue", type.get("Value")));
                }
            }
            return diffgram("tblSessionType", rows);
        });
        service.method("RegisterClassesMemberAddSchedule", request -> diffgram("tblRegisterClassesMemberAddSchedule",
                fields("Message", book(request, "registered"))));
        service.method("ValidateJoinMailMemberAddSchedule", this::validateJoin);
        service.method("JoinMailMemberAddSchedule", request -> diffgram("tblJoinMailClassesMemberAddSchedule",
                fields("Message", book(request, "waiting"))));
        service.method("ActionRegisterClassesMemberAddSchedule", this::cancel);
        service.method("ViewClientSchedule", this::viewClientSchedule);
    }

    /** The day's classes, each with this member's action on it. */
    private String classesSchedule(MemberService.Request request) {
        LocalDate day = day(request.get("Date"));
        String user = request.get("UserId");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> lesson : classesOn(day)) {
            int registered = bookings(lesson, day, "registered").size();
            int waiting = bookings(lesson, day, "waiting").size();
            int capacity = Integer.parseInt(lesson.get("Capacity"));
            Map<String, String> mine = booking(user, lesson, day);
            String link;
            String text;
            if (mine != null && mine.get("Status").equals("registered")) {
                link = "unregister";
                text = "You are registered";
            } else if (mine != null) {
                link = "uwl";
                text = "You are on the waiting list";
            } else if (service.rows("classpackage", "UserId", user, "Kind", lesson.get("Kind")).isEmpty()) {
                link = "Buy_A_Service";
                text = "Needs a " + lesson.get("Kind") + " class package";
            } else if (registered >= capacity) {
                link = "join_waiting_list";
                text = "Class full, " + waiting + " waiting";
            } else {
                link = "register";
                text = (capacity - registered) + " of " + capacity + " places left";
            }
            LocalTime start = LocalTime.parse(lesson.get("ScheduledTime"), HOUR);
            rows.add(fields(
                    "ClassIdDisplay", lesson.get("ClassIdDisplay"),
                    "ClassId", lesson.get("ClassId"),
                    "ScheduledTimeDisplay", start.format(CLOCK),
                    "ScheduledEndTimeDisplay", start.plusMinutes(Long.parseLong(lesson.get("Length"))).format(CLOCK),
                    "Capacity", lesson.get("Capacity"),
                    "Length", lesson.get("Length"),
                    "InstructorId", lesson.get("InstructorId"),
                    "DescriptionShort", lesson.get("DescriptionShort"),
                    "ScheduledDate", day.format(DAY) + " 12:00:00 AM",
                    "ActionTextData", text,
                    "ScheduledTime", lesson.get("ScheduledTime"),
                    "ActionLinkData", link,
                    "Description", lesson.get("Description")));
        }
        return diffgram("tblClassesSchedule", rows);
    }

    /** The member's packages that suit the class and have sessions left, or one row saying why none. */
    private String servicePackages(MemberService.Request request) {
        Map<String, String> lesson = lesson(request);
        if (lesson == null) {
            return refusal("No class is scheduled then.");
        }
        List<Map<String, String>> owned = service.rows("classpackage", "UserId", request.get("UserId"), "Kind", lesson.get("Kind"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> pack : owned) {
            if (Integer.parseInt(pack.get("SessionsLeft")) > 0) {
                rows.add(fields("ServicePackageText", pack.get("Text"), "ServicePackageValue", pack.get("Value"),
                        "isDone", "true", "errorMessage", ""));
            }
        }
        if (rows.isEmpty()) {
            return refusal(owned.isEmpty() ? "You have no " + lesson.get("Kind") + " class package. Please buy a service."
                    : "Your " + lesson.get("Kind") + " class package has no sessions left. Please buy a service.");
        }
        return diffgram("tblServicePackage", rows);
    }

    private static String refusal(String message) {
        return diffgram("tblServicePackage", fields("ServicePackageText", "", "ServicePackageValue", "",
                "isDone", "false", "errorMessage", message));
    }

    /** Registers the member (status "registered") or puts them on the waiting list; says what happened. */
    private String book(MemberService.Request request, String status) {
        LocalDate day = day(request.get("Date"));
        Map<String, String> lesson = lesson(request);
        if (lesson == null) {
            return "No class is scheduled then.";
        }
        String name = lesson.get("ClassIdDisplay");
        String user = request.get("UserId");
        Map<String, String> mine = booking(user, lesson, day);
        if (mine != null) {
            return mine.get("Status").equals("registered") ? "You are already registered for " + name + "."
                    : "You are already on the waiting list for " + name + ".";
        }
        Map<String, String> pack = service.row("classpackage", "UserId", user,
                "Value", request.get("ServicePackageValue"), "Kind", lesson.get("Kind"));
        if (pack == null || Integer.parseInt(pack.get("SessionsLeft")) <= 0) {
            return "Choose a service package with sessions left for " + name + ".";
        }
        if (service.row("classsession", "Package", pack.get("Value"), "Value", request.get("SessionTypeValue")) == null) {
            return "Choose a session type for " + name + ".";
        }
        boolean full = bookings(lesson, day, "registered").size() >= Integer.parseInt(lesson.get("Capacity"));
        if (status.equals("registered") && full) {
            return name + " is full. You can join its waiting list.";
        }
        if (status.equals("waiting") && !full) {
            return name + " still has places. Please register instead.";
        }
        service.table("classbooking").add(fields("UserId", user, "ClassId", lesson.get("ClassId"), "Date", day.format(DAY),
                "Status", status, "ServicePackageValue", pack.get("Value"),
                "SessionTypeValue", request.get("SessionTypeValue"), "SpecialInstructions", request.get("SpecialInstructions")));
        if (status.equals("waiting")) {
            return "You are number " + bookings(lesson, day, "waiting").size() + " on the waiting list for " + name + ".";
        }
        pack.put("SessionsLeft", String.valueOf(Integer.parseInt(pack.get("SessionsLeft")) - 1));
        return "You are registered for " + name + " on " + day.format(DAY) + " at "
                + LocalTime.parse(lesson.get("ScheduledTime"), HOUR).format(CLOCK) + ".";
    }

    /**
     * isDone true when the member may join the class's waiting list. The request names no class, only
     * the date, time and instructor, as for a personal-training slot (SchedulePTAdapter sends the same
     * parameters): a request that matches no class, or whose date it cannot read, goes to otherSlot.
     */
    private String validateJoin(MemberService.Request request) {
        Map<String, String> lesson;
        try {
            lesson = lesson(request);
        } catch (RuntimeException unreadableDate) {
            lesson = null;
        }
        if (lesson == null) {
            return otherSlot(request);
        }
        LocalDate day = day(request.get("Date"));
        String user = request.get("UserId");
        String name = lesson.get("ClassIdDisplay");
        String error = "";
        if (service.row("member", "UserId", user, "AccessCode", request.get("AccessCode")) == null) {
            error = "Unknown member.";
        } else if (booking(user, lesson, day) != null) {
            error = "You are already booked for " + name + ".";
        } else if (bookings(lesson, day, "registered").size() < Integer.parseInt(lesson.get("Capacity"))) {
            error = name + " still has places. Please register instead.";
        } else if (!hasSessions(user, lesson.get("Kind"))) {
            error = "You need a " + lesson.get("Kind") + " class package with sessions left to join the waiting list.";
        }
        return validation(error);
    }

    /** A slot that is no group class, such as a personal-training slot: its rules go here. */
    private String otherSlot(MemberService.Request request) {
        // SchedulePTAdapter validates a trainer's slot with this same method and parameters.
        if (TrainerBook.isPtRequest(service, request)) {
            return TrainerBook.validatePtSlot(service, request);
        }
        return validation("No class is scheduled then.");
    }

    private static String validation(String error) {
        return diffgram("tblValidateAddSchedule", fields("isDone", error.isEmpty() ? "true" : "false", "errorMessage", error));
    }

    /** Action "unregister" or "withdraw" cancels a registration, "uwl" leaves the waiting list. */
    private String cancel(MemberService.Request request) {
        String action = request.get("Action").toLowerCase(Locale.US);
        String status = action.equals("uwl") ? "waiting"
                : action.equals("unregister") || action.equals("withdraw") ? "registered" : null;
        Map<String, String> lesson = lesson(request);
        LocalDate day = day(request.get("Date"));
        Map<String, String> mine = lesson == null ? null : booking(request.get("UserId"), lesson, day);
        String message;
        if (status == null) {
            message = "Unknown action " + request.get("Action") + ".";
        } else if (mine == null || !mine.get("Status").equals(status)) {
            message = status.equals("waiting") ? "You are not on that waiting list." : "You are not registered for that class.";
        } else {
            service.table("classbooking").remove(mine);
            String name = lesson.get("ClassIdDisplay");
            if (status.equals("waiting")) {
                message = "Your name was removed from the waiting list for " + name + ".";
            } else {
                Map<String, String> pack = service.row("classpackage", "UserId", mine.get("UserId"),
                        "Value", mine.get("ServicePackageValue"));
                if (pack != null) {
                    pack.put("SessionsLeft", String.valueOf(Integer.parseInt(pack.get("SessionsLeft")) + 1));
                }
                message = "Your registration for " + name + " on " + day.format(DAY) + " was cancelled.";
            }
            return diffgram("tblUnRegisterClassesMemberAddSchedule", fields("Message", message, "IsDone", "True"));
        }
        return diffgram("tblUnRegisterClassesMemberAddSchedule", fields("Message", message, "IsDone", "False"));
    }

    /** The member's registrations on the day; a past day's can no longer be cancelled. */
    private String viewClientSchedule(MemberService.Request request) {
        LocalDate day = day(request.get("FDate"));
        boolean past = day.isBefore(LocalDate.now(ZoneId.systemDefault()));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> lesson : classesOn(day)) {
            Map<String, String> mine = booking(request.get("UserId"), lesson, day);
            if (mine == null || !mine.get("Status").equals("registered")) {
                continue;
            }
            LocalTime start = LocalTime.parse(lesson.get("ScheduledTime"), HOUR);
            rows.add(fields(
                    "ClassStatus", past ? "Attended" : "Registered",
                    "Time", start.format(CLOCK) + " - " + start.plusMinutes(Long.parseLong(lesson.get("Length"))).format(CLOCK),
                    "Date", day.format(DAY),
                    "Trainer", lesson.get("InstructorId"),
                    "Description", lesson.get("ClassIdDisplay"),
                    "UnregisterText", past ? "Closed" : "Unregister",
                    "ScheduleTime", lesson.get("ScheduledTime"),
                    "IsUnregister", past ? "False" : "True",
                    "Action", "unregister",
                    "ClassName", lesson.get("ClassId")));
        }
        return diffgram("tblViewClientSchedule", rows);
    }

    /** The classes held on the day, by start time. */
    private List<Map<String, String>> classesOn(LocalDate day) {
        String weekday = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> lesson : service.table("classtime")) {
            if ((" " + lesson.get("Days") + " ").contains(" " + weekday + " ")) {
                found.add(lesson);
            }
        }
        found.sort(Comparator.comparing(lesson -> lesson.get("ScheduledTime")));
        return found;
    }

    /** The class a request names: by ClassId when it sends one, else by its time and instructor. */
    private Map<String, String> lesson(MemberService.Request request) {
        for (Map<String, String> lesson : classesOn(day(request.get("Date")))) {
            if (request.get("ClassId").isEmpty() ? lesson.get("ScheduledTime").equals(request.get("ScheduledTime"))
                    && lesson.get("InstructorId").equalsIgnoreCase(request.get("InstructorId"))
                    : lesson.get("ClassId").equalsIgnoreCase(request.get("ClassId"))) {
                return lesson;
            }
        }
        return null;
    }

    private List<Map<String, String>> bookings(Map<String, String> lesson, LocalDate day, String status) {
        List<Map<String, String>> found = new ArrayList<>(service.rows("classbooking", "ClassId", lesson.get("ClassId"),
                "Date", day.format(DAY), "Status", status));
        found.addAll(service.rows("classbooking", "ClassId", lesson.get("ClassId"), "Date", "weekly", "Status", status));
        return found;
    }

    private Map<String, String> booking(String user, Map<String, String> lesson, LocalDate day) {
        Map<String, String> mine = service.row("classbooking", "UserId", user, "ClassId", lesson.get("ClassId"), "Date", day.format(DAY));
        return mine != null ? mine : service.row("classbooking", "UserId", user, "ClassId", lesson.get("ClassId"), "Date", "weekly");
    }

    private boolean hasSessions(String user, String kind) {
        for (Map<String, String> pack : service.rows("classpackage", "UserId", user, "Kind", kind)) {
            if (Integer.parseInt(pack.get("SessionsLeft")) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A date as the screens send it: "MM/dd/yyyy", with or without a time after it, or the label text
     * "EE MMM dd, yyyy" in the app's locale.
     */
    static LocalDate day(String text) {
        String first = text.trim().split(" ")[0];
        if (first.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return LocalDate.parse(first, DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US));
        }
        for (Locale locale : new Locale[] {Locale.getDefault(), Locale.US}) {
            try {
                return new SimpleDateFormat("EE MMM dd, yyyy", locale).parse(text.trim())
                        .toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            } catch (ParseException e) {
                // try the next locale
            }
        }
        throw new IllegalArgumentException("Unreadable date " + text);
    }
}
