/*
 * Holds one record of seven int fields (konusmaId, uyeId, rutbe, cins, msg_counter, okundu,
 * online) and five String fields (avt, kadi, yas_sehir, msj, tarih). The twelve-argument
 * constructor or the setters fill the fields, and the getters return them unchanged. No field is
 * validated, combined or derived from another.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class MessageboxCard {


    private int konusmaId;
    private int uyeId;
    private String avt;
    private String kadi;
    private int rutbe;
    private int cins;
    private String yas_sehir;
    private String msj;
    private int msg_counter;
    private int okundu;
    private int online;
    private String tarih;

    /**
     * Leaves all seven ints at 0 and all five strings null.
     */
    public MessageboxCard() {

    }

    /**
     * The twelve parameters follow the field order exactly; rutbe and cins are adjacent ints, as
     * are msg_counter, okundu and online, so transposing any of them compiles but stores the
     * values in the wrong fields.
     */
    public MessageboxCard(int konusmaId, int uyeId, String avt, String kadi, int rutbe,int cins,
                          String yas_sehir, String msj, int msg_counter,int okundu, int online, String tarih) {

        this.konusmaId = konusmaId;
        this.uyeId = uyeId;
        this.avt = avt;
        this.kadi = kadi;
        this.rutbe = rutbe;
        this.cins = cins;
        this.yas_sehir = yas_sehir;
        this.msj = msj;
        this.msg_counter = msg_counter;
        this.okundu = okundu;
        this.online = online;
        this.tarih = tarih;

    }

    public int getKonusmaId() {
        return konusmaId;
    }

    public int getUyeId() {
        return uyeId;
    }

    public String getAvt() {
        return avt;
    }

    public String getKadi() { return kadi; }

    public int getRutbe() {
        return rutbe;
    }

    public int getCins() { return cins; }

    /**
     * The accessors for yas_sehir and msg_counter use camel-case names (getYasSehir, getMsgCounter
     * and their setters) rather than the field names, so code that derives property names from
     * accessors sees yasSehir and msgCounter.
     */
    public String getYasSehir() { return yas_sehir; }

    public String getMsj() { return msj; }

    public int getMsgCounter() { return msg_counter; }

    public int getOkundu() { return okundu; }

    public int getOnline() { return online; }

    public String getTarih() { return tarih; }

    public void setKonusmaId(int konusmaId) {
        this.konusmaId = konusmaId;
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

    public void setRutbe(int rutbe) {
        this.rutbe = rutbe;
    }

    public void setCins(int cins) {
        this.cins = cins;
    }

    public void setYasSehir(String yas_sehir) {
        this.yas_sehir = yas_sehir;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    public void setMsgCounter(int msg_counter) { this.msg_counter = msg_counter; }

    public void setOkundu( int okundu) { this.okundu = okundu; }

    public void setOnline(int online) { this.online = online; }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

}
