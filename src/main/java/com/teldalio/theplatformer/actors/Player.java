/*
 * Singleton player that turns queued Player-class messages into movement flags, drives a jbox2d
 * circle body from those flags on each update, and copies the body position back onto the
 * inherited sprite. update() sets velocity, then animation, then updates the sprite, then drains
 * messages, then syncs the sprite, so a flag change from a message only affects velocity on the
 * next update. initializePhysics() must run before update() or setPosition(), because both use the
 * body. Health, lives and coins are kept here. Running out of health or receiving Kill costs a
 * life and requests a fresh Game screen, or a GameOver screen on the last life.
 */
package com.teldalio.theplatformer.actors;

import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.logic.Physics;
import com.teldalio.theplatformer.screens.Game;
import com.teldalio.theplatformer.screens.GameOver;
import com.teldalio.theplatformer.sfx.MusicPlayer;
import com.teldalio.theplatformer.sfx.SoundEffect;
import com.teldalio.theplatformer.stages.StageManager;
import com.teldalio.theplatformer.ui.MainWindow;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.Messenger;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public final class Player extends Actor {

    /**
     * Lazily created single instance that is never cleared here, so the same object and its lives
     * and coins carry over when a new Game screen is requested.
     */
    private static Player _player = null;
    private boolean _movingLeft;
    private boolean _movingRight;
    private boolean _running;
    private Body _body;
    private int _lives;
    private int _coins;
    private int _health;
    /**
     * Time in milliseconds of the last update in which vertical speed exceeded 0.3; a Jump within
     * 80 ms of it is refused.
     */
    private double _groundTimeStart;

    /* CONSTRUCTORS */

    private Player() {
        super(0, 1, 125);
        this._movingLeft = false;
        this._movingRight = false;
        this._running = false;
        this._health = 10;
        this._lives = 5;
        this._groundTimeStart = System.currentTimeMillis();
    }

    public static Player getInstance() {
        if(Player._player == null) {
            Player._player = new Player();
        }
        return Player._player;
    }

    public int getCoins() { return this._coins; }
    public void setCoins(int coins) { this._coins = coins; }
    public int getLives() { return this._lives; }
    public int getHealth() { return this._health; }
    public Body getBody() { return this._body; }

    public void applyDamage(int damage) {
        // The subtraction is capped at the current health, so health bottoms out at zero; for
        // example, health 3 with damage 5 gives 0, and the player is then killed.
        this._health -= Math.min(damage, this._health);
        if(this._health > 0) { return; }

        this.killPlayer();
    }

    @Override
    public void update() {
        Vec2 vel = this._body.getLinearVelocity();
        // Base speed 1.2 is scaled by 1.5 when running (1.8) or by 0.7 when walking (0.84).
        float runMode = (this._running ? 1.5f : 0.7f);

        // Both flags can be set at once; the right branch runs last, so its velocity and facing
        // win.
        if(this._movingLeft) {
            this.flip(true);
            vel.x = -1.2f * runMode;
            this._body.setLinearVelocity(vel);
        }
        if(this._movingRight) {
            this.flip(false);
            vel.x = 1.2f * runMode;
            this._body.setLinearVelocity(vel);
        }

        // Animation starts only when a direction is held, vertical speed is non-zero and no
        // animation is running. With no direction held and vertical speed exactly 0, animation
        // stops and horizontal speed drops by 15%.
        if(!(this._movingLeft || this._movingRight) || vel.y == 0 || super.isAnimationActive()) {
            if(!(this._movingLeft || this._movingRight) && vel.y == 0) {
                super.stopAnimation();
                vel.x *= 0.85f;
                this._body.setLinearVelocity(vel);
            }
        } else {
            super.startAnimation();
        }

        super.update();

        // Messages are read after velocity is set, so new flags take effect on the next update;
        // the sprite is then moved to match the body.
        handleMessages();
        updateVector();

        // Vertical speed above 0.3 counts as airborne and restarts the jump clock; otherwise, with
        // no direction held, horizontal speed is halved on each update.
        if(Math.abs(vel.y) > 0.3f) { this._groundTimeStart = System.currentTimeMillis(); }
        else if(!this._movingRight && !this._movingLeft && vel.x != 0) {
            vel.x *= 0.5;
            this._body.setLinearVelocity(vel);
        }

    }

    private void updateVector() {
        Vec2 position = this._body.getPosition();
        // The body centre in meters is converted to pixels and offset by +5, -3 to line the sprite
        // up with the body.
        super.setPosition(Physics.toPixels(position.x)+5, Physics.toPixels(position.y)-3);
    }

    private void handleMessages() {
        // Drains every queued Player message in one call; an empty queue returns before the loop.
        Message m = Messenger.getInstance().popMessage(MessageClass.Player);
        if(m == null) { return; }

        do {
            switch(m.getMessageType()) {
                case StartRun:
                    this._running = true;
                    break;
                case StopRun:
                    this._running = false;
                    break;
                case StopLeft:
                    this._movingLeft = false;
                    if(super.isAnimationActive()) { super.stopAnimation(); }
                    break;
                case StopRight:
                    this._movingRight = false;
                    if(super.isAnimationActive()) { super.stopAnimation(); }
                    break;
                case MoveLeft:
                    // A repeated MoveLeft while already moving left is ignored, so the animation
                    // is not restarted.
                    if(this._movingLeft) { break; }
                    this._movingLeft = true;
                    if(!super.isAnimationActive()) { super.startAnimation(); }
                    break;
                case MoveRight:
                    if(this._movingRight) { break; }
                    this._movingRight = true;
                    if(!super.isAnimationActive()) { super.startAnimation(); }
                    break;
                case Jump:
                    // Inside the 80 ms window the method returns instead of breaking, which leaves
                    // any later queued messages for the next update.
                    if((System.currentTimeMillis() - this._groundTimeStart) < 80) {return; }
                    Vec2 vel = this._body.getLinearVelocity();
                    // A force with an upward y of 2.1 is applied at the world centre rather than
                    // as a velocity, so the resulting lift depends on body mass and the world
                    // step.
                    vel.y = -2.1f;
                    vel.x = 0;
                    this._body.applyForce(vel, this._body.getWorldCenter());
                    MusicPlayer.playSound(SoundEffect.Jump);
                    if(super.isAnimationActive()) { super.stopAnimation(); }
                    break;
                case Kill:
                    killPlayer();
                    break;
                // Action checks the stage warps, then falls through to the empty default.
                case Action:
                    StageManager.getInstance().checkWarps(false);
                default:
            }

        } while((m = Messenger.getInstance().popMessage(MessageClass.Player)) != null);
    }

    /**
     * Restores starting health, lives and coins and clears both direction flags; the running flag
     * and the body are left as they are.
     */
    void resetPlayer() {
        this._movingLeft = false;
        this._movingRight = false;
        this._health = 10;
        this._lives = 5;
        this._coins = 0;
    }

    private void killPlayer() {
        // At one life or fewer, stats are reset and GameOver is requested. Otherwise a life is
        // spent, health is refilled, physics is reset and a new Game is requested. For example,
        // lives 2 become 1 with a new Game, and the next death goes to GameOver.
        if(this._lives <= 1) {
            resetPlayer();
            Messenger.getInstance().pushSetScreenMessage(new GameOver());
            return;
        }

        this._lives--;
        this._health = 10;
        Physics.reset();

        Messenger.getInstance().pushSetScreenMessage(new Game());
    }

    public void initializePhysics() {
        // Create player body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // The body starts at the sprite's current pixel position converted to meters.
        bodyDef.position.set(Physics.toMeters(super.getPositionX()), Physics.toMeters(super.getPositionY()));

        // Create the player body
        this._body = Physics.getInstance().createBody(bodyDef);

        // Create a player body shape
        CircleShape bodyShape = new CircleShape();
        // A radius of half a tile makes the circle one tile wide.
        bodyShape.m_radius = Physics.toMeters(Tileset.TILE_SIZE) / 2f;

        // Create a fixture
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        fixtureDef.density = 1f;
        // Zero friction means contact does not slow the body; horizontal slowing comes only from
        // the decay in update().
        fixtureDef.friction = 0;

        // Assign the fixtures to the player body
        this._body.createFixture(fixtureDef);
        // Fixed rotation stops the circle from rolling.
        this._body.setFixedRotation(true);
    }

    @Override
    public void setPosition(int x, int y) {
        try {
            // The sprite is placed 10 pixels below the requested y; any exception here goes to
            // MainWindow.crash.
            super.setPosition(x, y + 10);
        } catch(Exception e) {
            MainWindow.crash(e);
        }

        // The body is placed half a tile left of x and one tile above y + 10, both in meters.
        float meterSize = Physics.toMeters(Tileset.TILE_SIZE);
        float halfTile = meterSize / 2.0f;

        // Move the player to the correct (physics) position.
        this._body.setTransform(new Vec2(Physics.toMeters(x) - halfTile,
                (Physics.toMeters(y + 10) - meterSize)), 0);
        // Velocity is cleared so the moved body carries no old momentum.
        this._body.setLinearVelocity(new Vec2(0, 0));
    }
}
