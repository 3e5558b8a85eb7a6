/*
 * Checks that the Messenger keeps a separate first-in-first-out queue per MessageClass: a Stage
 * message pushed between two Player messages leaves their order intact, and the Player and Stage
 * queues each return null once emptied.
 */
package com.teldalio.theplatformer.ui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class MessengerTest {

    @Test
    void eachClassKeepsItsOwnOrder() {
        Messenger messenger = Messenger.getInstance();
        Message first = new Message(MessageClass.Player, MessageType.MoveLeft, null);
        Message stage = new Message(MessageClass.Stage, MessageType.WarpActivated, null);
        Message second = new Message(MessageClass.Player, MessageType.Jump, null);
        messenger.pushMessage(first);
        messenger.pushMessage(stage);
        messenger.pushMessage(second);

        // Popping by class skips the Stage message even though it was pushed before the second
        // Player message.
        assertSame(first, messenger.popMessage(MessageClass.Player));
        assertSame(second, messenger.popMessage(MessageClass.Player));
        assertNull(messenger.popMessage(MessageClass.Player));
        assertSame(stage, messenger.popMessage(MessageClass.Stage));
        assertNull(messenger.popMessage(MessageClass.Stage));
    }
}
