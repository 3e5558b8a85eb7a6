package com.teldalio.theplatformer.logic;

import org.jbox2d.dynamics.Body;

/**
 * Told by its HitWatcher when a contact of the watched body begins. It runs inside the physics
 * step, while the world is locked.
 */
public interface HitHandler {

    void HitOccured(Body body1, Body body2);

}
