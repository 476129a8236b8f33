/*
 * Wraps a single trainer id string, set at construction and exposed both as a public field and
 * through accessors.
 */
package com.melrevan.app.model;

public class ProviderSpinnerData {

    public ProviderSpinnerData(String trainerId) {
        TrainerId = trainerId;
    }

    public String TrainerId;

    public String getTrainerId() {
        return TrainerId;
    }

    public void setTrainerId(String trainerId) {
        TrainerId = trainerId;
    }


}
