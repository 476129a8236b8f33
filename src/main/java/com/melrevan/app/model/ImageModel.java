/*
 * Serializable pair of two strings, a date value and an image value, both set by the constructor
 * and readable or replaceable through accessors.
 */
package com.melrevan.app.model;

import java.io.Serializable;

public class ImageModel implements Serializable {

    private String EsDate;
    private String Image;

    public String getEsDate() {
        return EsDate;
    }

    public void setEsDate(String esDate) {
        EsDate = esDate;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public ImageModel(String EsDate,String Image) {
        this.EsDate = EsDate;
        this.Image = Image;
    }
}
