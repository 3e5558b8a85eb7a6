package com.teldalio.theplatformer.stages;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.ui.Message;
import com.teldalio.theplatformer.ui.MessageClass;
import com.teldalio.theplatformer.ui.MessageType;
import com.teldalio.theplatformer.ui.Messenger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Single lazily created instance; the null check is unsynchronized.
 */
public final class StageManager {
    private static StageManager _stageManager = null;
    private String _defaultStage;
    private Stage _currentStage;
    private int _playerStartX;
    private int _playerStartY;

    public static StageManager getInstance() {
        if (_stageManager == null) {
            _stageManager = new StageManager();
        }
        return _stageManager;
    }

    private StageManager() {
        reset();
    }

    /**
     * Rereads StageInfo.xml. Fields are not cleared first, so properties missing from the file
     * keep their earlier values.
     */
    public void reset() {
        loadXML();
    }

    /**
     * Load the XML describing the stage data.
     */
    private void loadXML() {
        try {
            InputStream xmlFile = getClass().getResourceAsStream("StageInfo.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlFile);
            doc.getDocumentElement().normalize();

            processStageManagerXML(doc.getDocumentElement());
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Parse and IO failures are only printed; the fields keep their previous or default
            // values.
            e.printStackTrace();
        }
    }

    /**
     * Process the stage manager XML
     * @param stageManagerElement XML element
     */
    private void processStageManagerXML(Element stageManagerElement) {
        NodeList childNodes = stageManagerElement.getChildNodes();
        for (int i=0; i<childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element)childNode;
                // Only Property elements are read; others are ignored.
                switch (childElement.getNodeName()) {
                    case "Property":
                        processPropertyXML(childElement);
                }
            }
        }
    }

    /**
     * Process properties for the stage manager.
     * @param propertyElement XML element
     */
    private void processPropertyXML(Element propertyElement) {
        String propName = propertyElement.getAttribute("name");
        String propValue = propertyElement.getAttribute("value");
        switch (propName) {
            case "DefaultStage":
                _defaultStage = propValue;
                break;
            case "PlayerStartX":
                // A non-numeric value throws NumberFormatException out of loadXML, which catches
                // only parse and IO errors.
                _playerStartX = Integer.parseInt(propValue);
                break;
            case "PlayerStartY":
                _playerStartY = Integer.parseInt(propValue);
                break;
        }
    }

    /**
     * Load a stage
     * @param stageName Name of the stage to load.
     * @param x unit x position of the player
     * @param y unit y positon of the player
     * @return The newly loaded stage
     */
    public Stage loadStage(String stageName, int x, int y) {
        // Does not set the current stage; the caller must call setCurrentStage. Creating a Stage
        // also resets Physics.
        return new Stage(stageName, x, y);
    }

    /**
     * Check all the warp zones to see if the player is in one.
     * @param passive Is this a passive check? Passive checks look at automatic warp zones,
     *                other checks look at action warp zones.
     */
    public void checkWarps(boolean passive) {
        // Requires setCurrentStage first. Each matching zone pushes its own message, so
        // overlapping zones push several.
        for (WarpZone warpZone : _currentStage.getWarpZones()) {
            if (!((warpZone.getWarpZoneMethod() == WarpZoneMethod.Automatic && passive == false)
                    || (warpZone.getWarpZoneMethod() == WarpZoneMethod.Action && passive == true))) {
                // Player x plus 3 is converted to a tile, so x=37 gives tile 5. x must match
                // exactly, while y may be off by one row.
                int xDiff = Math.abs((Player.getInstance().getPositionX()+3) / Tileset.TILE_SIZE - warpZone.getPosX());
                int yDiff = Math.abs(Player.getInstance().getPositionY() / Tileset.TILE_SIZE - warpZone.getPosY());
                if (xDiff == 0 && yDiff < 2) {
                    //We are in a warp zone.
                    Messenger.getInstance().pushMessage(new Message(MessageClass.Stage,
                            MessageType.WarpActivated, warpZone));
                }
            }
        }
    }

    public void warpStage(WarpZone warpZone) {
        // Only moves the player to the target tile times 8; the zone's target stage is not loaded
        // here.
        Player.getInstance().setPosition(warpZone.getTargetX()*Tileset.TILE_SIZE, warpZone.getTargetY()*Tileset.TILE_SIZE);
    }

    public int getPlayerStartX() {
        return _playerStartX;
    }

    public int getPlayerStartY() {
        return _playerStartY;
    }

    public Stage getCurrentStage() {
        return _currentStage;
    }

    public void setCurrentStage(Stage newStage) {
        _currentStage = newStage;
    }

    public String getDefaultStage() {
        return _defaultStage;
    }
}
