/*
 * Abstract pair of accessors that subclasses implement to supply a boundary string and a byte
 * array.
 */
package com.soltelor.milemex.model.stream;

public abstract class StreamModel {
    public abstract String getBoundary();
    public abstract byte[] getBytes();
}
