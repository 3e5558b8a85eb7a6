package com.teldalio.theplatformer.actors;

import com.teldalio.theplatformer.screens.Game;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

/**
 * Test helper: a new Game as the window starts one, with the player's stats reset and every queue
 * empty, and the frames and key messages the window would give it.
 */
public final class Play {

    private Play() {}

    public static Game newGame() {
        Player.getInstance().resetPlayer();
        for (MessageClass messageClass : MessageClass.values()) {
            while (Messenger.getInstance().popMessage(messageClass) != null) { }
        }
        return new Game();
    }

    public static void run(Game game, int frames) {
        for (int i = 0; i < frames; i++) {
            game.update();
        }
    }

    public static void push(MessageType messageType) {
        Messenger.getInstance().pushMessage(new Message(MessageClass.Player, messageType, null));
    }

    /** Waits out the ground time a jump needs. */
    public static void rest(Game game) throws InterruptedException {
        run(game, 60);
        Thread.sleep(100);
    }
}
