package com.teldalio.theplatformer.logic;

/**
 * Which way a walking enemy is going.
 */
public enum MoveDirection {
    Idle,
    WalkLeft,
    WalkRight
}
