package com.evlato.liuda.control;

import java.util.Collection;
import java.util.HashSet;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.StringListener;

public class ObserverHub implements ListenerDispatcher {
    private Collection<StringListener> observers;

    // dispatching happens only once after each activation
    private boolean active;

    public ObserverHub() {
        // A HashSet keeps one copy of a listener added twice; notification order is unspecified.
        observers = new HashSet<>();
        active = false;
    }

    @Override
    public void addListener(StringListener observer) {
        this.observers.add(observer);
    }

    @Override
    public void removeListener(StringListener observer) {
        this.observers.remove(observer);
    }

    @Override
    public void dispatch(String... param) {
        // Delivers only after armDispatch has armed the hub, then disarms it, so each arming
        // yields one delivery.
        if (active) {
            for (StringListener observer : observers) {
                observer.onStrings(param);
            }
            active = false;
        }
    }

    @Override
    public void armDispatch() {
        // Listeners stay registered; this only arms the next dispatch.
        active = true;
    }
}
