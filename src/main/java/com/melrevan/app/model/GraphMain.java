/*
 * Pairs a main text string with a list of DetailGraph entries.
 */
package com.melrevan.app.model;

import java.util.List;

public class GraphMain {

    private String MainText;
    /**
     * The constructor and setter store the caller's list reference and the getter returns it
     * uncopied, so both sides see the same changes.
     */
    private List<DetailGraph> DetailGraph = null;

    public GraphMain(String mainText, List<DetailGraph> detailGraph) {
        MainText = mainText;
        DetailGraph = detailGraph;
    }

    public String getMainText() {
        return MainText;
    }

    public void setMainText(String mainText) {
        MainText = mainText;
    }

    public List<DetailGraph> getDetailGraph() {
        return DetailGraph;
    }

    public void setDetailGraph(List<DetailGraph> detailGraph) {
        DetailGraph = detailGraph;
    }

}
