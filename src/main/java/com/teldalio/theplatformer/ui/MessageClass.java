package com.teldalio.theplatformer.ui;

/**
 * Names the queue a message goes to: each class has its own first-in first-out queue.
 */
public enum MessageClass {
    Player,
    Stage,
    Window
}
