package com.teldalio.theplatformer.screens;

import java.awt.Graphics;

/**
 * What the window shows: updated once a frame, then drawn into the 280 x 280 view.
 */
public interface Screen {

    void update();
    void draw(Graphics g);

}
