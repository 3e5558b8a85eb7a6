/*
 * Keeps a camera position that never goes below zero and jumps straight to its target on each
 * update, with no easing.
 */
package com.teldalio.theplatformer.stages;

public final class Camera {
    private int _currentX;
    private int _currentY;
    private int _targetX;
    private int _targetY;

    public Camera(int x, int y) {
        setTargetPosition(x, y);
        _currentX = _targetX;
        _currentY = _targetY;
    }

    public void update() {
        _currentX = _targetX;
        _currentY = _targetY;
    }

    public void setTargetPosition(int x, int y) {
        // Puts the target 140 units up and left of the given point, clamped at 0; x=300 gives 160,
        // x=100 gives 0.
        _targetX = Math.max(0, x-140);
        _targetY = Math.max(0, y-140);
    }

    public int getX() {
        return _currentX;
    }

    public int getY() {
        return _currentY;
    }
}
