/*
 * Holds an id with a pin string and an iv string, all copied unchanged by the three-argument
 * constructor.
 */
package com.milalin.be;

public class ListPinBE {
    public int id;
    public String pin;
    public String iv;

    public ListPinBE() {

    }

    public ListPinBE(int sId, String sPin, String sIV) {
        id = sId;
        pin = sPin;
        iv = sIV;
    }
}
