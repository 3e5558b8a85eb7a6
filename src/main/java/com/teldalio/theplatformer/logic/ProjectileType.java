package com.teldalio.theplatformer.logic;

/**
 * The kinds of projectile an enemy can fire.
 */
public enum ProjectileType {
    Cannonball
}
