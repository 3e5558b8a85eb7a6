/*
 * Tests the player through whole Game updates, run the way the window runs them, on the default
 * stage. Each test starts with newGame(), which resets the player and empties every queue, because
 * Player and Messenger are shared singletons whose state would otherwise carry over between tests.
 * The screen chosen after a kill is read back from the Window queue with nextScreen().
 */
package com.teldalio.theplatformer.actors;

import static com.teldalio.theplatformer.actors.Play.newGame;
import static com.teldalio.theplatformer.actors.Play.push;
import static com.teldalio.theplatformer.actors.Play.rest;
import static com.teldalio.theplatformer.actors.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalio.theplatformer.screens.Game;
import com.teldalio.theplatformer.screens.GameOver;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import org.junit.jupiter.api.Test;

class PlayerTest {

    /**
     * The same singleton that every test and every Game works on.
     */
    private final Player _player = Player.getInstance();

    private static Object nextScreen() {
        // With no screen message queued, popMessage returns null, and calling getObject then
        // throws, which fails the test.
        return Messenger.getInstance().popMessage(MessageClass.Window).getObject();
    }

    @Test
    void fallsOntoTheGroundAndRestsThere() {
        Game game = newGame();
        // Tile (3, 10) in pixels, well above the ground line.
        _player.setPosition(3 * 8, 10 * 8);
        // 90 frames, 1.5 s of physics, let the player land; the next 60 frames check that it stays
        // there.
        run(game, 90);
        // The ground's top is at y 192, and the sprite stands 15 pixels above it.
        assertEquals(177, _player.getPositionY());
        run(game, 60);
        assertEquals(177, _player.getPositionY());
    }

    @Test
    void walksRightOnMoveRight() {
        Game game = newGame();
        // The first 30 frames run before the start x is read.
        run(game, 30);
        int startX = _player.getPositionX();
        push(MessageType.MoveRight);
        run(game, 30);
        // More than 10 pixels in 30 frames, half a second of physics.
        assertTrue(_player.getPositionX() > startX + 10);
    }

    @Test
    void jumpsFromTheGroundButNotInTheAir() throws InterruptedException {
        Game game = newGame();
        rest(game);
        int groundY = _player.getPositionY();

        push(MessageType.Jump);
        run(game, 10);
        // Ten frames after the jump, the sprite is more than one tile above the ground.
        assertTrue(_player.getPositionY() < groundY - 8);

        push(MessageType.Jump);
        game.update();
        // A jump sets the upward speed to 2.1 m/s; the refused one leaves it as it was.
        assertTrue(_player.getBody().getLinearVelocity().y > -2f);

        run(game, 60);
        // After 60 more frames it is back on the same ground line.
        assertEquals(groundY, _player.getPositionY());
    }

    @Test
    void killWithLivesLeftCostsALifeAndStartsANewGame() {
        Game game = newGame();
        // One kill from five lives leaves four and queues a new Game.
        push(MessageType.Kill);
        game.update();
        assertEquals(4, _player.getLives());
        assertInstanceOf(Game.class, nextScreen());
    }

    @Test
    void killOnTheLastLifeShowsGameOverWhereJumpStartsAgain() {
        Game game = newGame();
        // Uses up four lives and pops each new Game screen, so only the final kill's screen is
        // left in the queue.
        for (int lives = 5; lives > 1; lives--) {
            push(MessageType.Kill);
            game.update();
            nextScreen();
        }
        // The damage and coins set here show that game over resets the stats: five lives, health
        // 10 and no coins.
        _player.applyDamage(4);
        _player.setCoins(3);
        push(MessageType.Kill);
        game.update();
        GameOver gameOver = assertInstanceOf(GameOver.class, nextScreen());
        assertEquals(5, _player.getLives());
        assertEquals(10, _player.getHealth());
        assertEquals(0, _player.getCoins());

        gameOver.update();
        // Without a Jump, update queues no screen.
        assertNull(Messenger.getInstance().popMessage(MessageClass.Window));
        push(MessageType.Jump);
        gameOver.update();
        // A Jump queues a new Game.
        assertInstanceOf(Game.class, nextScreen());
    }
}
