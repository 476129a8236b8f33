/*
 * Describes one provider entry with a date, link data, trainer id, time, cancel text and scheduled
 * date and time. All are public strings with matching accessors.
 */
package com.melrevan.app.model;

import java.io.Serializable;

public class ProviderModel implements Serializable {

    /**
     * Only five of the seven fields are set here; ScheduledDate and ScheduledTime stay null until
     * setScheduledDate or setScheduledTime is called. Each parameter has its field's exact name,
     * so this. is what makes the assignments reach the fields.
     */
    public ProviderModel(String DateT, String LinkData, String TrainerId, String Time, String CancelText) {
        this.DateT = DateT;
        this.LinkData = LinkData;
        this.TrainerId = TrainerId;
        this.Time = Time;
        this.CancelText = CancelText;

    }

    public String getCancelText() {
        return CancelText;
    }

    public void setCancelText(String cancelText) {
        CancelText = cancelText;
    }

    public String CancelText;
    public String ScheduledDate;
    public String ScheduledTime;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String Time;
    public String TrainerId;
    public String LinkData;

    public String getDateT() {
        return DateT;
    }

    public void setDateT(String dateT) {
        DateT = dateT;
    }

    public String DateT;


    public String getLinkData() {
        return LinkData;
    }

    public void setLinkData(String linkData) {
        LinkData = linkData;
    }

    public String getScheduledDate() {
        return ScheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        ScheduledDate = scheduledDate;
    }

    public String getScheduledTime() {
        return ScheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        ScheduledTime = scheduledTime;
    }

    public String getTrainerId() {
        return TrainerId;
    }

    public void setTrainerId(String trainerId) {
        TrainerId = trainerId;
    }
}
