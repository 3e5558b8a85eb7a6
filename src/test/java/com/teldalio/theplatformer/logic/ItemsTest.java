/*
 * Exercises coin boxes, cannonball hits and the cannon's firing range through real game updates.
 * The tests share the Player singleton, the StageManager's current stage and the Messenger queues,
 * and the first two start with newGame from the Play helpers. Positions are given as tile
 * coordinates times 8 pixels.
 */
package com.teldalio.theplatformer.logic;

import static com.teldalio.theplatformer.actors.Play.newGame;
import static com.teldalio.theplatformer.actors.Play.push;
import static com.teldalio.theplatformer.actors.Play.rest;
import static com.teldalio.theplatformer.actors.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.enemies.VerticalCannon;
import com.teldalio.theplatformer.screens.Game;
import com.teldalio.theplatformer.stages.StageManager;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import org.jbox2d.common.Vec2;
import org.junit.jupiter.api.Test;

class ItemsTest {

    private final Player _player = Player.getInstance();

    @Test
    void aBoxGivesOneCoinWhenHitFromBelowAndNoneFromAbove() throws InterruptedException {
        // The default stage's coin box is at tile (8, 20).
        Game game = newGame();
        // Tile (8, 22) is two rows below the box at row 20, so the jump pushed next reaches it
        // from underneath.
        _player.setPosition(8 * 8, 22 * 8);
        rest(game);
        push(MessageType.Jump);
        run(game, 20);
        assertEquals(1, _player.getCoins());
        // The hit must leave exactly one coin entry in the stage.
        assertEquals(1, StageManager.getInstance().getCurrentStage().getCoins().size());

        // Row 17 is three rows above the box, so the player drops onto it from above; the player's
        // count must stay at 1 while the stage's coin list ends empty.
        _player.setPosition(8 * 8, 17 * 8);
        run(game, 60);
        assertEquals(1, _player.getCoins());
        assertTrue(StageManager.getInstance().getCurrentStage().getCoins().isEmpty());
    }

    @Test
    void aCannonballThatHitsThePlayerTakesHealthAndIsGone() {
        Game game = newGame();
        run(game, 30);
        Vec2 body = _player.getBody().getPosition();
        // Spawns a cannonball 20 px above the player's body centre with zero velocity, sent
        // through the Stage queue as the game would; the next 30 updates let it fall onto the
        // player.
        Messenger.getInstance().pushMessage(new Message(MessageClass.Stage, MessageType.ProjectileGenerated,
                new Projectile(ProjectileType.Cannonball, Physics.toPixels(body.x),
                        Physics.toPixels(body.y) - 20, new Vec2(0, 0))));
        run(game, 30);
        assertEquals(5, _player.getHealth());
        assertTrue(StageManager.getInstance().getCurrentStage().getProjectiles().isEmpty());
    }

    @Test
    void aCannonFiresOnlyWithin280Pixels() throws InterruptedException {
        newGame();
        int x = _player.getPositionX();
        // The cannons stand 270 and 290 px to the player's right, either side of the 280 px limit,
        // so only the near one may fire and exactly one ProjectileGenerated message is expected.
        VerticalCannon near = new VerticalCannon(x + 270, _player.getPositionY());
        VerticalCannon far = new VerticalCannon(x + 290, _player.getPositionY());
        // The first shot comes 2 to 7 s on, drawn anew at each update, so within 3.5 s at this rate.
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            near.updateEnemy();
            far.updateEnemy();
            Thread.sleep(5);
        }
        int shots = 0;
        Message m;
        // Drains the Stage queue and counts only ProjectileGenerated messages, so any other queued
        // messages do not affect the count.
        while ((m = Messenger.getInstance().popMessage(MessageClass.Stage)) != null) {
            shots += m.getMessageType() == MessageType.ProjectileGenerated ? 1 : 0;
        }
        assertEquals(1, shots);
    }
}
