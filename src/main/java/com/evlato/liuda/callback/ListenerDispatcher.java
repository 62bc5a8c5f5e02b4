/*
 * Contract for adding and removing StringListener callbacks, arming dispatch, and dispatching
 * string actions.
 */
package com.evlato.liuda.callback;

public interface ListenerDispatcher {
    public void addListener(StringListener listener);

    public void removeListener(StringListener listener);

    public void armDispatch();
    
    public void dispatch(String... action);
}
