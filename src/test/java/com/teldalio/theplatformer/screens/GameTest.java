/*
 * Runs whole game updates and one draw to check where the player is rendered, death in water and
 * warping through a door. The player is placed in pixels as tile times 8, and results are read
 * from the Player, the StageManager and the Window queue of the Messenger.
 */
package com.teldalio.theplatformer.screens;

import static com.teldalio.theplatformer.actors.Play.newGame;
import static com.teldalio.theplatformer.actors.Play.push;
import static com.teldalio.theplatformer.actors.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.stages.Camera;
import com.teldalio.theplatformer.stages.StageManager;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GameTest {

    private final Player _player = Player.getInstance();

    @Test
    void drawsThePlayerWhereTheCameraSays() {
        Game game = newGame();
        run(game, 30);
        BufferedImage image = new BufferedImage(280, 280, BufferedImage.TYPE_INT_RGB);
        game.draw(image.getGraphics());

        Camera camera = new Camera(_player.getPositionX(), _player.getPositionY());
        // The test expects a Camera built from the player's position to give the same offset the
        // game drew with; the +4 moves the sample sideways into the player's sprite.
        int x = _player.getPositionX() - camera.getX() + 4;
        int y = _player.getPositionY() - camera.getY();
        // The placeholder art is one flat colour; the view around the player is empty.
        assertEquals(0xffd8d8c8, image.getRGB(x, y + 8));
        // Two pixels above the player's y must still be black background.
        assertEquals(0xff000000, image.getRGB(x, y - 2));
    }

    @Test
    void killsThePlayerInWater() {
        Game game = newGame();
        // Column 31 lies above the water tile at (31, 25); the 30 updates let the player fall into
        // it.
        _player.setPosition(31 * 8, 22 * 8);
        run(game, 30);
        assertEquals(4, _player.getLives());
        // The death must also queue a Window message carrying a Game object.
        assertInstanceOf(Game.class, Messenger.getInstance().popMessage(MessageClass.Window).getObject());
    }

    @Test
    void actionAtTheDoorLoadsItsTargetStage() {
        Game game = newGame();
        // Column 61 matches the door zone at (61, 23); ten updates let the player settle before
        // Action is pushed and handled by a single update.
        _player.setPosition(61 * 8, 22 * 8);
        run(game, 10);
        push(MessageType.Action);
        game.update();
        assertEquals("The House", StageManager.getInstance().getCurrentStage().getTitle());
        // Adding 3 before dividing by 8 accepts any pixel x from 77 to 84, i.e. the door's target
        // column 10.
        assertEquals(10, (_player.getPositionX() + 3) / 8);
    }
}
