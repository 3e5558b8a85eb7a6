/*
 * Holds one fixed rectangle as an enemy path area and returns it unchanged.
 */
package com.teldalio.theplatformer.stages;

import java.awt.Rectangle;

public class EnemyPath {
    private final Rectangle _area;

    public EnemyPath(Rectangle rect) {
        _area = rect;
    }

    public Rectangle getArea() { return _area; }
}
