/*
 * Holds one warp zone's fixed data: where it sits in tiles, a target name, a target tile position
 * and whether it fires automatically or on action.
 */
package com.teldalio.theplatformer.stages;

public final class WarpZone {
    private final int _posX;
    private final int _posY;
    private final String _target;
    private final int _targetX;
    private final int _targetY;
    private final WarpZoneMethod _warpZoneMethod;

    public WarpZone(int posX, int posY, String target, int targetX, int targetY, WarpZoneMethod warpZoneMethod) {
        _posX = posX;
        _posY = posY;
        _target = target;
        _targetX = targetX;
        _targetY = targetY;
        _warpZoneMethod = warpZoneMethod;
    }

    public int getPosX() {
        return _posX;
    }

    public int getPosY() {
        return _posY;
    }

    public String getTarget() {
        return _target;
    }

    /**
     * In tiles: warpStage multiplies this by the tile size to place the player.
     */
    public int getTargetX() {
        return _targetX;
    }

    public int getTargetY() {
        return _targetY;
    }

    public WarpZoneMethod getWarpZoneMethod() { return _warpZoneMethod; }
}
