/*
 * Keeps one trainer availability entry as five strings set by the constructor and read through
 * getters. Date and Day are stored separately, and nothing keeps them consistent.
 */
package com.melrevan.app.model;

/**
 * One availability entry of a trainer.
 */
public class ViewAvailabilityModel {

    private String Date;
    private String Day;
    private String TrainerId;
    private String Availability;
    private String Notes;

    /**
     * The parameter order is date, day, trainer id, availability, notes.
     */
    public ViewAvailabilityModel(String Date, String Day, String TrainerId, String Availability, String Notes) {
        this.Date = Date;
        this.Day = Day;
        this.TrainerId = TrainerId;
        this.Availability = Availability;
        this.Notes = Notes;
    }

    public String getDate() {
        return Date;
    }

    public String getDay() {
        return Day;
    }

    public String getTrainerId() {
        return TrainerId;
    }

    public String getAvailability() {
        return Availability;
    }

    public String getNotes() {
        return Notes;
    }
}
