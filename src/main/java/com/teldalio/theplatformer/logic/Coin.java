package com.teldalio.theplatformer.logic;

import com.teldalio.theplatformer.gfx.Tileset;

import java.awt.Graphics;

/**
 * A coin given by a box: it rises a little above the box for a moment, then is gone.
 */
public final class Coin {

    private static final int TILE = 2;
    private static final int RISE_FRAMES = 8;
    private static final int LIFE_FRAMES = 30;
    private final int _posX;
    private final int _posY;
    private int _frames;

    public Coin(int posX, int posY) {
        this._posX = posX;
        this._posY = posY;
    }

    /**
     * One frame of the coin's life.
     * @return false once the coin should leave the stage.
     */
    public boolean update() {
        return ++this._frames < LIFE_FRAMES;
    }

    public void draw(Graphics g, int offX, int offY) {
        Tileset.getInstance().drawTile(g, this._posX - offX,
                this._posY - Math.min(this._frames, RISE_FRAMES) - offY, TILE);
    }
}
