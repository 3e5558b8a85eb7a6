/*
 * Checks that an EnemyGirl walking into a static wall in the shared physics world turns back. It
 * resets the world, builds one wall, sets her private walking state by reflection, then alternates
 * her update with a physics step and compares the furthest x she reached with her final x.
 */
package com.teldalio.theplatformer.enemies;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalio.theplatformer.logic.MoveDirection;
import com.teldalio.theplatformer.logic.Physics;

import java.lang.reflect.Field;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.BodyDef;
import org.junit.jupiter.api.Test;

class EnemyGirlTest {

    /**
     * Writes a private EnemyGirl field by its declared name, skipping access checks; renaming that
     * field in EnemyGirl makes this throw and fail the test.
     */
    private static void set(EnemyGirl girl, String name, Object value) throws ReflectiveOperationException {
        Field field = EnemyGirl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(girl, value);
    }

    @Test
    void aWalkingGirlTurnsRoundWhenSheHitsAWall() throws ReflectiveOperationException {
        Physics.reset();
        BodyDef wallDef = new BodyDef();
        wallDef.position.set(Physics.toMeters(1012), Physics.toMeters(1000));
        PolygonShape wall = new PolygonShape();
        // The wall's centre is 12 px right of her start (1012 against 1000) and its half-width is
        // 4 px, so she meets it within a few steps.
        wall.setAsBox(Physics.toMeters(4), Physics.toMeters(200));
        Physics.getInstance().createBody(wallDef).createFixture(wall, 0);

        EnemyGirl girl = new EnemyGirl(1000, 1000);
        girl.initializePhysics();
        // Walking right, with her four-second clock just started so that she keeps walking.
        set(girl, "_moveDirection", MoveDirection.WalkRight);
        set(girl, "lastTime", System.currentTimeMillis());

        int furthest = 0;
        for (int i = 0; i < 60; i++) {
            girl.updateEnemy();
            Physics.getInstance().step();
            furthest = Math.max(furthest, girl.getPositionX());
        }
        girl.updateEnemy();
        // She must get past 1005, close to the wall, and then end at least 5 px left of that peak,
        // which only happens if she reversed.
        assertTrue(furthest > 1005, "she walked up to the wall");
        assertTrue(girl.getPositionX() < furthest - 5, "and back from it");
    }
}
