package com.teldalio.theplatformer.logic;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.sfx.MusicPlayer;
import com.teldalio.theplatformer.sfx.SoundEffect;
import com.teldalio.theplatformer.stages.StageManager;

import java.awt.Graphics;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;

/**
 * A coin box one tile square, at TILE coordinates. Each time the player's body hits it from below
 * it gives one coin.
 */
public final class ItemBox implements HitHandler {

    private static final int TILE = 1;
    private final int _tileX;
    private final int _tileY;
    private Body _body;

    public ItemBox(int tileX, int tileY) {
        this._tileX = tileX;
        this._tileY = tileY;
    }

    public void initPhysics() {
        // A static body; like the collision regions it lives 8 pixels up and left of its tile.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(Physics.toMeters(this._tileX * Tileset.TILE_SIZE - 4), Physics.toMeters(this._tileY * Tileset.TILE_SIZE - 4));
        this._body = Physics.getInstance().createBody(bodyDef);
        PolygonShape box = new PolygonShape();
        box.setAsBox(Physics.toMeters(4), Physics.toMeters(4));
        this._body.createFixture(box, 0.0f);
        Physics.getInstance().registerHitWacher(new HitWatcher(this, this._body));
    }

    @Override
    public void HitOccured(Body body1, Body body2) {
        Body playerBody = Player.getInstance().getBody();
        // From below: the player's centre is under the box's bottom edge.
        if((body1 != playerBody && body2 != playerBody)
                || playerBody.getPosition().y <= this._body.getPosition().y + Physics.toMeters(4)) { return; }

        MusicPlayer.playSound(SoundEffect.BoxHit);
        StageManager.getInstance().getCurrentStage().getCoins().add(new Coin(this._tileX * Tileset.TILE_SIZE, (this._tileY - 1) * Tileset.TILE_SIZE));
        Player.getInstance().setCoins(Player.getInstance().getCoins() + 1);
        MusicPlayer.playSound(SoundEffect.Coin);
    }

    public void draw(Graphics g, int offX, int offY) {
        Tileset.getInstance().drawTile(g, this._tileX * Tileset.TILE_SIZE - offX, this._tileY * Tileset.TILE_SIZE - offY, TILE);
    }
}
