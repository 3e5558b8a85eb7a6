/*
 * Common contract for enemies: drawing at a camera offset, per-frame update and physics setup.
 */
package com.teldalio.theplatformer.enemies;

import java.awt.Graphics;

public interface EnemyEntity {

    void drawEnemy(Graphics g, int offsetX, int offsetY);
    void updateEnemy();
    void initializePhysics();

}
