package com.teldalio.theplatformer.ui;

import com.teldalio.theplatformer.screens.Screen;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Map;

/**
 * The one message hub, reached through getInstance(). It keeps one first-in first-out queue per
 * MessageClass.
 */
public final class Messenger {

    private static Messenger _messenger = null;
    private final Map<MessageClass, ArrayDeque<Message>> _queues = new EnumMap<>(MessageClass.class);

    private Messenger() {
        for (MessageClass messageClass : MessageClass.values()) {
            this._queues.put(messageClass, new ArrayDeque<>());
        }
    }

    public static Messenger getInstance() {
        if(Messenger._messenger == null) {
            Messenger._messenger = new Messenger();
        }
        return Messenger._messenger;
    }

    public void pushMessage(Message message) {
        this._queues.get(message.getMessageClass()).add(message);
    }

    /**
     * Returns the oldest message of the class, or null when its queue is empty.
     */
    public Message popMessage(MessageClass messageClass) {
        return this._queues.get(messageClass).poll();
    }

    public void pushSetScreenMessage(Screen screen) {
        pushMessage(new Message(MessageClass.Window, MessageType.SetScreen, screen));
    }
}
