/*
 * Stores one schedule registration as ten strings, set by the constructor in its parameter order
 * and returned unchanged by getters. Nothing is parsed, so dates, times and flags all stay plain
 * text.
 */
package com.melrevan.app.model;

/**
 * One registration of the member's schedule for a day.
 */
public class TblViewClientSchedule {

    private String ClassStatus;
    private String Time;
    private String Date;
    private String Trainer;
    private String Description;
    private String UnregisterText;
    private String ScheduleTime;
    /**
     * IsUnregister is a String rather than a boolean, so any value, null included, is held as
     * given and no flag test happens here.
     */
    private String IsUnregister;
    private String Action;
    private String ClassName;

    /**
     * The parameters run status, time, date, trainer, description, unregister text, schedule time,
     * flag, action and class name. All are Strings, so a swapped pair compiles without complaint.
     */
    public TblViewClientSchedule(String ClassStatus, String Time, String Date, String Trainer, String Description, String UnregisterText, String ScheduleTime, String IsUnregister, String Action, String ClassName) {
        this.ClassStatus = ClassStatus;
        this.Time = Time;
        this.Date = Date;
        this.Trainer = Trainer;
        this.Description = Description;
        this.UnregisterText = UnregisterText;
        this.ScheduleTime = ScheduleTime;
        this.IsUnregister = IsUnregister;
        this.Action = Action;
        this.ClassName = ClassName;
    }

    public String getClassStatus() {
        return ClassStatus;
    }

    public String getTime() {
        return Time;
    }

    public String getDate() {
        return Date;
    }

    public String getTrainer() {
        return Trainer;
    }

    public String getDescription() {
        return Description;
    }

    public String getUnregisterText() {
        return UnregisterText;
    }

    public String getScheduleTime() {
        return ScheduleTime;
    }

    public String getIsUnregister() {
        return IsUnregister;
    }

    public String getAction() {
        return Action;
    }

    public String getClassName() {
        return ClassName;
    }
}
