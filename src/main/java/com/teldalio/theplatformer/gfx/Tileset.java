/*
 * Loads the tileset image once, lazily through getInstance(), and draws single 8 x 8 tiles from it
 * by index. drawTile turns an index back into a source column and row using the image's width in
 * tiles. A load failure ends the program through MainWindow.crash.
 */
package com.teldalio.theplatformer.gfx;

import com.teldalio.theplatformer.ui.MainWindow;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The one tileset image, cut into 8 x 8 pixel tiles counted left to right, row by row.
 */
public final class Tileset {

    public static final int TILE_SIZE = 8;
    private static Tileset _tileset = null;
    private BufferedImage _image;

    private Tileset() {
        try {
            // getResource returns null for a missing file, and ImageIO.read then throws
            // IllegalArgumentException, so that exception is caught as well.
            this._image = ImageIO.read(getClass().getResource("tileset.png"));
        } catch (IOException | IllegalArgumentException e) {
            MainWindow.crash(e);
        }
    }

    public static Tileset getInstance() {
        if(Tileset._tileset == null) {
            Tileset._tileset = new Tileset();
        }
        return Tileset._tileset;
    }

    /** Tiles in one row of the image. */
    public int getColumns() { return this._image.getWidth() / TILE_SIZE; }

    public void drawTile(Graphics g, int x, int y, int index) {
        // Example: with 16 columns, index 18 is column 2 of row 1, so the source corner is (16,
        // 8).
        int sourceX = (index % getColumns()) * TILE_SIZE;
        int sourceY = (index / getColumns()) * TILE_SIZE;
        // Copies the source square to a square of the same size at (x, y), with no scaling.
        g.drawImage(this._image, x, y, x + TILE_SIZE, y + TILE_SIZE,
                sourceX, sourceY, sourceX + TILE_SIZE, sourceY + TILE_SIZE, null);
    }
}
