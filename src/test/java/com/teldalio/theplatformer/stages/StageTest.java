/*
 * Checks that stages load their tiles, item boxes, enemies and warp zones from map data, and that
 * StageManager.checkWarps fires each zone only on the matching kind of check. The tests share the
 * StageManager and Messenger singletons; loadDefaultStage loads the default stage at the player
 * start and makes it current, which checkWarps depends on. Warp zones are compared as lists of
 * position, target, target position and method.
 */
package com.teldalio.theplatformer.stages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.enemies.EnemyGirl;
import com.teldalio.theplatformer.enemies.VerticalCannon;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.util.List;

import org.junit.jupiter.api.Test;

class StageTest {

    private final StageManager _stageManager = StageManager.getInstance();

    private Stage loadDefaultStage() {
        Stage stage = _stageManager.loadStage(_stageManager.getDefaultStage(),
                _stageManager.getPlayerStartX(), _stageManager.getPlayerStartY());
        _stageManager.setCurrentStage(stage);
        return stage;
    }

    @Test
    void theDefaultStageLoads() {
        Stage stage = loadDefaultStage();
        assertEquals("Green Hills", stage.getTitle());
        assertEquals(40, stage.getMapHeight());
        // Row 24 changes at this column: grass at 69, nothing at 70.
        assertEquals(MapTileType.Grass, stage.getMapTileType(69, 24));
        assertEquals(MapTileType.None, stage.getMapTileType(70, 24));
        assertEquals(MapTileType.Water, stage.getMapTileType(31, 25));
        assertEquals(1, stage.getItemBoxes().length);
        // Enemies are expected in a fixed order: the cannon first, the girl second.
        assertInstanceOf(VerticalCannon.class, stage.getEnemyEntities().get(0));
        assertInstanceOf(EnemyGirl.class, stage.getEnemyEntities().get(1));

        List<WarpZone> warpZones = stage.getWarpZones();
        assertEquals(2, warpZones.size());
        WarpZone door = warpZones.get(0);
        assertEquals(List.of(61, 23, "House", 10, 22, WarpZoneMethod.Action), List.of(door.getPosX(),
                door.getPosY(), door.getTarget(), door.getTargetX(), door.getTargetY(), door.getWarpZoneMethod()));
        WarpZone edge = warpZones.get(1);
        // The second zone has an empty target and fires Automatic, unlike the door's Action.
        assertEquals(List.of(67, 23, "", 3, 22, WarpZoneMethod.Automatic), List.of(edge.getPosX(),
                edge.getPosY(), edge.getTarget(), edge.getTargetX(), edge.getTargetY(), edge.getWarpZoneMethod()));
    }

    @Test
    void aWarpZoneWithoutPropertiesKeepsTheDefaults() {
        // Loads a stage whose single warp zone has no properties set; the expected defaults are an
        // empty target, target (0, 0) and Automatic.
        WarpZone zone = new Stage("WarpWithoutProperties", 0, 0).getWarpZones().get(0);
        assertEquals(List.of(5, 11, "", 0, 0, WarpZoneMethod.Automatic), List.of(zone.getPosX(),
                zone.getPosY(), zone.getTarget(), zone.getTargetX(), zone.getTargetY(), zone.getWarpZoneMethod()));
    }

    @Test
    void automaticZonesFireOnPassiveChecksAndActionZonesOnAction() {
        Stage stage = loadDefaultStage();
        Messenger messenger = Messenger.getInstance();
        // Empties the Stage queue first, so a message left over from loading cannot be taken for a
        // warp.
        while (messenger.popMessage(MessageClass.Stage) != null) { }
        for (WarpZone zone : stage.getWarpZones()) {
            boolean automatic = zone.getWarpZoneMethod() == WarpZoneMethod.Automatic;
            // Puts the player one tile above the zone, at pixel (posX * 8, (posY - 1) * 8); for
            // the door at (61, 23) that is (488, 176).
            Player.getInstance().setPosition(zone.getPosX() * 8, (zone.getPosY() - 1) * 8);

            // The flag is true for an Action check: the mismatched value must queue nothing, and
            // the matching value must queue one WarpActivated carrying this very zone.
            _stageManager.checkWarps(!automatic);
            assertNull(messenger.popMessage(MessageClass.Stage));
            _stageManager.checkWarps(automatic);
            Message m = messenger.popMessage(MessageClass.Stage);
            assertEquals(MessageType.WarpActivated, m.getMessageType());
            assertSame(zone, m.getObject());
        }
    }
}
