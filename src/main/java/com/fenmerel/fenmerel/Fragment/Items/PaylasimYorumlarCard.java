/*
 * Holds one record of two int fields (uyeId, itemId) and five String fields (kadi, tarih, avt,
 * yorumText, rutbe). The constructor or setters store each value as given, and each getter returns
 * its field unchanged. PaylasimCard keeps a List of these records.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class PaylasimYorumlarCard {

    private int uyeId;
    private String kadi;
    private String tarih;
    private String avt;
    private String yorumText;
    private String rutbe;
    private int itemId;

    /**
     * Leaves uyeId and itemId at 0 and all five strings null.
     */
    public PaylasimYorumlarCard() {}

    /**
     * The order is uyeId, then the strings kadi, tarih, avt, yorumText, rutbe, then itemId; the
     * five adjacent String parameters can be swapped without any compile error.
     */
    public PaylasimYorumlarCard(int uyeId, String kadi, String tarih, String avt, String yorumText, String rutbe, int itemId) {

        this.uyeId = uyeId;
        this.kadi = kadi;
        this.tarih = tarih;
        this.avt = avt;
        this.yorumText = yorumText;
        this.rutbe = rutbe;
        this.itemId = itemId;
    }


    public int getUyeId() {
        return uyeId;
    }

    public String getKadi() {
        return kadi;
    }

    public String getTarih() {
        return tarih;
    }

    public String getAvt() {
        return avt;
    }

    public String getRutbe() {
        return rutbe;
    }

    public String getYorumText() {
        return yorumText;
    }

    public int getItemId() {
        return itemId;
    }


    public void setUyeId(int uyeId) {
        this.uyeId = uyeId;
    }

    public void setRutbe(String rutbe) {
        this.rutbe = rutbe;
    }

    public void setKadi(String kadi) {
        this.kadi = kadi;
    }

    public void setAvt(String avt) {
        this.avt = avt;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public void setYorumText(String yorumText) {
        this.yorumText = yorumText;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
