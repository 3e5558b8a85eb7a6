package com.teldalio.theplatformer.logic;

import org.jbox2d.dynamics.Body;

/**
 * Watches one body for Physics and passes the contacts of that body to its handler.
 */
public final class HitWatcher {

    private final HitHandler _hitHandler;
    private final Body _body;

    public HitWatcher(HitHandler hitHandler, Body body) {
        this._hitHandler = hitHandler;
        this._body = body;
    }

    void contactBegan(Body body1, Body body2) {
        if(body1 == this._body || body2 == this._body) {
            this._hitHandler.HitOccured(body1, body2);
        }
    }
}
