/*
 * Four sound effect kinds, each an enum constant.
 */
package com.teldalio.theplatformer.sfx;

public enum SoundEffect {
    BoxHit,
    CannonShot,
    Coin,
    Jump
}
