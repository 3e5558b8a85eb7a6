/*
 * Decides whether a warp zone fires on passive checks or on action checks.
 */
package com.teldalio.theplatformer.stages;

public enum WarpZoneMethod {
    Action,
    Automatic;
}
