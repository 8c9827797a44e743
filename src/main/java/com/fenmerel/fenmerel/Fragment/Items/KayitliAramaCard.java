/*
 * Holds two strings, kadi and query, stored and returned exactly as given.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class KayitliAramaCard {


    private String query;
    private String kadi;

    public KayitliAramaCard() {}

    /**
     * Takes kadi first and query second, the reverse of the field declarations.
     */
    public KayitliAramaCard(String kadi, String query) {

        this.kadi = kadi;
        this.query = query;
    }


    public String getQuery() {
        return query;
    }

    public String getKadi() {
        return kadi;
    }

    public void setKadi(String kadi) {
        this.kadi = kadi;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
