package com.teldalio.theplatformer.ui;

/**
 * One message: the queue it goes to, what it asks for, and what it carries (a Projectile, a
 * WarpZone, a screen or nothing).
 */
public final class Message {

    private final MessageClass _messageClass;
    private final MessageType _messageType;
    private final Object _object;

    public Message(MessageClass messageClass, MessageType messageType, Object object) {
        this._messageClass = messageClass;
        this._messageType = messageType;
        this._object = object;
    }

    public MessageClass getMessageClass() { return this._messageClass; }
    public MessageType getMessageType() { return this._messageType; }
    public Object getObject() { return this._object; }
}
