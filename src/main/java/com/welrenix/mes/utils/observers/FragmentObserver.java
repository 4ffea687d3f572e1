/*
 * Observable whose notifyObservers marks itself changed first, so every call reaches registered
 * observers.
 */
package com.welrenix.mes.utils.observers;

import java.util.Observable;

public class FragmentObserver extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

}
