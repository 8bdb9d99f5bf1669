package com.dortefen.database.client.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the beans kept in private files in a plain stream format. Subclasses call super first
 * and then read/write their own fields in the same order. This base holds no fields of its own,
 * so it reads and writes nothing.
 */
public abstract class AbstractBean {

    public void readObject(DataInputStream dis) throws IOException {
    }

    public void writeObject(DataOutputStream dos) throws IOException {
    }
}
