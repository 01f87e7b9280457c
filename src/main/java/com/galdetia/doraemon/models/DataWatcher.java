/*
 * Observer whose update callback ignores every notification it receives.
 */
package com.galdetia.doraemon.models;

import java.util.Observable;
import java.util.Observer;

public class DataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
    }
}
