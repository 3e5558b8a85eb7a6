package com.teldalio.theplatformer.actors;

import com.teldalio.theplatformer.gfx.Sprite;
import com.teldalio.theplatformer.gfx.Tileset;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Base for sprite-backed characters. Every method below forwards to the one Sprite this actor
 * owns, so the sprite's state is the actor's state.
 */
public class Actor {

    private final Sprite _sprite;


    /* CONSTRUCTORS */

    public Actor(int spriteOffsetX, int spriteOffsetY, int animationSpeed) {
    	// The sprite is one tile wide and two tiles tall. It is cut from the shared Tileset at the
    	// given offset.
    	this._sprite = new Sprite(new Dimension(1, 2), Tileset.getInstance(), spriteOffsetX, spriteOffsetY, animationSpeed);
    }

    /* FUNCTIONS */

    /*
     * A pack of wrapper functions for Sprite functionality
     */
    void setPosition(int x, int y) { this._sprite.setPosition(x, y); }
    public void draw(Graphics g, int offX, int offY) { this._sprite.draw(g, offX, offY); }
    public int getPositionX() { return this._sprite.getPositionX(); }
    public int getPositionY() { return this._sprite.getPositionY(); }
    void startAnimation() { this._sprite.startAnimation(); }
    void stopAnimation() { this._sprite.stopAnimation(); }
    boolean isAnimationActive() { return this._sprite.isAnimationActive(); }
    void flip(boolean flip) { this._sprite.flip(flip); }

    /*
     * Wrapper for Sprite updates. Only the sprite is updated here, so
     * subclasses that need more update work should override this method.
     */
    void update() { this._sprite.update(); }

}
