/*
 * Carries one purchasable package as six public strings: PackagePriceDisplay, Id, Description,
 * SessionCountDisplay, PackageLengthDisplay and IdDisplay. The constructor sets all six and each
 * has a getter and setter. Values can be read or changed either directly on the fields or through
 * the accessors, with the same result.
 */
package com.melrevan.app.model;

import java.io.Serializable;

public class PurchaseModel implements Serializable {
    public String PackagePriceDisplay;
    public String Id;
    public String Description;
    public String SessionCountDisplay;
    public String PackageLengthDisplay;
    public String IdDisplay;

    /**
     * Parameter names match the field names exactly, so the this. qualifier is needed on each
     * assignment; dropping it would assign each parameter to itself and leave the fields null. Id
     * and IdDisplay are stored independently, so changing one does not update the other.
     */
    public PurchaseModel(String PackagePriceDisplay, String Id, String Description, String SessionCountDisplay, String PackageLengthDisplay, String IdDisplay) {
        this.PackagePriceDisplay = PackagePriceDisplay;
        this.Id = Id;
        this.Description = Description;
        this.SessionCountDisplay = SessionCountDisplay;
        this.PackageLengthDisplay = PackageLengthDisplay;
        this.IdDisplay = IdDisplay;
    }

    public String getPackagePriceDisplay() {
        return PackagePriceDisplay;
    }

    public void setPackagePriceDisplay(String packagePriceDisplay) {
        PackagePriceDisplay = packagePriceDisplay;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSessionCountDisplay() {
        return SessionCountDisplay;
    }

    public void setSessionCountDisplay(String sessionCountDisplay) {
        SessionCountDisplay = sessionCountDisplay;
    }

    public String getPackageLengthDisplay() {
        return PackageLengthDisplay;
    }

    public void setPackageLengthDisplay(String packageLengthDisplay) {
        PackageLengthDisplay = packageLengthDisplay;
    }

    public String getIdDisplay() {
        return IdDisplay;
    }

    public void setIdDisplay(String idDisplay) {
        IdDisplay = idDisplay;
    }
}
