/*
 * Wandering enemy backed by a jbox2d circle body. Every four seconds it picks walk left, walk
 * right or idle at random, applies that as horizontal velocity, and mirrors the body position onto
 * its sprite. initializePhysics() must run before updateEnemy() or setPosition(), because both use
 * the body. initializePhysics() also registers a HitWatcher, so a hit reverses the walking
 * direction through HitOccured. The first updateEnemy() call only syncs the sprite and starts the
 * timer.
 */
package com.teldalio.theplatformer.enemies;

import com.teldalio.theplatformer.gfx.Sprite;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.logic.HitHandler;
import com.teldalio.theplatformer.logic.HitWatcher;
import com.teldalio.theplatformer.logic.MoveDirection;
import com.teldalio.theplatformer.logic.Physics;
import com.teldalio.theplatformer.ui.MainWindow;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Random;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class EnemyGirl implements EnemyEntity, HitHandler {

    private final Sprite _sprite;
    private Body _body;
    /**
     * Time of the last direction choice; 0 means not started yet, so the first update only records
     * the time.
     */
    private long lastTime = 0;
    private MoveDirection _moveDirection;
    private HitWatcher _hitWatcher;

    /* CONSTRUCTORS */

    public EnemyGirl(int startX, int startY) {
        this._sprite = new Sprite(new Dimension(1, 2), Tileset.getInstance(), 0, 5, 125);
        this._sprite.setPosition(startX, startY);
        this._moveDirection = MoveDirection.Idle;
    }

    /* FUNCTIONS */

    private void updateVector() {
        Vec2 position = this._body.getPosition();
        // Offset +5, -4 from the body centre, one pixel higher than the player's sprite.
        this._sprite.setPosition(Physics.toPixels(position.x)+5, Physics.toPixels(position.y)-4);
    }

    /**
     * Same placement as the player's, except that the sprite gets y unshifted while the body is
     * placed from y + 10.
     */
    void setPosition(int x, int y) {
        try {
            this._sprite.setPosition(x, y);
        }
        catch(Exception e) {
            MainWindow.crash(e);
        }

        float meterSize = Physics.toMeters(Tileset.TILE_SIZE);
        float halfTile = meterSize / 2.0f;

        // Move the enemy to the correct (physics) position.
        this._body.setTransform(new Vec2(Physics.toMeters(x)-halfTile, (Physics.toMeters(y+10)-meterSize)), 0);
        // Velocity is cleared so the moved body carries no old momentum.
        this._body.setLinearVelocity(new Vec2(0,0));
    }

    /*
     * A pack of wrapper functions for Sprite functionality
     */
    public int getPositionX() {
        return this._sprite.getPositionX();
    }

    public int getPositionY() {
        return this._sprite.getPositionY();
    }

    @Override
    public void drawEnemy(Graphics g, int offsetX, int offsetY) {
        this._sprite.draw(g, offsetX, offsetY);
    }

    @Override
    public void updateEnemy() {

        // The sprite follows the body before any timing check, so it keeps tracking even on the
        // first call.
        updateVector();

        if(lastTime == 0) {
            lastTime = System.currentTimeMillis();
            return;
        }

        // Pick a new random direction every four seconds.
        if(System.currentTimeMillis() - lastTime >= 4000) {
            lastTime = System.currentTimeMillis();
            // A fresh Random picks one of three equally likely outcomes, which can repeat the
            // current direction.
            switch(new Random().nextInt(3)) {
                case 0:
                    this._moveDirection = MoveDirection.WalkLeft;
                    this._sprite.startAnimation();
                    this._sprite.flip(true);
                    break;
                case 1:
                    this._moveDirection = MoveDirection.WalkRight;
                    this._sprite.startAnimation();
                    this._sprite.flip(false);
                    break;
                case 2:
                    this._moveDirection = MoveDirection.Idle;
                    this._sprite.stopAnimation();
                    break;
                default:
            }
        }

        // Only x is overwritten, so vertical motion from gravity is kept; Idle leaves x untouched,
        // so the body keeps any existing horizontal speed, which friction then slows.
        Vec2 vel = this._body.getLinearVelocity();
        switch(this._moveDirection) {
            case WalkRight:
                vel.x = 0.4f;
                break;
            case WalkLeft:
                vel.x = -0.4f;
                break;
            default:
        }

        this._body.setLinearVelocity(vel);

        this._sprite.update();
    }

    @Override
    public void initializePhysics() {

        // Create enemy body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(Physics.toMeters(this.getPositionX()), Physics.toMeters(this.getPositionY()));

        // Create the enemy body
        this._body = Physics.getInstance().createBody(bodyDef);

        // Create an enemy body shape
        CircleShape bodyShape = new CircleShape();
        bodyShape.m_radius = Physics.toMeters(Tileset.TILE_SIZE) / 2f;

        // Create a fixture
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        // Twice the player's density and non-zero friction, unlike the frictionless player body.
        fixtureDef.density = 2f;
        fixtureDef.friction = 0.4f;

        // Assign the fixtures to the enemy body
        this._body.createFixture(fixtureDef);
        this._body.setFixedRotation(true);

        // Pairs this handler with its body and registers the pair with Physics.
        this._hitWatcher = new HitWatcher(this, this._body);
        Physics.getInstance().registerHitWacher(this._hitWatcher);
    }

    @Override
    public void HitOccured(Body body1, Body body2) {
        // Any hit reverses a walking direction, whichever bodies touched; Idle stays Idle, and the
        // animation state is left unchanged.
        switch(this._moveDirection) {
            case WalkRight:
                this._moveDirection = MoveDirection.WalkLeft;
                this._sprite.flip(true);
                break;
            case WalkLeft:
                this._moveDirection = MoveDirection.WalkRight;
                this._sprite.flip(false);
                break;
            default:
        }
    }

}
