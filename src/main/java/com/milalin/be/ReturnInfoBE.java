/*
 * Carries a code string and a msg string; the constructor parameters share the field names, hence
 * the this prefix.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class ReturnInfoBE {
    public String code;
    public String msg;

    public ReturnInfoBE() {
    }

    public ReturnInfoBE(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
