/*
 * Checks that the Physics singleton hands a contact only to the HitWatcher registered for one of
 * the touching bodies. A ball dropped onto a static box must report that pair exactly once, while
 * a watcher on a second ball falling far away hears nothing. The reset beforehand keeps bodies
 * from other tests out of the world.
 */
package com.teldalio.theplatformer.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.junit.jupiter.api.Test;

class PhysicsTest {

    /**
     * Static bodies get a box 2 by 0.2 m (half-extents 1 and 0.1) with density 0; any other type
     * gets a circle of radius 0.1 with density 1, so it has mass and falls.
     */
    private static Body body(BodyType type, float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        bodyDef.position.set(x, y);
        Body body = Physics.getInstance().createBody(bodyDef);
        if (type == BodyType.STATIC) {
            PolygonShape box = new PolygonShape();
            box.setAsBox(1, 0.1f);
            body.createFixture(box, 0);
        } else {
            CircleShape circle = new CircleShape();
            circle.m_radius = 0.1f;
            body.createFixture(circle, 1);
        }
        return body;
    }

    @Test
    void aContactReachesOnlyTheWatcherOfItsBody() {
        // Far from the player's body, which the reset puts at the world's origin.
        Physics.reset();
        Body ground = body(BodyType.STATIC, 100, 1);
        // The ball starts 1 m above the ground's centre, leaving a gap of 1 - 0.1 - 0.1 = 0.8 m to
        // fall within the 60 steps.
        Body ball = body(BodyType.DYNAMIC, 100, 0);
        // At x = 200 it is 100 m from the ground, whose half-width is 1 m, so it falls without
        // touching anything.
        Body other = body(BodyType.DYNAMIC, 200, 0);
        List<Body> ballHits = new ArrayList<>();
        List<Body> otherHits = new ArrayList<>();
        Physics.getInstance().registerHitWacher(new HitWatcher((a, b) -> { ballHits.add(a); ballHits.add(b); }, ball));
        Physics.getInstance().registerHitWacher(new HitWatcher((a, b) -> { otherHits.add(a); otherHits.add(b); }, other));

        for (int i = 0; i < 60; i++) {
            Physics.getInstance().step();
        }
        // Two entries mean the callback ran once and got both bodies; their order is not checked.
        assertEquals(2, ballHits.size());
        assertTrue(ballHits.contains(ball) && ballHits.contains(ground));
        assertTrue(otherHits.isEmpty());
    }
}
