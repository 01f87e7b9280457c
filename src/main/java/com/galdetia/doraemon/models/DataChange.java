/*
 * A lazily created singleton Observable. Screens call getInstance() to register, and code that
 * changes Data calls notifyDataChange so that every registered observer's update has run by the
 * time that call returns.
 */
package com.galdetia.doraemon.models;

import com.galdetia.doraemon.cfg.Data;

import java.util.Observable;

/**
 * The one process-wide Observable the screens' DataWatcher observers register with. Delivery is
 * synchronous on the caller's thread, and each observer receives the Data itself.
 */
public class DataChange extends Observable {

    private static DataChange instance = null;

    /**
     * Synchronized, so two threads asking at the same moment cannot each create an instance and
     * split the observers between two objects.
     */
    public static synchronized DataChange getInstance() {
        if (instance == null) {
            instance = new DataChange();
        }
        return instance;
    }

    public void notifyDataChange(Data data) {
        // Observable delivers nothing unless it is marked changed first.
        setChanged();
        notifyObservers(data);
    }
}
