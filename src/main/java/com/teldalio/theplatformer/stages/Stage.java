package com.teldalio.theplatformer.stages;

import com.teldalio.theplatformer.actors.Player;
import com.teldalio.theplatformer.enemies.EnemyEntity;
import com.teldalio.theplatformer.enemies.EnemyGirl;
import com.teldalio.theplatformer.enemies.VerticalCannon;
import com.teldalio.theplatformer.gfx.Tileset;
import com.teldalio.theplatformer.logic.Coin;
import com.teldalio.theplatformer.logic.ItemBox;
import com.teldalio.theplatformer.logic.Physics;
import com.teldalio.theplatformer.logic.Projectile;
import com.teldalio.theplatformer.ui.MainWindow;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
    The Stage class is where the vast majority of gameplay objects live in their "seperate" worlds.
 */
public final class Stage {
    private final ArrayList<ItemBox> _itemBoxes;
    private final ArrayList<Coin> _coins;
    private final ArrayList<EnemyEntity> _enemyEntities;
    private final ArrayList<Projectile> _projectiles;
    private final ArrayList<WarpZone> _warpZones;
    private final ArrayList<EnemyPath> _enemyPaths;
    
    /**
     * Stays null until a layer is parsed. Each layer element replaces it, so only the last layer
     * is kept.
     */
    private MapTileType _tileData[] = null;

    //For clarification, the player start tile X/Y is in Tile coordinates.
    private int _playerStartTileX = 0;
    private int _playerStartTileY = 0;
    private int _mapWidth;
    private int _mapHeight;
    private String _stageTitle;
    
    /**
     * Initialize the stage.
     * @param resourceName resource name of the stage
     * @param playerX Unit x position of the player.
     * @param playerY Unit y position of the player.
     */
    public Stage(String resourceName, int playerX, int playerY) {
        _itemBoxes = new ArrayList<>();
        _coins = new ArrayList<>();
        _enemyEntities = new ArrayList<>();
        _projectiles = new ArrayList<>();
        _warpZones = new ArrayList<>();
        _enemyPaths = new ArrayList<>();

        try {
            // Must come before loadXML, because collision regions create Physics bodies while
            // parsing.
            Physics.reset();
            loadXML(resourceName);
            // Runs after loading, since item boxes and enemies exist only once the objects are
            // parsed.
            this.initializePhysics();
            _playerStartTileX = playerX;
            _playerStartTileY = playerY;
            // Tiles are 8 pixels, so start tile (3, 10) becomes pixel (24, 80).
            Player.getInstance().setPosition(getPlayerStartTileX()*Tileset.TILE_SIZE,
                    getPlayerStartTileY()*Tileset.TILE_SIZE);
        } catch (IllegalArgumentException | IOException | ParserConfigurationException | SAXException e) {
            // NumberFormatException is an IllegalArgumentException, so bad numeric attributes end
            // up here too. So does a missing resource, which parse(null) rejects.
            MainWindow.crash(e);
        }
    }

    /**
     * Load the stage from XML.
     * @param fileName XML to load.
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     */
    public void loadXML(String fileName) throws ParserConfigurationException, IOException, SAXException {
        // No leading slash, so the name is resolved relative to this class's package.
        InputStream xmlFile = getClass().getResourceAsStream(fileName+".tmx");
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Turns off external entities and external DTD loading, so parsing does not fetch outside
        // files.
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(xmlFile);

        // Merges adjacent text nodes before attributes and text are read.
        doc.getDocumentElement().normalize();

        // Width and height are in tiles. A missing attribute parses "" and throws
        // NumberFormatException.
        _mapWidth = Integer.parseInt(doc.getDocumentElement().getAttribute("width"));
        _mapHeight = Integer.parseInt(doc.getDocumentElement().getAttribute("height"));

        NodeList childNodes = doc.getDocumentElement().getChildNodes();
        // Children are handled in document order. Only the objectgroup named "Data" is read, and
        // other elements are ignored.
        for (int i=0; i<childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element)childNode;
                switch (childNode.getNodeName()) {
                    case "layer":
                        processLayerDataXML(childElement, _mapWidth, _mapHeight);
                        break;
                    case "objectgroup":
                        if (childElement.getAttribute("name").equals("Data")) {
                            processObjectDataXML(childElement);
                        }
                        break;
                    case "properties":
                        processStagePropertiesXML(childNode);
                        break;
                }
            }
        }
    }

    /**
     * Process the properties from the XML.
     * @param propertiesNode XML node of properties.
     */
    private void processStagePropertiesXML(Node propertiesNode) {
        NodeList childNodes = propertiesNode.getChildNodes();
        for (int i=0; i<childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element)childNode;
                // Only "Title" is used; the title stays null if it is absent.
                switch (childElement.getAttribute("name")) {
                    case "Title":
                        _stageTitle = childElement.getAttribute("value");
                        break;
                }
            }
        }
    }

    /**
     * Process all of the objects in the XML.
     * @param objectNode XML object node.
     */
    private void processObjectDataXML(Element objectNode) {
        NodeList childNodes = objectNode.getChildNodes();
        for (int i=0; i<childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element)childNode;
                // Object types not listed here are silently skipped.
                switch (childElement.getAttribute("type")) {
                    case "Collision Region":
                        processCollisionRegionXML(childElement);
                        break;
                    case "Coin Box":
                        processCoinBoxXML(childElement);
                        break;
                    case "Vertical Cannon":
                        processVerticalCannonXML(childElement);
                        break;
                    case "Warp Zone":
                        processWarpZoneXML(childElement);
                        break;
                    case "Enemy Path":
                        processEnemyPath(childElement);
                        break;
                    case "Enemy Girl":
                        processEnemyGirl(childElement);
                        break;
                }
            }
        }
    }

    /**
     * Process the Enemy Girl XML
     * @param childElement
     */
    private void processEnemyGirl(Element childElement) {
        int xPos = Integer.parseInt(childElement.getAttribute("x"));
        int yPos = Integer.parseInt(childElement.getAttribute("y"));
        // Pixel coordinates; the enemy is placed 4 pixels left of the map x.
        _enemyEntities.add(new EnemyGirl(xPos-4, yPos));
    }

    /**
     * Process the Enemy Path XML
     * @param childElement
     */
    private void processEnemyPath(Element childElement) {
        int xPos = Integer.parseInt(childElement.getAttribute("x"));
        // The path rectangle is raised 8 pixels from the map y.
        int yPos = Integer.parseInt(childElement.getAttribute("y"))-8;
        int width = Integer.parseInt(childElement.getAttribute("width"));
        int height = Integer.parseInt(childElement.getAttribute("height"));
        _enemyPaths.add(new EnemyPath(new Rectangle(xPos, yPos, width, height)));
    }

    /**
     * Process warp zone from the XML.
     * @param warpZoneElement XML node to process
     */
    private void processWarpZoneXML(Element warpZoneElement) {
        int xPos = Integer.parseInt(warpZoneElement.getAttribute("x")) / Tileset.TILE_SIZE;
        // Pixels to tiles, one row up; x=40, y=96 gives tile (5, 11).
        int yPos = (Integer.parseInt(warpZoneElement.getAttribute("y")) / Tileset.TILE_SIZE) - 1;
        //WarpZones have a somewhat... odd way they transcribe properties so it throws us off.
        //For that reason we essentially need to do this weird song and dance
        NodeList cns = warpZoneElement.getChildNodes();
        // Takes the children of the last element child, expected to be the properties. With no
        // element child this stays null and the defaults below are kept.
        NodeList propsNode = null;
        for (int x=0; x<cns.getLength(); x++) {
            if (cns.item(x).getNodeType() == Node.ELEMENT_NODE) {
                propsNode = cns.item(x).getChildNodes();
            }
        }

        String target = "";
        // Defaults when a property is absent: Automatic, empty target, target (0, 0). Any Method
        // other than "Automatic" means Action.
        WarpZoneMethod method = WarpZoneMethod.Automatic;
        int targetX = 0, targetY = 0;
        for (int i=0; propsNode != null && i<propsNode.getLength(); i++) {
            Node childNode = propsNode.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;
                switch (childElement.getAttribute("name")) {
                    case "Method":
                        method = (childElement.getAttribute("value").equals("Automatic"))
                                ? WarpZoneMethod.Automatic
                                : WarpZoneMethod.Action;
                        break;
                    case "Target":
                        target = childElement.getAttribute("value");
                        break;
                    case "TargetX":
                        targetX = Integer.parseInt(childElement.getAttribute("value"));
                        break;
                    case "TargetY":
                        targetY = Integer.parseInt(childElement.getAttribute("value"));
                        break;
                }
            }
        }

        _warpZones.add(new WarpZone(xPos, yPos, target, targetX, targetY, method));
    }

    /**
     * Process the VerticalCannon from XML.
     * @param childElement XML element node.
     */
    private void processVerticalCannonXML(Element childElement) {
        //Vertical Cannons use PIXEL coordinates.
        int xPos = Integer.parseInt(childElement.getAttribute("x")) / Tileset.TILE_SIZE;
        // Snaps to the 8-pixel grid and goes one row up; y=101 gives 12-1=11, which is pixel 88.
        int yPos = (Integer.parseInt(childElement.getAttribute("y")) / Tileset.TILE_SIZE) - 1;

        _enemyEntities.add(new VerticalCannon(xPos*Tileset.TILE_SIZE, yPos*Tileset.TILE_SIZE));
    }

    /**
     * Process the CoinBox from XML.
     * @param childElement XML element node.
     */
    private void processCoinBoxXML(Element childElement) {
        //Item Boxes use PIXEL coordinates and need to be converted to TILE coordinates at all times.
        int xPos = Integer.parseInt(childElement.getAttribute("x")) / Tileset.TILE_SIZE;
        // Tile coordinates; x=40, y=96 gives (5, 11).
        int yPos = (Integer.parseInt(childElement.getAttribute("y")) / Tileset.TILE_SIZE) - 1;

        _itemBoxes.add(new ItemBox(xPos,yPos));
    }
    
    /**
     * Builds a static body (the BodyDef default) from a map rectangle shifted 8 pixels left and
     * up. Box2D wants the centre position and half extents. For x=8, y=8, w=32, h=16 that is
     * centre (16, 8), half (16, 8). Odd sizes lose a pixel: width 15 gives half 7.
     */
    private void processCollisionRegionXML(Element collisionRegionElement) {
        int xPos = Integer.parseInt(collisionRegionElement.getAttribute("x"))-8;
        int yPos = Integer.parseInt(collisionRegionElement.getAttribute("y"))-8;
        int width = Integer.parseInt(collisionRegionElement.getAttribute("width"));
        int height = Integer.parseInt(collisionRegionElement.getAttribute("height"));

        int centerWidth = width/2;
        int centerHeight = height/2;
        int centerX = xPos + centerWidth;
        int centerY = yPos + centerHeight;
        
        //Create the physics object.
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(Physics.toMeters(centerX),
                Physics.toMeters(centerY));
        Body groundBody = Physics.getInstance().createBody(groundBodyDef);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(Physics.toMeters(centerWidth),
                Physics.toMeters(centerHeight));
        groundBody.createFixture(groundBox, 0.0f);
    }
    
    /**
     * Any id not listed throws IllegalArgumentException, which the constructor hands to the crash
     * handler.
     */
    private MapTileType getMapTileType(int tileNum) {
        switch (tileNum) {
            case 0:
                return MapTileType.None;
            case 1:
                return MapTileType.Platform;
            case 4:
                return MapTileType.Grass;
            case 5:
                return  MapTileType.TreeBottom;
            case 6:
                return MapTileType.TreeTop;
            case 10:
                return MapTileType.Water;
            case 11:
                return MapTileType.TreeMid;
            case 12:
                return MapTileType.HouseWall;
            case 13:
                return MapTileType.HouseRoof;
            case 14:
                return MapTileType.HouseDoorBottom;
            case 15:
                return MapTileType.HouseDoorTop;
            case 16:
                return MapTileType.HouseWindow;
            case 19:
                return MapTileType.HouseInnerWall;
        }
        
        throw new IllegalArgumentException(String.format("Unknown tile %d detected!", tileNum));
    }

    /**
     * Process the layer data (the tile information) for the XML.
     * @param layerNode node from the XML
     * @param width width of the layer
     * @param height height of the layer
     * @throws IOException
     */
    private void processLayerDataXML(Element layerNode, int width, int height) throws IOException {
        // Expects the encoded data as the second child node, after the whitespace text node. The
        // layer must be base64 text wrapping gzip. The MIME decoder skips the line breaks inside it.
        String data = layerNode.getChildNodes().item(1).getTextContent().trim();
        byte[] decodedBytes = Base64.getMimeDecoder().decode(data);
        GZIPInputStream stream = new GZIPInputStream(new ByteArrayInputStream(decodedBytes));
        _tileData = new MapTileType[width*height];
        int pos = 0;
        // Reads 4 bytes per tile, little-endian; bytes 04 00 00 00 give 4. If the stream ends
        // early, read() gives -1, every OR stays -1, and that unknown id stops the load.
        while (pos < width*height) {
            int tileNum = stream.read();
            tileNum |= (stream.read() << 8);
            tileNum |= (stream.read() << 16);
            tileNum |= (stream.read() << 24);
            _tileData[pos++] = getMapTileType(tileNum);
        }
        stream.close();
    }

    /**
     * Get the map tile type at the following X/Y in the map.
     * Takes TILE Coordinates.
     * @param x TILE x
     * @param y TILE y
     * @return Map tile type at the X/Y.
     */
    public MapTileType getMapTileType(int x, int y) {
        // Off-map lookups return None, so callers can probe past the edges without checks.
        if (x < 0 || y < 0 || x >= _mapWidth || y >= _mapHeight) {
            return MapTileType.None;
        }
        // Row-major order; with width 100, tile (3, 2) is index 203.
        return _tileData[x+(y*_mapWidth)];
    }

    public int getMapHeight() { return _mapHeight; }

    public int getPlayerStartTileX() { return _playerStartTileX; }

    public int getPlayerStartTileY() { return _playerStartTileY; }

    public ItemBox[] getItemBoxes() {
        // Returns a new array each call, while coins, projectiles, enemies and warp zones are
        // returned as the live lists.
        return _itemBoxes.toArray(new ItemBox[_itemBoxes.size()]);
    }

    public ArrayList<Coin> getCoins() {
        return _coins;
    }

    public ArrayList<Projectile> getProjectiles() {
        return _projectiles;
    }

    public ArrayList<EnemyEntity> getEnemyEntities() { return _enemyEntities; }

    /**
     * Initialize the physics of all the entities.
     */
    void initializePhysics() {
        for (ItemBox itemBox : _itemBoxes) {
            itemBox.initPhysics();
        }
        for (EnemyEntity enemyEntity : _enemyEntities) {
            enemyEntity.initializePhysics();
        }
    }

    public String getTitle() {
        return _stageTitle;
    }

    public ArrayList<WarpZone> getWarpZones() {
        return _warpZones;
    }

    private ArrayList<EnemyPath> getEnemyPaths() {
        return _enemyPaths;
    }


}
