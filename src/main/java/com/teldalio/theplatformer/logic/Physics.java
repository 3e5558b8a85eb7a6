/*
 * Holds the single JBox2D world that all bodies are created in, steps it once per frame, and
 * passes each beginning contact to every registered HitWatcher. Bodies work in metres and the rest
 * of the game works in pixels, so toMeters and toPixels convert at 40 pixels a metre. reset()
 * replaces the world with a new one. Bodies and watchers made in the old world stay with it, so
 * anything that needs physics must be set up again afterwards, as the player is.
 */
package com.teldalio.theplatformer.logic;

import com.teldalio.theplatformer.actors.Player;

import java.util.ArrayList;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

/**
 * The one physics world, reached through getInstance(). Gravity points down the screen (+y), and
 * one metre is 40 pixels.
 */
public final class Physics implements ContactListener {

    private static final float PIXELS_PER_METER = 40f;
    /**
     * A fixed step that matches a loop of 60 frames a second, whatever the real time between
     * frames.
     */
    private static final float TIME_STEP = 1f / 60f;
    private static Physics _physics = null;
    private final World _world;
    /**
     * Watchers are only ever added here; a new Physics starts with an empty list.
     */
    private final ArrayList<HitWatcher> _hitWatchers = new ArrayList<>();

    private Physics() {
        this._world = new World(new Vec2(0, 9.8f));
        // Registering itself as listener makes beginContact run inside step(), while the world is
        // locked.
        this._world.setContactListener(this);
    }

    public static Physics getInstance() {
        if(Physics._physics == null) {
            Physics._physics = new Physics();
        }
        return Physics._physics;
    }

    /**
     * Starts a new world with no watchers, and gives the player a new body in it.
     */
    public static void reset() {
        Physics._physics = new Physics();
        Player.getInstance().initializePhysics();
    }

    /**
     * Example: 4 pixels is 0.1 m.
     */
    public static float toMeters(int pixels) { return pixels / PIXELS_PER_METER; }
    /**
     * Rounds to the nearest pixel: 1.2 m becomes 48 pixels, and 0.01 m becomes 0.
     */
    public static int toPixels(float meters) { return Math.round(meters * PIXELS_PER_METER); }

    public Body createBody(BodyDef bodyDef) { return this._world.createBody(bodyDef); }

    public void registerHitWacher(HitWatcher hitWatcher) { this._hitWatchers.add(hitWatcher); }

    /** Advances the world by one frame, 1/60 s. */
    public void step() { this._world.step(TIME_STEP, 8, 3); }

    @Override
    public void beginContact(Contact contact) {
        // A contact joins two fixtures. Watchers compare the bodies that own them, in either
        // order.
        Body body1 = contact.getFixtureA().getBody();
        Body body2 = contact.getFixtureB().getBody();
        // Each watcher checks for its own body, so one contact reaches two handlers when both of
        // its bodies are watched.
        for (HitWatcher hitWatcher : this._hitWatchers) {
            hitWatcher.contactBegan(body1, body2);
        }
    }

    @Override
    public void endContact(Contact contact) {}

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {}

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {}
}
