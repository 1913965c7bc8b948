package com.drasavik.verdadoretohot;

/**
 * One card of the deck, read from one line of the cards file: its verdad and its reto, separated
 * by ';'.
 */
public class VerdadReto {

    private String verdad;
    private String reto;

    public VerdadReto(String line) {
        String[] partes = line.split(";");
        verdad = partes[0];
        reto = partes[1];
    }

    public String getVerdad() {
        return verdad;
    }

    public String getReto() {
        return reto;
    }
}
