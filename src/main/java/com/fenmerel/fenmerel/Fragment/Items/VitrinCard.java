/*
 * Plain mutable holder for uyeId, avt and kadi, filled either all at once by the three-argument
 * constructor or field by field through setters after the empty constructor.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class VitrinCard {
    private int uyeId;
    private String avt,kadi;

    public VitrinCard() {
    }

    public VitrinCard(int uyeId, String avt, String kadi) {
        this.uyeId = uyeId;
        this.avt = avt;
        this.kadi = kadi;
    }

    public int getUyeId() {
        return uyeId;
    }

    public String getAvt() {
        return avt;
    }

    public String getKadi() {
        return kadi;
    }

    public void setUyeId(int uyeId) {
        this.uyeId = uyeId;
    }

    public void setAvt(String avt) {
        this.avt = avt;
    }

    public void setKadi(String kadi) {
        this.kadi = kadi;
    }
}
