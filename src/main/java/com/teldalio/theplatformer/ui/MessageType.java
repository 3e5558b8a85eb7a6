package com.teldalio.theplatformer.ui;

/**
 * What a message asks for. SetScreen carries the screen the window should show next.
 */
public enum MessageType {
    StartRun,
    StopRun,
    MoveLeft,
    StopLeft,
    MoveRight,
    StopRight,
    Jump,
    Kill,
    Action,
    ProjectileGenerated,
    WarpActivated,
    SetScreen
}
