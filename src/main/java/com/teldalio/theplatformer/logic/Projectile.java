package com.teldalio.theplatformer.logic;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.stages.StageManager;

import java.awt.Graphics;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

/**
 * A small body fired from (x, y), pixels in the body frame, at a velocity in metres per second.
 * It is gone after its first hit, hurting the player if that is what it hit, or once it falls
 * below the map.
 */
public final class Projectile implements HitHandler {

    private static final int TILE = 7;
    private static final int DAMAGE = 5;
    private final Body _body;
    private boolean _hit;
    private boolean _hitPlayer;

    public Projectile(ProjectileType projectileType, int x, int y, Vec2 velocity) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(Physics.toMeters(x), Physics.toMeters(y));
        bodyDef.linearVelocity.set(velocity);
        bodyDef.bullet = true;
        this._body = Physics.getInstance().createBody(bodyDef);
        CircleShape ball = new CircleShape();
        ball.m_radius = Physics.toMeters(2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = ball;
        fixtureDef.density = 1f;
        this._body.createFixture(fixtureDef);
        Physics.getInstance().registerHitWacher(new HitWatcher(this, this._body));
    }

    @Override
    public void HitOccured(Body body1, Body body2) {
        // The world is locked during the step, so the hit is only noted here and acted on in
        // update().
        this._hit = true;
        Body playerBody = Player.getInstance().getBody();
        this._hitPlayer |= body1 == playerBody || body2 == playerBody;
    }

    /**
     * Called after the physics step.
     * @return false once the projectile has left the stage and the world.
     */
    public boolean update() {
        boolean belowMap = Physics.toPixels(this._body.getPosition().y)
                > StageManager.getInstance().getCurrentStage().getMapHeight() * Tileset.TILE_SIZE;
        if(!this._hit && !belowMap) { return true; }

        this._body.getWorld().destroyBody(this._body);
        if(this._hitPlayer) { Player.getInstance().applyDamage(DAMAGE); }
        return false;
    }

    public void draw(Graphics g, int offX, int offY) {
        // The body frame lies 8 pixels up and left, and the tile is centred on the body.
        Tileset.getInstance().drawTile(g, Physics.toPixels(this._body.getPosition().x) + 4 - offX,
                Physics.toPixels(this._body.getPosition().y) + 4 - offY, TILE);
    }
}
