/*
 * Draws a sprite from the shared tileset at a pixel position, optionally mirrored, and cycles it
 * through three animation frames on a timer. Callers set the position, call update() each frame to
 * move the animation on, and call draw() with the camera offset. Frames only advance after
 * startAnimation(), and stopAnimation() returns to frame 0. Each frame is a block of width x
 * height tiles, and frame n starts n block widths to the right of (tileX, tileY).
 */
package com.teldalio.theplatformer.gfx;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A block of tiles cut from a Tileset at (tileX, tileY), drawn at a pixel position. Its animation
 * frames stand side by side to the right of the first one.
 */
public final class Sprite {

    /**
     * The frame index wraps at this count, so the tileset must hold three blocks side by side.
     */
    private static final int FRAMES = 3;
    private final Dimension _size;
    private final Tileset _tileset;
    private final int _tileX;
    private final int _tileY;
    /**
     * The number of milliseconds each frame stays up before update() moves on.
     */
    private final int _animationSpeed;
    private int _positionX;
    private int _positionY;
    private boolean _flipped;
    private boolean _animationActive;
    private int _frame;
    /**
     * The wall-clock time of the last frame change, in milliseconds.
     */
    private long _frameTime;

    public Sprite(Dimension sizeInTiles, Tileset tileset, int tileX, int tileY, int animationSpeed) {
        this._size = sizeInTiles;
        this._tileset = tileset;
        this._tileX = tileX;
        this._tileY = tileY;
        this._animationSpeed = animationSpeed;
    }

    public void setPosition(int x, int y) {
        this._positionX = x;
        this._positionY = y;
    }

    public int getPositionX() { return this._positionX; }
    public int getPositionY() { return this._positionY; }
    public void flip(boolean flip) { this._flipped = flip; }
    public boolean isAnimationActive() { return this._animationActive; }

    public void startAnimation() {
        this._animationActive = true;
        // Restarting the clock here makes the first step wait a full animationSpeed, rather than
        // jumping at once when the sprite has been idle.
        this._frameTime = System.currentTimeMillis();
    }

    /** Stops on the first frame. */
    public void stopAnimation() {
        this._animationActive = false;
        this._frame = 0;
    }

    public void update() {
        // Example: with animationSpeed 100, a call 60 ms after the last change returns without a
        // step, and a call at 100 ms advances.
        if(!this._animationActive || System.currentTimeMillis() - this._frameTime < this._animationSpeed) { return; }
        this._frameTime = System.currentTimeMillis();
        // Frames run 0, 1, 2, 0, and so on.
        this._frame = (this._frame + 1) % FRAMES;
    }

    public void draw(Graphics g, int offX, int offY) {
        // Works on a copy so the translate and scale do not leak into the caller's Graphics; the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(this._positionX - offX, this._positionY - offY);
        if(this._flipped) {
            // Mirrors left to right about the sprite's own middle.
            g2.translate(this._size.width * Tileset.TILE_SIZE, 0);
            g2.scale(-1, 1);
        }
        for (int y = 0; y < this._size.height; y++) {
            for (int x = 0; x < this._size.width; x++) {
                // Example: a sprite two tiles wide at tileX 4, on frame 1, reads columns 6 and 7.
                int column = this._tileX + this._frame * this._size.width + x;
                // The index is the row times the tileset's columns plus the column, the same order
                // drawTile decodes.
                this._tileset.drawTile(g2, x * Tileset.TILE_SIZE, y * Tileset.TILE_SIZE,
                        (this._tileY + y) * this._tileset.getColumns() + column);
            }
        }
        g2.dispose();
    }
}
