/*
 * Holds one type entry with an ID, VODType text, an Active flag, Hot and two totals; the
 * six-argument constructor copies each value.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class VODTypeBE {
	public int ID;
	public String VODType;
	/**
	 * Boxed Boolean, so Active may be null.
	 */
	public Boolean Active;
	public int Hot;
	public int Total;
	public int TotalParent;

	public VODTypeBE() {
	}

	public VODTypeBE(int sID, String sVODType, Boolean sActive, int sHot,int sTotal,int sTotalParent) {
		this.ID = sID;
		this.VODType = sVODType;
		this.Active = sActive;
		this.Hot = sHot;
		this.Total=sTotal;
		this.TotalParent=sTotalParent;
	}

}
