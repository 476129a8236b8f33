/*
 * Carries one timetable class as thirteen strings that the constructor stores and the getters
 * return unchanged, without parsing or converting anything. Implementing Serializable lets the
 * whole object be put into an Intent or Bundle as a single value.
 */
package com.melrevan.app.model;

import java.io.Serializable;

/**
 * One class of the day's timetable, with this member's action on it; it travels as the extra "model_value".
 */
public class TblClasses implements Serializable {

    /**
     * Several values come in pairs, a display form and a raw form, such as ClassIdDisplay beside
     * ClassId and ScheduledTimeDisplay beside ScheduledTime. Nothing here derives one from the
     * other, so both must be supplied.
     */
    private String ClassIdDisplay;
    private String ClassId;
    private String ScheduledTimeDisplay;
    private String ScheduledEndTimeDisplay;
    private String Capacity;
    private String Length;
    private String InstructorId;
    private String DescriptionShort;
    private String ScheduledDate;
    /**
     * ActionTextData and ActionLinkData are kept exactly as given, and nothing in this class
     * checks or interprets them.
     */
    private String ActionTextData;
    private String ScheduledTime;
    private String ActionLinkData;
    private String Description;

    /**
     * All thirteen parameters are Strings in a fixed order, so swapping two of them still
     * compiles. Callers must match this order, for example the display id before the raw id.
     */
    public TblClasses(String ClassIdDisplay, String ClassId, String ScheduledTimeDisplay, String ScheduledEndTimeDisplay, String Capacity, String Length, String InstructorId, String DescriptionShort, String ScheduledDate, String ActionTextData, String ScheduledTime, String ActionLinkData, String Description) {
        this.ClassIdDisplay = ClassIdDisplay;
        this.ClassId = ClassId;
        this.ScheduledTimeDisplay = ScheduledTimeDisplay;
        this.ScheduledEndTimeDisplay = ScheduledEndTimeDisplay;
        this.Capacity = Capacity;
        this.Length = Length;
        this.InstructorId = InstructorId;
        this.DescriptionShort = DescriptionShort;
        this.ScheduledDate = ScheduledDate;
        this.ActionTextData = ActionTextData;
        this.ScheduledTime = ScheduledTime;
        this.ActionLinkData = ActionLinkData;
        this.Description = Description;
    }

    public String getClassIdDisplay() {
        return ClassIdDisplay;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getScheduledTimeDisplay() {
        return ScheduledTimeDisplay;
    }

    public String getScheduledEndTimeDisplay() {
        return ScheduledEndTimeDisplay;
    }

    public String getLength() {
        return Length;
    }

    public String getInstructorId() {
        return InstructorId;
    }

    public String getDescriptionShort() {
        return DescriptionShort;
    }

    public String getScheduledDate() {
        return ScheduledDate;
    }

    public String getActionTextData() {
        return ActionTextData;
    }

    public String getScheduledTime() {
        return ScheduledTime;
    }

    public String getActionLinkData() {
        return ActionLinkData;
    }

    public String getDescription() {
        return Description;
    }
}
