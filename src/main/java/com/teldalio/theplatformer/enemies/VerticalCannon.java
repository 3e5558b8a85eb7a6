/*
 * Stationary cannon drawn as tile 16 that fires a cannonball upward with random spread once enough
 * time has passed and the player is within 280 pixels. The first update only records the time.
 * While _randomStart holds, each update allows 2 to 7 seconds before the first attempt; later
 * attempts need 2 seconds. The projectile is handed to the stage in a ProjectileGenerated message
 * rather than built into the world here.
 */
package com.teldalio.theplatformer.enemies;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.logic.Projectile;
import com.teldalio.theplatformer.logic.ProjectileType;
import com.teldalio.theplatformer.sfx.MusicPlayer;
import com.teldalio.theplatformer.sfx.SoundEffect;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.awt.Graphics;
import java.util.Random;

import org.jbox2d.common.Vec2;

public final class VerticalCannon implements EnemyEntity {

    private final int _posX;
    private final int _posY;
    private final Tileset _tileset;
    private long _lastFired;
    private final Random _random = new Random();
    /**
     * True until the first firing attempt, which adds the random start delay.
     */
    private boolean _randomStart = true;

    /* CONSTRUCTOR */

    public VerticalCannon(int posX, int posY) {
        this._posX = posX;
        this._posY = posY;
        this._tileset = Tileset.getInstance();
        this._lastFired = 0;
    }

    @Override
    public void drawEnemy(Graphics g, int offsetX, int offsetY) {
        this._tileset.drawTile(g, this._posX - offsetX, this._posY - offsetY, 16);
    }

    @Override
    public void updateEnemy() {
        if(this._lastFired == 0) {
            this._lastFired = System.currentTimeMillis();
            return;
        }
        // The extra delay is redrawn on every update until the first attempt, so the actual first
        // wait varies between 2 and 7 seconds.
        double timeDiff = 2000 + (this._randomStart ? (5000.0 * this._random.nextFloat()) : 0);
        if((System.currentTimeMillis() - this._lastFired) < timeDiff) { return; }
        // The timer restarts even when shootCannon skips an out-of-range shot, so the next attempt
        // is another 2 seconds away.
        this._randomStart = false;
        this._lastFired = System.currentTimeMillis();
        shootCannon();
    }

    private void shootCannon() {
        // The muzzle is 8 pixels left of and 4 pixels above the cannon position.
        int cannonX = this._posX - 8;
        int cannonY = this._posY - 4;

        // Straight-line distance from the cannon to the player's sprite position.
        double distance = Math.sqrt(((Player.getInstance().getPositionX() - this._posX)
        * (Player.getInstance().getPositionX() - this._posX))
        + ((Player.getInstance().getPositionY() - this._posY)
        * (Player.getInstance().getPositionY() - this._posY)));

        // Only fire when the player is close enough.
        if(distance > 280) { return; }

        MusicPlayer.playSound(SoundEffect.CannonShot);
        // Velocity x falls in [-1.5, 1.5) and y in (-8.5, -5.5], so every ball starts moving
        // upward with a random sideways spread.
        Projectile projectile = new Projectile(ProjectileType.Cannonball, cannonX,
        cannonY, new Vec2((this._random.nextFloat()*3)-1.5f, -((this._random.nextFloat()*3)+5.5f)));
        Messenger.getInstance().pushMessage(new Message(MessageClass.Stage,
        MessageType.ProjectileGenerated, projectile));
    }

    /**
     * No body is created; the cannon only draws and spawns projectiles.
     */
    @Override
    public void initializePhysics() {}

}
