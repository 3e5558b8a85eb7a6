/*
 * Kinds of tile a map cell can hold; None marks an empty cell.
 */
package com.teldalio.theplatformer.stages;

public enum MapTileType {
    None,
    Grass,
    Platform,
    TreeBottom,
    TreeMid,
    TreeTop,
    Water,
    HouseWall,
    HouseRoof,
    HouseDoorBottom,
    HouseDoorTop,
    HouseInnerWall,
    HouseWindow,
}
