/*
 * Part of the stand-in service: the trainer service's availability entries. Each seed entry holds
 * an Offset in days from today, turned into its date when the service answers, so "today", "this
 * month", "next month" and "from today on" always have entries. Dates travel as MM/dd/yyyy.
 */
package com.melrevan.standin;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.melrevan.standin.MemberService.diffgram;
import static com.melrevan.standin.MemberService.fields;

class AvailabilityBook {

    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    AvailabilityBook(MemberService service) {
        service.method("ViewAvailability", request -> {
            LocalDate today = LocalDate.now();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> entry : entries(service, request.get("UserId"))) {
                LocalDate date = date(entry);
                if (selects(request, date, today)) {
                    rows.add(fields("Date", date.format(MDY),
                            "Day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                            "TrainerId", entry.get("TrainerId"),
                            "Availability", entry.get("Availability"),
                            "Notes", entry.get("Notes")));
                }
            }
            return diffgram("tblViewAvailability", rows);
        });
        service.method("RemoveAvailabilityByViewAvailability", request -> {
            List<Map<String, String>> gone = new ArrayList<>();
            for (Map<String, String> entry : entries(service, request.get("TrainerId"))) {
                if (date(entry).format(MDY).equals(request.get("Date"))) {
                    gone.add(entry);
                }
            }
            service.table("availability").removeIf(entry -> gone.stream().anyMatch(g -> g == entry));
            String message = gone.isEmpty() ? "No availability found on " + request.get("Date") + "."
                    : "Removed availability of " + request.get("Date") + ".";
            return diffgram("tblRemoveAvailabilityByViewAvailability", fields("Message", message));
        });
    }

    /** The trainer's entries, earliest first. */
    private static List<Map<String, String>> entries(MemberService service, String trainerId) {
        List<Map<String, String>> entries = service.rows("availability", "TrainerId", trainerId);
        entries.sort(Comparator.comparing(AvailabilityBook::date));
        return entries;
    }

    private static LocalDate date(Map<String, String> entry) {
        return LocalDate.now().plusDays(Integer.parseInt(entry.get("Offset")));
    }

    /** Qry 1 all, 2 today, 3 this month, 4 next month, 5 from today on; SHOW_CUSTOM compares with SDate by Opt. */
    private static boolean selects(MemberService.Request request, LocalDate date, LocalDate today) {
        switch (request.get("Qry")) {
            case "1":
                return true;
            case "2":
                return date.equals(today);
            case "3":
                return YearMonth.from(date).equals(YearMonth.from(today));
            case "4":
                return YearMonth.from(date).equals(YearMonth.from(today).plusMonths(1));
            case "5":
                return !date.isBefore(today);
            case "SHOW_CUSTOM":
                int order = date.compareTo(LocalDate.parse(request.get("SDate"), MDY));
                switch (request.get("Opt")) {
                    case "1":
                        return order == 0;
                    case "2":
                        return order < 0;
                    case "3":
                        return order > 0;
                    case "4":
                        return order <= 0;
                    case "5":
                        return order >= 0;
                    case "6":
                        return order >= 0 && !date.isAfter(LocalDate.parse(request.get("SDate2"), MDY));
                }
                throw new IllegalArgumentException("Unknown Opt " + request.get("Opt"));
        }
        throw new IllegalArgumentException("Unknown Qry " + request.get("Qry"));
    }
}
