package com.melrevan.app.model;

/**
 * One visit of the member to the club.
 */
public class ViewCheckInModel {

    private String time;
    private String date;

    public ViewCheckInModel(String time, String date) {
        this.time = time;
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }
}
