/*
 * Holds one item's ids, name, image, PathIOS strings, description, counters, price, discount,
 * rating and publish values as public fields, and can be written by Java serialization. It is
 * filled either field by field or through the 21-argument constructor.
 */
package com.milalin.be;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and a field
 * change makes older serialized data unreadable.
 */
@SuppressWarnings("serial")
public class VODBE implements Serializable {
    public int ID;
    public int ParentID;
    public int VODTypeID;
    public String Name;

    public String Img;
    public String PathIOS;
    public String PathIOSHigh;
    public String PathIOSMedium;
    public String PathIOSLow;

    public String PathIOSLowest;
    public String Description;
    public int ViewNum;
    public int Price;
    /**
     * Discount and Rating are float while the prices are int; nothing here derives DiscountPrice
     * from Price and Discount, each is stored as given.
     */
    public float Discount;
    public int DiscountPrice;

    public int Hot;
    public float Rating;
    public String Section;
    public int Year;
    public Date PublishDate;
    /**
     * An int kept beside the PublishDate Date; nothing here keeps the two consistent.
     */
    public int PublishDateID;
    public int TotalChild;
    public String VideoNameFix;

    public String Duration;
    public String NoSign;
    //constructor
    public VODBE() {
    }

    /**
     * Sets 21 of the 25 fields; PathIOSHigh, PathIOSMedium, PathIOSLow and PathIOSLowest are not
     * parameters and stay null.
     */
    public VODBE(int sID, int sParentID, int sVODTypeID, String sName, String sImg,
                 String sPathIOS, String sDescription, int sViewNum, int sPrice, float sDiscount,
                 int sDiscountPrice, int sHot, float sRating, String sSection, int sYear, Date sPublishDate, int sPublishDateID, int sTotalChild, String sVideoNameFix, String sDuration, String sNoSign) {
        this.ID = sID;
        this.ParentID = sParentID;
        this.VODTypeID = sVODTypeID;
        this.Name = sName;
        this.Img = sImg;
        this.PathIOS = sPathIOS;
        this.Description = sDescription;
        this.ViewNum = sViewNum;
        this.Price = sPrice;
        this.Discount = sDiscount;
        this.DiscountPrice = sDiscountPrice;
        this.Hot = sHot;
        this.Rating = sRating;
        this.Section = sSection;
        this.Year = sYear;
        this.PublishDate = sPublishDate;
        this.PublishDateID = sPublishDateID;
        this.TotalChild = sTotalChild;
        this.VideoNameFix = sVideoNameFix;
        this.Duration = sDuration;
        this.NoSign = sNoSign;
    }
}
