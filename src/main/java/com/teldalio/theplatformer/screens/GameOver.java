package com.teldalio.theplatformer.screens;

import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Shown after the last life. The player's stats are already reset, so Jump starts a new Game.
 */
public final class GameOver implements Screen {

    @Override
    public void update() {
        Message m;
        // Player messages mean nothing here but Jump, which starts a new Game.
        while((m = Messenger.getInstance().popMessage(MessageClass.Player)) != null) {
            if(m.getMessageType() == MessageType.Jump) {
                Messenger.getInstance().pushSetScreenMessage(new Game());
                return;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        g.setColor(Color.WHITE);
        g.drawString("Game Over", 110, 140);
    }
}
