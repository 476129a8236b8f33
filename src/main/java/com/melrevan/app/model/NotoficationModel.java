/*
 * Carries one notification as strings: message text, sender, message id, push date, push time and
 * an unread status. The constructor sets all six fields. The fields are public, so reading or
 * writing them directly has the same effect as using the getters and setters.
 */
package com.melrevan.app.model;

import java.io.Serializable;

public class NotoficationModel implements Serializable {
    public  String Message;
    public String SentBy;
    public String MessageId;
    public String PushDate;
    public String unReadNotificationStatus;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSentBy() {
        return SentBy;
    }

    public void setSentBy(String sentBy) {
        SentBy = sentBy;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getPushDate() {
        return PushDate;
    }

    public void setPushDate(String pushDate) {
        PushDate = pushDate;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public String PushTime;

    public String getUnReadNotificationStatus() {
        return unReadNotificationStatus;
    }

    public void setUnReadNotificationStatus(String unReadNotificationStatus) {
        this.unReadNotificationStatus = unReadNotificationStatus;
    }

    /**
     * MessageId is the last argument even though it is the third field declared, and PushDate and
     * PushTime follow the sender. All six are Strings, so a misordered call still compiles.
     */
    public NotoficationModel(String message, String sentBy, String PushDate, String PushTime, String unReadNotificationStatus,String MessageId) {
        this.Message = message;
        this.SentBy = sentBy;
        this.PushDate = PushDate;
        this.PushTime = PushTime;
        this.unReadNotificationStatus = unReadNotificationStatus;
        this.MessageId = MessageId;
    }
}
