/*
 * Mutable data holder with eighteen fields: ids and flags as ints, and all text, including
 * goruntulenme, begeni and yorum, as strings. It has no logic. It is filled either in one go by
 * the long constructor or by setters after the empty constructor, then read back through matching
 * getters.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class YorumCard {
    /**
     * These ints default to 0 when the empty constructor is used, so a reader cannot tell an unset
     * sessiz, takip, onay or begendimmi from an explicit 0.
     */
    private int uyeId,yorumId,itemId,sessiz,takip,onay,begendimmi;
    /**
     * goruntulenme, begeni and yorum are strings, so they are kept exactly as supplied and cannot
     * be incremented or compared numerically without parsing; unset ones stay null.
     */
    private String kadi,avt,tarih,paylasimText,yorumText,rutbe,kategori,foto,goruntulenme,begeni,yorum;

    /**
     * Leaves every field at its default, null or 0, until the setters run.
     */
    public YorumCard() {
    }

    /**
     * The parameter order differs from the field declarations: itemId sits between kategori and
     * foto, and the four int values come last. Many neighbouring parameters are Strings, so
     * swapping two of them, say begeni and yorum, still compiles and silently stores each in the
     * other's field.
     */
    public YorumCard(int uyeId, int yorumId, String kadi, String avt, String tarih, String paylasimText, String yorumText, String rutbe, String kategori, int itemId, String foto, String goruntulenme, String begeni, String yorum, int sessiz, int takip, int onay, int begendimmi) {
        this.uyeId = uyeId;
        this.yorumId = yorumId;
        this.kadi = kadi;
        this.avt = avt;
        this.tarih = tarih;
        this.paylasimText = paylasimText;
        this.yorumText = yorumText;
        this.rutbe = rutbe;
        this.kategori = kategori;
        this.itemId = itemId;
        this.foto = foto;
        this.goruntulenme = goruntulenme;
        this.begeni = begeni;
        this.yorum = yorum;
        this.sessiz = sessiz;
        this.takip = takip;
        this.onay = onay;
        this.begendimmi = begendimmi;
    }

    public int getUyeId() {
        return uyeId;
    }

    public int getYorumId() {
        return yorumId;
    }

    public String getKadi() {
        return kadi;
    }

    public String getAvt() {
        return avt;
    }

    public String getRutbe() {
        return rutbe;
    }

    public String getKategori() {
        return kategori;
    }

    public String getTarih() {
        return tarih;
    }

    public String getPaylasimText() {
        return paylasimText;
    }

    public String getYorumText() {
        return yorumText;
    }

    public int getItemId() {
        return itemId;
    }

    public String getFoto() {
        return foto;
    }

    public String getGoruntulenme() {
        return goruntulenme;
    }

    public String getBegeni() {
        return begeni;
    }

    public String getYorum() {
        return yorum;
    }

    public int getSessiz() {
        return sessiz;
    }

    public int getTakip() {
        return takip;
    }

    public int getOnay() {
        return onay;
    }

    public int getBegendimmi() {
        return begendimmi;
    }

    public void setUyeId(int uyeId) {
        this.uyeId = uyeId;
    }

    public void setYorumId(int yorumId) {
        this.yorumId = yorumId;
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

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public void setPaylasimText(String paylasimText) {
        this.paylasimText = paylasimText;
    }

    public void setYorumText(String yorumText) {
        this.yorumText = yorumText;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setBegeni(String begeni) {
        this.begeni = begeni;
    }

    public void setGoruntulenme(String goruntulenme) {
        this.goruntulenme = goruntulenme;
    }

    public void setYorum(String yorum) {
        this.yorum = yorum;
    }

    public void setSessiz(int sessiz) {
        this.sessiz = sessiz;
    }

    public void setTakip(int takip) {
        this.takip = takip;
    }

    public void setOnay(int onay) {
        this.onay = onay;
    }

    public void setBegendimmi(int begendimmi) {
        this.begendimmi = begendimmi;
    }
}
