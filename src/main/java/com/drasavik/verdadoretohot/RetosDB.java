package com.drasavik.verdadoretohot;

/**
 * One suggestion as it is stored in the database under "colaborations": whether it is a reto (else
 * a verdad), its message and its author.
 */
public class RetosDB {

    public boolean reto;
    public String msg;
    public String autor;

    public RetosDB(boolean reto, String msg, String autor) {
        this.reto = reto;
        this.msg = msg;
        this.autor = autor;
    }
}
