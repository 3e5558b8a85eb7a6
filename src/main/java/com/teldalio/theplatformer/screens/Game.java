/*
 * Runs one play session. On construction it loads the default stage at the player's start and
 * places a camera on the player. Each update steps physics, then the player, enemies, coins and
 * projectiles, then checks for water and warps and drains the Stage messages, which may add
 * projectiles or switch stage; the camera follows last. draw() paints the visible map tiles, then
 * boxes, enemies, coins, projectiles and the player, shifted by the camera offset, with a status
 * line on top.
 */
package com.teldalio.theplatformer.screens;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.enemies.EnemyEntity;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.logic.Coin;
import com.teldalio.theplatformer.logic.ItemBox;
import com.teldalio.theplatformer.logic.Physics;
import com.teldalio.theplatformer.logic.Projectile;
import com.teldalio.theplatformer.stages.Camera;
import com.teldalio.theplatformer.stages.MapTileType;
import com.teldalio.theplatformer.stages.Stage;
import com.teldalio.theplatformer.stages.StageManager;
import com.teldalio.theplatformer.stages.WarpZone;
import com.teldalio.theplatformer.ui.MainWindow;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Play: the default stage, loaded anew each time a Game is made, with the camera on the player.
 */
public final class Game implements Screen {

    private final Camera _camera;

    public Game() {
        StageManager stageManager = StageManager.getInstance();
        // The stage is loaded before the camera is made, so the camera reads the player's position
        // after the load.
        stageManager.setCurrentStage(stageManager.loadStage(stageManager.getDefaultStage(),
                stageManager.getPlayerStartX(), stageManager.getPlayerStartY()));
        this._camera = new Camera(Player.getInstance().getPositionX(), Player.getInstance().getPositionY());
    }

    @Override
    public void update() {
        // The stage is read once, so all of this update's work goes to the same stage even if
        // handleMessages switches the current stage.
        Stage stage = StageManager.getInstance().getCurrentStage();
        // Physics steps first, so the updates below see this frame's positions and the hit flags
        // that contacts set during the step.
        Physics.getInstance().step();
        Player player = Player.getInstance();
        player.update();
        for (EnemyEntity enemyEntity : stage.getEnemyEntities()) {
            enemyEntity.updateEnemy();
        }
        // removeIf drops each coin whose update returns false, which happens at the end of its
        // thirty frames.
        stage.getCoins().removeIf(coin -> !coin.update());
        // A projectile destroys its own body before returning false, so removal here only drops
        // the object.
        stage.getProjectiles().removeIf(projectile -> !projectile.update());

        // The player's centre is 3 pixels right of and 11 pixels below the sprite's corner.
        if(stage.getMapTileType((player.getPositionX() + 3) / Tileset.TILE_SIZE, (player.getPositionY() + 11) / Tileset.TILE_SIZE) == MapTileType.Water) {
            // Only queued as a Player message here, not acted on directly.
            Messenger.getInstance().pushMessage(new Message(MessageClass.Player, MessageType.Kill, null));
        }
        StageManager.getInstance().checkWarps(true);
        handleMessages(stage);

        // The camera is set last, so it uses the player's position after any warp in this update.
        this._camera.setTargetPosition(player.getPositionX(), player.getPositionY());
        this._camera.update();
    }

    private void handleMessages(Stage stage) {
        StageManager stageManager = StageManager.getInstance();
        Message m;
        // Drains the Stage queue until empty, so messages pushed while one is being handled are
        // also handled this frame.
        while((m = Messenger.getInstance().popMessage(MessageClass.Stage)) != null) {
            switch(m.getMessageType()) {
                case ProjectileGenerated:
                    // Fired during this update, so it belongs to the stage this update began on.
                    stage.getProjectiles().add((Projectile) m.getObject());
                    break;
                case WarpActivated:
                    WarpZone warpZone = (WarpZone) m.getObject();
                    // An empty target warps within the current stage. Otherwise the named stage is
                    // loaded with the warp's target coordinates.
                    if(warpZone.getTarget().isEmpty()) {
                        stageManager.warpStage(warpZone);
                    } else {
                        stageManager.setCurrentStage(stageManager.loadStage(warpZone.getTarget(),
                                warpZone.getTargetX(), warpZone.getTargetY()));
                    }
                    break;
                // Other message types are dropped.
                default:
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        Stage stage = StageManager.getInstance().getCurrentStage();
        int offX = this._camera.getX();
        int offY = this._camera.getY();
        Tileset tileset = Tileset.getInstance();
        // The inclusive bounds cover one extra tile, so a row or column that is only partly in
        // view at the far edge is still drawn. Example: offY 5 draws rows 0 to 35, pixels 0 to
        // 287, for a view of pixels 5 to 284.
        for (int y = offY / Tileset.TILE_SIZE; y <= (offY + MainWindow.VIEW_SIZE) / Tileset.TILE_SIZE; y++) {
            for (int x = offX / Tileset.TILE_SIZE; x <= (offX + MainWindow.VIEW_SIZE) / Tileset.TILE_SIZE; x++) {
                int index = getTileIndex(stage.getMapTileType(x, y));
                // A negative index has nothing to draw, so the window's dark grey fill shows
                // through.
                if(index >= 0) { tileset.drawTile(g, x * Tileset.TILE_SIZE - offX, y * Tileset.TILE_SIZE - offY, index); }
            }
        }
        // Drawing order sets the layering: boxes, then enemies, coins and projectiles, with the
        // player on top.
        for (ItemBox itemBox : stage.getItemBoxes()) {
            itemBox.draw(g, offX, offY);
        }
        for (EnemyEntity enemyEntity : stage.getEnemyEntities()) {
            enemyEntity.drawEnemy(g, offX, offY);
        }
        for (Coin coin : stage.getCoins()) {
            coin.draw(g, offX, offY);
        }
        for (Projectile projectile : stage.getProjectiles()) {
            projectile.draw(g, offX, offY);
        }
        Player player = Player.getInstance();
        player.draw(g, offX, offY);

        g.setColor(Color.WHITE);
        // Drawn last, at a fixed view position the camera does not move.
        g.drawString(stage.getTitle() + "   Lives " + player.getLives() + "   Health " + player.getHealth()
                + "   Coins " + player.getCoins(), 4, 12);
    }

    /**
     * The tileset index of a map tile: its TMX id less one, or -1 for None.
     */
    private static int getTileIndex(MapTileType mapTileType) {
        // Tiles not listed, None among them, map to -1 and are skipped by draw().
        switch(mapTileType) {
            case Platform: return 0;
            case Grass: return 3;
            case TreeBottom: return 4;
            case TreeTop: return 5;
            case Water: return 9;
            case TreeMid: return 10;
            case HouseWall: return 11;
            case HouseRoof: return 12;
            case HouseDoorBottom: return 13;
            case HouseDoorTop: return 14;
            case HouseWindow: return 15;
            case HouseInnerWall: return 18;
            default: return -1;
        }
    }
}
