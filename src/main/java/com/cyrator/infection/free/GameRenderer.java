package com.cyrator.infection.free;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.cyrator.infection.free.bubble.Bubble;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountrySelectionManager;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.event.InfectivityEvent;
import com.cyrator.infection.free.fragment.GameFragmentBehavior;
import com.cyrator.infection.free.scene.CountryBlinkAnimator;
import com.cyrator.infection.free.simulation.GeneralSimulator;
import com.cyrator.infection.free.simulation.Simulator;
import com.cyrator.infection.free.simulation.TransmitterSimulator;
import com.cyrator.infection.free.simulation.UISimulator;
import com.cyrator.infection.free.sounds.SoundManager;
import com.cyrator.infection.free.transmitter.Airplane;
import com.cyrator.infection.free.transmitter.Ship;
import com.eldatec.framework.app.renderer.Renderer;
import com.eldatec.framework.graphics.BlendType;
import com.eldatec.framework.graphics.Color;
import com.eldatec.framework.graphics.SubTexture;
import com.eldatec.framework.graphics.TextureParams;
import com.eldatec.framework.graphics.VideoDriver;
import com.eldatec.framework.math.Vector2D;
import com.eldatec.framework.math.Vector3D;
import com.eldatec.framework.scene.CameraSceneNode;
import com.eldatec.framework.scene.EmptySceneNode;
import com.eldatec.framework.scene.SceneManager;
import com.eldatec.framework.scene.SceneNode;
import com.eldatec.framework.scene.SceneNodeAnimator;
import com.eldatec.framework.scene.SpriteSceneNode;
import com.eldatec.framework.util.pool.FixedSizeObjectPool;
import com.eldatec.framework.util.pool.PoolHandler;
import com.eldatec.framework.util.pool.VariableSizeObjectPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the logic for the rendering of the game
 * 
 */
public class GameRenderer extends Renderer {

    /**
     * Time in milliseconds between each step of the General Simulator
     */
    private static final long GENERAL_SIM_INTERVAL = 1000;
    
    /**
     * Time in milliseconds between each step of the Transmitter Simulator
     */
    private static final long TRANSMITTER_SIM_INTERVAL = 500;
    
    /**
     * Time in milliseconds between each step of the UI Simulator
     */
    private static final long UI_SIM_INTERVAL = 1000;
    
    /**
     * Fast Forward speed constant
     */
    public static int FFWD_SPEED = 2;
    
    /**
     * Play speed constant
     */
    public static int PLAY_SPEED = 1;
    
    /**
     * Pause speed constant
     */
    public static int PAUSE_SPEED = 0;
    
    private Simulator generalSimulator;
    
    private Simulator transmitterSimulator;
    
    private Simulator uiSimulator;
    
    private Vector3D backgroundColor = new Vector3D(0.0f, 14.0f / 255.0f, 47.0f / 255.0f);
    
    private long timeLastFrame = 0;
    private int numFrames = 0;

    private float openGLScreenRatio = 1.0f;
    private Vector2D openGLScreenSize = new Vector2D(1,1);
    private boolean alreadyRetrievedOpenGLScreenSize = false;
    private boolean alreadyLoadedResources = false;
    
    private SceneManager sceneManager;

    private Vector2D mapSelectionAreaDimensions = new Vector2D();
    private Vector2D mapSelectionAreaOrigin = new Vector2D();
    
    private Map<Country, SpriteSceneNode> countriesSprites = new HashMap<Country, SpriteSceneNode>();
    
    private List<Country> portsToClose = new ArrayList<Country>();
    
    private Map<Country, SpriteSceneNode> portsSprites = new HashMap<Country, SpriteSceneNode>();
    
    private List<Country> airportsToClose = new ArrayList<Country>();
    
    private Map<Country, SpriteSceneNode> airportsSprites = new HashMap<Country, SpriteSceneNode>();
    
    private List<Airplane> airplaneListAux = new ArrayList<Airplane>();
    
    private Map<Airplane, SpriteSceneNode> airplaneSpriteMap = new HashMap<Airplane, SpriteSceneNode>();
    
    private List<Airplane> airplanesToBeAdd = new ArrayList<Airplane>();
    
    private List<Ship> shipListAux = new ArrayList<Ship>();
    
    private Map<Ship, SpriteSceneNode> shipSpriteMap = new HashMap<Ship, SpriteSceneNode>();
    
    private List<Ship> shipToBeAdd = new ArrayList<Ship>();
    
    private List<Bubble> bubblesListAux = new ArrayList<Bubble>();
    
    private List<Bubble> bubblesToBeAdd = new ArrayList<Bubble>();
    
    private Map<Bubble, SpriteSceneNode> bubbleSpriteMap = new HashMap<Bubble, SpriteSceneNode>();
    
    private Map<Bubble, RectF> bubbleBBoxMap = new HashMap<Bubble, RectF>();
    
    private CameraSceneNode camera;
    
    private SubTexture shipTexture;
    
    private TextureInfo shipTextureInfo = TexturesInfoManager.getInstance().getTextureInfo(
            TexturesInfoManager.shipKey);
    
    private SubTexture planeTexture;
    
    private TextureInfo planeTextureInfo = TexturesInfoManager.getInstance().getTextureInfo(
            TexturesInfoManager.planeKey);
    
    private TextureInfo backgroundTextureInfo = TexturesInfoManager.getInstance().getTextureInfo(
            TexturesInfoManager.mapBackgroundKey);

    private SubTexture backgroundTexture;
    
    private SpriteSceneNode mapBackgroundSprite;

    private Color regularColor = new Color(1.0f, 1.0f, 1.0f); // the normal color for the sprites

    private EmptySceneNode mapParentNode;
    
    private Country lastSelectedCountry;

    private Vector2D bubbleAnchorPoint = new Vector2D(0.5f, 0.0f);
    
    /**
     * These scratch vectors are shared by several methods to avoid allocations per frame. A slot's
     * content is only meaningful until another method sets it, so these methods must not run
     * concurrently.
     */
    private Vector2D[] auxVector2D = new Vector2D[10];
    
    private Vector3D auxVector3D = new Vector3D();
    
    private Color auxColor = new Color();
    
    private int spritePoolInitialSize = 60;
    
    private VariableSizeObjectPool<SpriteSceneNode> spritePool;
    
    private boolean isFirstTouch = true;

    /**
     * The handler for the sprites pool
     */
    private PoolHandler<SpriteSceneNode> spritePoolHandler
                                    = new PoolHandler<SpriteSceneNode>() {
        
        private Vector2D zeroVector = new Vector2D(0.0f, 0.0f); // invariant
        
        private Vector2D oneVector = new Vector2D(1.0f, 1.0f); // invariant
        
        private Vector2D halfVector = new Vector2D(0.5f, 0.5f); // invariant
        
        @Override
        public SpriteSceneNode newObject() {
            // Nodes are created through the scene manager and detached at once, so pooled nodes
            // never render until a caller adds them to mapParentNode. This needs sceneManager,
            // mapParentNode and planeTexture, so the pool can only be built after loadResources
            // has set them.
            SpriteSceneNode spriteNode = sceneManager.addSpriteSceneNode(mapParentNode, planeTexture,
                    new Vector2D(0.0f, 0.0f));
            spriteNode.removeFromParent();
            return spriteNode;
        }

        @Override
        public void resetObject(SpriteSceneNode obj) {
            // Restores the state every acquirer expects: detached, at the origin, unit scale, no
            // rotation, the regular colour and a centred anchor.
            obj.removeFromParent();
            
            obj.setPosition(zeroVector);
            obj.setScale(oneVector);
            obj.setRotation(zeroVector);
            obj.setColor(regularColor);
            obj.setAnchorPoint(halfVector);
        }
        
    };
    
    private int shipPoolInitialSize =  30;

    private PoolHandler<Ship> shipHandler = new PoolHandler<Ship>() {
        
        @Override
        public Ship newObject() {
            return new Ship();
        }

        @Override
        public void resetObject(Ship obj) {
            // Initialised when acquired
        }
        
    };
    
    private VariableSizeObjectPool<Ship> shipPool = new VariableSizeObjectPool<Ship>(
            shipPoolInitialSize, shipHandler);
    
    private int planePoolInitialSize = 30;
    
    private PoolHandler<Airplane> planeHandler = new PoolHandler<Airplane>() {
        
        @Override
        public Airplane newObject() {
            return new Airplane();
        }

        @Override
        public void resetObject(Airplane obj) {
            // Initialised when acquired
        }
        
    };
    
    private VariableSizeObjectPool<Airplane> planePool = new VariableSizeObjectPool<Airplane>(
            planePoolInitialSize, planeHandler);
    
    private int bubblePoolInitialSize = 20;

    private PoolHandler<Bubble> bubbleHandler = new PoolHandler<Bubble>() {
        
        @Override
        public Bubble newObject() {
            return new Bubble();
        }

        @Override
        public void resetObject(Bubble o) {
            // Initialised when acquired
        }
        
    };

    private VariableSizeObjectPool<Bubble> bubblePool = new VariableSizeObjectPool<Bubble>(
            bubblePoolInitialSize, bubbleHandler);
    
    /**
     * The game starts at PLAY speed (1).
     */
    private int gameSpeed = PLAY_SPEED;
    
    private boolean hasOpenGLLoaded = false;
    
    private SceneNodeAnimator countryAnimator = null;

    private Handler handler;

    private Map<String, Country> countries;

    private Disease disease;

    private FixedSizeObjectPool<Vector2D> vector2DPool;

    private GameRendererListener listener;
    
    /**
     * 
     * @param videoDriver
     * @param handler
     * @param listener
     */
    public GameRenderer(VideoDriver videoDriver, Handler handler,
            GameRendererListener listener) {
        super(videoDriver);
        
        this.handler = handler;
        this.countries = GameDataManager.getInstance().getCountryMap();
        this.disease = GameDataManager.getInstance().getDisease();
        this.vector2DPool = new FixedSizeObjectPool<Vector2D>(10, new Vector2DPoolHandler());
        this.listener = listener;
        // Each simulator gets this renderer and its step interval: 1000 ms for the general and UI
        // simulators and 500 ms for the transmitter simulator.
        this.generalSimulator = new GeneralSimulator(this, GENERAL_SIM_INTERVAL);
        this.transmitterSimulator = new TransmitterSimulator(this, TRANSMITTER_SIM_INTERVAL);
        this.uiSimulator = new UISimulator(this, UI_SIM_INTERVAL);
        // The scratch vectors are filled here so that their set() calls never hit null.
        for (int i = 0; i < auxVector2D.length; i++) {
            auxVector2D[i] = new Vector2D();
        }
        
        GameDataManager.Difficulty difficulty = GameDataManager.getInstance().getDifficulty();
        // The difficulty's cure bonus is stored with its sign flipped as the disease's cure-rate
        // penalty.
        disease.setCureRatePenalty(-difficulty.getCureBonus());
        GameDataManager.getInstance().getDnaWallet().setDifficultyBonus(difficulty.getWalletBonus());
    }
    
    /**
     * Loads all the textures necessary to initialise the game
     * This method is called after openGL has been loaded
     */
    @Override
    public void loadResources() {
        sceneManager = new SceneManager(getVideoDriver());
        
        // The camera aspect uses openGLScreenRatio as it stands now. resize later sets the full
        // orthogonal bounds.
        camera = sceneManager.addCameraSceneNode(sceneManager.getRootSceneNode(),
                new Vector3D(0, 0, 1),  // position
                new Vector3D(0, 0, 0),  // target
                new Vector3D(0, 1, 0),  // up vector
                new CameraSceneNode.OrthogonalParams(openGLScreenRatio));
        
        shipTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), shipTextureInfo.getTextureCoords());

        planeTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), planeTextureInfo.getTextureCoords());

        // Creates mapParentNode, the background and all country, port and airport sprites.
        // openGLScreenSize is still (1,1) here unless resize has already run, and resize
        // recomputes the area with the real size.
        setCountrySelectionArea(openGLScreenSize);
        
        // The pool must be created after setCountrySelectionArea, because its handler adds new
        // nodes under mapParentNode. Each load builds a fresh pool of 60.
        spritePool = new VariableSizeObjectPool<SpriteSceneNode>(spritePoolInitialSize,
                                    spritePoolHandler);
        
        // Planes and ships still in flight get nodes from the new pool with the current textures.
        // On the first load the maps are empty and this does nothing.
        refreshPoolSprites();
        
        getVideoDriver().useBlending(BlendType.INTERPOLATIVE);
    }

    /**
     * Assigns new textures to the pool spriteNodes
     */
    private void refreshPoolSprites() {
        int i;
        SpriteSceneNode oldPlaneNode, planeNode;
        airplaneListAux.clear();
        airplaneListAux.addAll(airplaneSpriteMap.keySet());
        for (i = 0; i < airplaneListAux.size(); ++i) {
            Airplane currentPlane = airplaneListAux.get(i);
            oldPlaneNode = airplaneSpriteMap.get(currentPlane);
            planeNode = spritePool.acquire();
            mapParentNode.removeChild(oldPlaneNode);
            mapParentNode.addChild(planeNode);
            planeNode.setTexture(planeTexture);
            
            planeNode.setRotation(oldPlaneNode.getRotation());
            // scale() is applied to a freshly acquired node, so the old scale carries over only
            // while acquired nodes start at unit scale, as resetObject leaves them.
            planeNode.scale(oldPlaneNode.getScale());
            planeNode.setColor(currentPlane.getAirplaneColor());
            planeNode.setPosition(currentPlane.getPosition());
            airplaneSpriteMap.put(currentPlane, planeNode);
        }
        
        shipListAux.clear();
        shipListAux.addAll(shipSpriteMap.keySet());
        for (i = 0; i < shipListAux.size(); ++i) {
            Ship currentShip = shipListAux.get(i);
            SpriteSceneNode oldShipNode = shipSpriteMap.get(currentShip);
            SpriteSceneNode shipNode = spritePool.acquire();
            mapParentNode.removeChild(oldShipNode);
            mapParentNode.addChild(shipNode);
            shipNode.setTexture(shipTexture);
            
            shipNode.setRotation(oldShipNode.getRotation());
            shipNode.scale(oldShipNode.getScale());
            shipNode.setColor(currentShip.getShipColor());
            shipNode.setPosition(currentShip.getPosition());
            shipSpriteMap.put(currentShip, shipNode);
        }
        
        // Bubble sprites are not carried over. Clearing both maps drops them from updateBubble
        // and from the touch test.
        bubbleSpriteMap.clear();
        bubbleBBoxMap.clear();
    }

    /**
     * loads all the country textures in the assigned parent node,
     * and generates their respective scene nodes with the correct size and position
     * 
     * @param parentNode EmptySceneNode which will hold all the the country scene nodes
     */
    private void loadCountrySprites(EmptySceneNode parentNode) {
        for (String countryName : countries.keySet()) {
            Country country = countries.get(countryName);
            loadCountrySprite(country, parentNode);
        }
    }
    
    /**
     * Retrieves the SubTexture for the country passed as parameter and loads it on the GPU.
     * It creates the SpriteSceneNode for the country and adds it to the parent node
     * 
     * @param countryToBeLoaded
     * @param parentNode The parent node of the previous hierarchy (typically a EmptySceneNode of the map)
     */
    private void loadCountrySprite(Country countryToBeLoaded, SceneNode parentNode) {
        TextureInfo textureInfo = countryToBeLoaded.getTextureInfo();
        SubTexture countryTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.countries, 
                R.drawable.countries, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), textureInfo.getTextureCoords());
        SpriteSceneNode countrySprite = sceneManager.addSpriteSceneNode(parentNode, countryTexture,
                new Vector2D(0, 0));
        // The net scale is the frame width and height divided by the source height. Example: a
        // 200x100 frame with a source height of 500 gives (0.4, 0.2).
        Vector2D scaleFactor = new Vector2D(textureInfo.getFrameSize().x / textureInfo.getFrameSize().y, 1);
        
        Vector2D spriteSourceSize = textureInfo.getSpriteSourceSize();
        Vector2D frameSize = textureInfo.getFrameSize();
        scaleFactor.x *= frameSize.y / spriteSourceSize.y;
        scaleFactor.y *= frameSize.y / spriteSourceSize.y;
        countrySprite.scale(scaleFactor);
        
        Vector2D spriteSourceOrigin = textureInfo.getSpriteSourceOrigin();
        // Converts the frame's top-left pixel origin (y down) into units centred on the source
        // image with y up, where one unit is one source height. The anchor is set to the
        // bottom-left below, so y uses the frame's lower edge. Example: source 1000x500, origin
        // (600,100) and frame 200x100 give (0.2, 0.1).
        Vector2D pos = new Vector2D((spriteSourceOrigin.x - spriteSourceSize.x / 2.0f) / spriteSourceSize.y,
                (spriteSourceSize.y / 2.0f - spriteSourceOrigin.y - frameSize.y) / spriteSourceSize.y);
        countrySprite.setPosition(pos);
        countrySprite.setAnchorPoint(new Vector2D());
        
        countriesSprites.put(countryToBeLoaded, countrySprite);
        
        loadAirportsAndPortsSprites(countryToBeLoaded, parentNode, spriteSourceSize, spriteSourceOrigin, 
                frameSize, pos);
    }

    /**
     * @param containerCountry The country where the port or airport resides
     * @param parentNode
     * @param referenceSpriteSize The reference sprite source size - all scale proportions are based on this value
     * @param countrySpriteOrigin The origin of the country sprite
     * @param countrySpriteSize The raw size of the country sprite
     * @param countrySpritePos The position of the country sprite
     */
    private void loadAirportsAndPortsSprites(
            Country containerCountry, SceneNode parentNode,
            Vector2D referenceSpriteSize, Vector2D countrySpriteOrigin, 
            Vector2D countrySpriteSize, Vector2D countrySpritePos) {
        Vector2D portLocation = containerCountry.getAirportLocation();
        if (portLocation != null) { // there is some airport/airstrip in this country
            // The open or closed state is read only here, at load time. Closures made after
            // loading go through closePort and closeAirport and are applied in updatePorts.
            if (containerCountry.areAirportsOpen()) { // we load a normal airport
                loadPortTexture(false, containerCountry, parentNode, referenceSpriteSize, countrySpriteOrigin,
                        countrySpriteSize, 
                        TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.airportKey), portLocation, countrySpritePos);
            }
            else { // we load the red airport
                loadPortTexture(false, containerCountry, parentNode, referenceSpriteSize, countrySpriteOrigin,
                        countrySpriteSize, 
                        TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.airportRedKey), portLocation, countrySpritePos);
            }
        }
        portLocation = containerCountry.getPortLocation();
        if (portLocation != null) { // there is some seaport or dock in this country
            if (containerCountry.arePortsOpen()) { // we load a normal port
                loadPortTexture(true, containerCountry, parentNode, referenceSpriteSize, countrySpriteOrigin,
                        countrySpriteSize,
                        TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.portKey), portLocation, countrySpritePos);
            }
            else { // we load the red port
                loadPortTexture(true, containerCountry, parentNode, referenceSpriteSize, countrySpriteOrigin,
                        countrySpriteSize,
                        TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.portRedKey), portLocation, countrySpritePos);
            }
        }
        
    }

    /**
     * @param isPort Whether the this call is loading a port or an airport
     * @param containerCountry
     * @param parentNode
     * @param referenceSpriteSize The reference sprite source size - all scale proportions are based on this value
     * @param countrySpriteOrigin The origin of the country sprite
     * @param countrySpriteSize The raw size of the country sprite
     * @param portTextureInfo
     * @param portLocation The location of the port relative to the country (opengl based - 0,0 is on the center of the country)
     * @param countrySpritePos The position of the country sprite
     */
    private void loadPortTexture(boolean isPort, Country containerCountry, 
            SceneNode parentNode, Vector2D referenceSpriteSize, Vector2D countrySpriteOrigin, 
            Vector2D countrySpriteSize, TextureInfo portTextureInfo, Vector2D portLocation, Vector2D countrySpritePos) {
        SubTexture portTexture;
        SpriteSceneNode portSprite;
        Vector2D scaleFactor;
        portTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), portTextureInfo.getTextureCoords());
        
        portSprite = sceneManager.addSpriteSceneNode(parentNode, portTexture,
                new Vector2D(0, 0));
        scaleFactor = new Vector2D(portTextureInfo.getFrameSize().x / portTextureInfo.getFrameSize().y, 1);
        Vector2D frameSize = portTextureInfo.getFrameSize();
        scaleFactor.x *= frameSize.y / referenceSpriteSize.y;
        scaleFactor.y *= frameSize.y / referenceSpriteSize.y;
        portSprite.scale(scaleFactor);
        
        Vector2D sourceSpriteSize = containerCountry.getTextureInfo().getSpriteSourceSize();
        // The country sprite is anchored at its bottom-left, so half its frame reaches the country
        // centre, and portLocation is a pixel offset from that centre. Example: a 200x100 frame, a
        // port at (10,-20) and a source height of 500 give an offset of (0.22, 0.06).
        float offsetX = (countrySpriteSize.x / 2 + portLocation.x) / sourceSpriteSize.y;
        float offsetY = (countrySpriteSize.y / 2 + portLocation.y) / sourceSpriteSize.y;
        portSprite.setPosition(new Vector2D(countrySpritePos.x + offsetX, countrySpritePos.y + offsetY));
        portSprite.setAnchorPoint(new Vector2D(0.5f, 0.5f));
        if (isPort) {
            portsSprites.put(containerCountry, portSprite);
        }
        else {
            airportsSprites.put(containerCountry, portSprite);
        }
    }
    
    /**
     * loads the map texture back ground on the GPU and stores the needed information
     * to determine which country is being pressed, such as the relations between the country
     * size and the background image size
     * 
     * @param openGLScreenSizeToBeUsed The current openGLScreen size
     */
    private void setCountrySelectionArea(Vector2D openGLScreenSizeToBeUsed) {
        mapParentNode = sceneManager.addEmptySceneNode(sceneManager.getRootSceneNode());
        backgroundTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), backgroundTextureInfo.getTextureCoords());
        mapBackgroundSprite = sceneManager.addSpriteSceneNode(mapParentNode,
                backgroundTexture, new Vector2D(0,0));
        mapBackgroundSprite.setAnchorPoint(auxVector2D[0].set(0.5f, 0.5f));
        //renders the background with the same aspect ratio as the initial image
        float mapSelectionAreaRatio = (float)backgroundTexture.getWidth() / (float)backgroundTexture.getHeight();
        mapBackgroundSprite.scale(new Vector2D(mapSelectionAreaRatio, 1));
        loadCountrySprites(mapParentNode);
        setMapSelectionAreaDimensions(openGLScreenSizeToBeUsed);
    }

    /**
     * Calculates the absolute size of the map selection area and origin with regards to the world 
     * and sets them
     * 
     * @param openGLScreenSizeToBeUsed The current openGLScreen size
     */
    private void setMapSelectionAreaDimensions(Vector2D openGLScreenSizeToBeUsed) {
        // this check is needed so this code is only called after setCountrySelectionArea is called
        if (mapBackgroundSprite != null && mapParentNode != null) {
            float mapSelectionAreaRatio = (float)backgroundTexture.getWidth() / (float)backgroundTexture.getHeight();
            float openGLScreenRatio = openGLScreenSizeToBeUsed.x / openGLScreenSizeToBeUsed.y;
            float scaleFactor = 2.0f; // this value is the size of the short side of the orthogonal screen
            // By default the map fills the full camera height of 2 units, from -1 to 1, and its
            // width follows the background's aspect ratio.
            float mapAreaSelectionWidth = 2 * mapSelectionAreaRatio;
            float mapAreaSelectionHeight = 2;
            //if the background image is wider than the screen ratio (landscape)
            if (mapSelectionAreaRatio > openGLScreenRatio) {
                // When the map is wider than the screen, it is fitted to the screen width instead
                // of its height. Example: a map ratio of 2.0 on a 16:9 screen (ratio 1.78) gives a
                // scaleFactor of 1.78 and a selection area 3.56 wide and 1.78 tall.
                scaleFactor = 2 * openGLScreenRatio / mapSelectionAreaRatio;
                mapAreaSelectionWidth = 2 * openGLScreenRatio;
                mapAreaSelectionHeight = mapAreaSelectionWidth / mapSelectionAreaRatio;
            }
            Vector3D currentMapScale = mapParentNode.getScale();
            // Dividing by the current scale makes repeated calls land on the absolute scaleFactor
            // instead of compounding it, so resize can run this any number of times.
            mapParentNode.scale(auxVector2D[0].set(scaleFactor / currentMapScale.x, scaleFactor / currentMapScale.y));
    		
            // The selection area is centred on the world origin, like the centred background
            // sprite. CountrySelectionManager receives this origin and size with each touch.
            mapSelectionAreaOrigin.set(-mapAreaSelectionWidth / 2, -mapAreaSelectionHeight / 2);
            mapSelectionAreaDimensions.set(mapAreaSelectionWidth, mapAreaSelectionHeight);
        }
    }
    
    /*
     * processes a drawing frame
     */
    @Override
    public void drawFrame(long dtMilli) {
        // This is sent once, on the first frame drawn. onLoadFinished sends the same message type.
        if (!hasOpenGLLoaded) {
            hasOpenGLLoaded = true;
            // notifies the GUI that openGL has been loaded
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.OPENGL_LOADED_KEY);
            msg.setData(data);
            handler.sendMessage(msg);
        }
        // The simulators get elapsed time multiplied by gameSpeed, so PAUSE (0) gives them a zero
        // step and FFWD (2) doubles it.
        generalSimulator.simulateStep(gameSpeed * dtMilli);
        transmitterSimulator.simulateStep(gameSpeed * dtMilli);
        uiSimulator.simulateStep(gameSpeed * dtMilli);
        // Queued planes, ships, port closures and bubbles become sprites only in the steps below,
        // after the simulators have stepped, so anything queued during those steps appears in the
        // same frame.
        updateInfectionPercentages();
        // Unscaled, since updatePlanesShips applies gameSpeed itself.
        updatePlanesShips(dtMilli);
        updatePorts();
        // Bubbles receive unscaled elapsed time, so they keep ageing and can expire while the game
        // is paused.
        updateBubble(dtMilli);
        GLES20.glClearColor(backgroundColor.x,
                backgroundColor.y,
                backgroundColor.z, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        sceneManager.renderScene(dtMilli);
        numFrames ++;
        long now = System.currentTimeMillis();
        // timeLastFrame starts at 0, so the very first frame prints "FPS: 1". After that, the
        // count is printed about once per second of wall-clock time.
        if(now - timeLastFrame >= 1000){
            System.out.println("FPS: " + numFrames);
            numFrames = 0;
            timeLastFrame = now;
        }
    }

    @Override
    public void cleanUp() {       
        // sceneManager is still null if cleanUp runs before loadResources.
        if (sceneManager != null) {
            sceneManager.removeAllNodes();
        }
        getVideoDriver().cleanUp();
        // Only country sprites are cleared. Plane and ship maps keep their entries so
        // refreshPoolSprites can give them new nodes on the next loadResources. Port and airport
        // maps are overwritten as the countries reload.
        countriesSprites.clear();
    }

    /*
     * called when a resize of the view occurs, for example after
     * a screen rotation
     */
    @Override
    public void resize(int width, int height) {
        boolean dimensionsHaveChanged = false;
        // On the first call the comparison is against the initial (1,1).
        if (openGLScreenSize.x != width || openGLScreenSize.y != height) { // we check if the change in the surface has changed the dimensions
            dimensionsHaveChanged = true;
        }
        openGLScreenSize = new Vector2D(width, height);
        openGLScreenRatio = (float)width / (float)height;

        // Set the viewport 
        VideoDriver videoDriver = getVideoDriver();
        // This requires sceneManager, so loadResources must have run first. The orthogonal view
        // below is 2 units tall (1 to -1) and 2*ratio wide, which setMapSelectionAreaDimensions
        // relies on.
        videoDriver.setViewport(0, 0, width, height);

        // Set the correct camera setup.
        sceneManager.getActiveCamera().setupOrthogonal(new CameraSceneNode.OrthogonalParams(
                -openGLScreenRatio, 
                openGLScreenRatio, 
                1,
                -1, 
                10, 
                -10));
        
        // The first resize always recomputes the area, even when the size matches the initial
        // (1,1).
        if (!alreadyRetrievedOpenGLScreenSize || dimensionsHaveChanged) { // it is the first time that we get
                                                                                   // the newOpenGL screen dimensions or
                                                                                   // the dimensions have changed
            setMapSelectionAreaDimensions(openGLScreenSize);
            alreadyRetrievedOpenGLScreenSize = true;
        }
    }
    
    
    /**
     * Class responsible of updating all the airplane/ship sprites positions and
     * removing them from memory in case they are no longer needed.
     * 
     * @param dtMilli
     *            delta time
     */
    private void updatePlanesShips(long dtMilli) {
        int i;
        for (i = 0; i < airplanesToBeAdd.size(); ++i) {
            addAirplaneNode(airplanesToBeAdd.get(i));
        }
        airplanesToBeAdd.clear();
        // The loop iterates over a snapshot of the keys because finished planes are removed from
        // the map inside the loop. Iterating keySet directly would throw
        // ConcurrentModificationException.
        airplaneListAux.clear();
        airplaneListAux.addAll(airplaneSpriteMap.keySet());
        for (i = 0; i < airplaneListAux.size(); ++i) {
            Airplane currentPlane = airplaneListAux.get(i);
            SpriteSceneNode planeNode = airplaneSpriteMap.get(currentPlane);
            if (currentPlane.update(milliToSec(dtMilli) * gameSpeed)) { // we need to remove the sprite from memory
                SpriteSceneNode disposedSprite = airplaneSpriteMap.get(currentPlane);
                // The sprite is detached before both objects go back to their pools. Neither may
                // be used afterwards, since acquire hands them out again.
                disposedSprite.removeFromParent();
                airplaneSpriteMap.remove(currentPlane);
                spritePool.release(disposedSprite);
                planePool.release(currentPlane);
            }
            else {
                planeNode.setPosition(currentPlane.getPosition());
            }
        }
        
        /** ship section **/
        for (i = 0; i < shipToBeAdd.size(); ++i) {
            addShipNode(shipToBeAdd.get(i));
        }
        shipToBeAdd.clear();
        shipListAux.clear();
        // Same snapshot rule as for planes: finished ships are removed from shipSpriteMap inside
        // the loop.
        shipListAux.addAll(shipSpriteMap.keySet());
        shipToBeAdd.clear();
        for (i = 0; i < shipListAux.size(); ++i) {
            Ship currentShip = shipListAux.get(i);
            SpriteSceneNode shipNode = shipSpriteMap.get(currentShip);
            if (currentShip.update(milliToSec(dtMilli) * gameSpeed)) { // we need to remove the sprite from memory
                SpriteSceneNode disposedSprite = shipSpriteMap.get(currentShip);
                disposedSprite.removeFromParent();
                shipSpriteMap.remove(currentShip);
                spritePool.release(disposedSprite);
                shipPool.release(currentShip);
            }
            else {
                shipNode.setPosition(currentShip.getPosition());
                // Ships have their rotation refreshed every frame, while a plane's rotation is set
                // only when its node is created.
                double degreeDirection = currentShip.getSpeedDirectionDegree();
                Vector3D rotationVector = auxVector3D;
                rotationVector.z = (float) degreeDirection;
                shipNode.setRotation(rotationVector);
            }
        }
    }
    
    /**
     * Switches the sprites of the queued closed ports and airports to their red textures
     */
    public void updatePorts() {
        int i;
        TextureInfo airportTextureInfo = TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.airportRedKey);
        for (i = 0; i < airportsToClose.size(); ++i) {
            // Countries without an airport have no sprite here. An unknown name queues null, for
            // which HashMap.get returns null. Both cases are skipped.
            SpriteSceneNode currentSprite = airportsSprites.get(airportsToClose.get(i));
            if (currentSprite != null) {
                currentSprite.setTexture(new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                        R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                                TextureParams.Filter.LINEAR)), airportTextureInfo.getTextureCoords()));
            }
        }
        // The queues are emptied after each pass, so a closure is applied once. Closing the same
        // country again only sets the same texture again.
        airportsToClose.clear();
        TextureInfo portTextureInfo = TexturesInfoManager.getInstance().getTextureInfo(TexturesInfoManager.portRedKey);
        for (i = 0; i < portsToClose.size(); ++i) {
            SpriteSceneNode currentSprite = portsSprites.get(portsToClose.get(i));
            if (currentSprite != null) {
                currentSprite.setTexture(new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                        R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                                TextureParams.Filter.LINEAR)), portTextureInfo.getTextureCoords()));
            }
        }
        portsToClose.clear();
    }
    
    /**
     * Adds a bubble sprite
     * 
     * @param bubble
     *            the bubble to be added
     */
    private void addBubbleNode(Bubble bubble) {
        final int scaleMultiplierFactor = 3;
        Country country = bubble.getCountry();
        TextureInfo countryTextureInfo = country.getTextureInfo();
        Vector2D referenceSpriteSize = countryTextureInfo.getSpriteSourceSize();
        TextureInfo bubbleTextureInfo = bubble.getTextureInfo();
        SubTexture bubbleTexture = new SubTexture(getVideoDriver().addTexture(R.drawable.ingame, 
                R.drawable.ingame, new TextureParams(TextureParams.Filter.LINEAR,
                        TextureParams.Filter.LINEAR)), bubbleTextureInfo.getTextureCoords());
        SpriteSceneNode bubbleSprite = spritePool.acquire();
        
        bubbleSprite.setTexture(bubbleTexture);
        mapParentNode.addChild(bubbleSprite);
        Vector2D scaleFactor = auxVector2D[0].set(bubbleTextureInfo.getFrameSize().x
                / bubbleTextureInfo.getFrameSize().y, 1);
        Vector2D frameSize = bubbleTextureInfo.getFrameSize();
        // Bubbles are drawn three times the size that the plane and ship scaling would give.
        // Example: a 50x50 frame against a reference height of 500 gives a scale of 0.3x0.3.
        scaleFactor.x *= frameSize.y / referenceSpriteSize.y * scaleMultiplierFactor;
        scaleFactor.y *= frameSize.y / referenceSpriteSize.y * scaleMultiplierFactor;
        bubbleSprite.scale(scaleFactor);
        Vector3D parentScale = mapParentNode.getScale();
        Vector2D originCoordinate2D = auxVector2D[1];
        Vector3D originCoordinate3D = countriesSprites.get(bubble.getCountry()).getPosition();
        Vector2D countrySpriteFrameSize = bubble.getCountry().getTextureInfo().getFrameSize();
        Vector2D spriteSourceSize = bubble.getCountry().getTextureInfo().getSpriteSourceSize();
        
        // The bubble stands at the centre of its country's frame. With anchor (0.5, 0) the sprite
        // rises above that point.
        originCoordinate2D.x = originCoordinate3D.x + countrySpriteFrameSize.x / 2
                / spriteSourceSize.y;
        originCoordinate2D.y = originCoordinate3D.y + countrySpriteFrameSize.y / 2
                / spriteSourceSize.y;
        bubbleSprite.setPosition(auxVector2D[2].set(originCoordinate2D.x, originCoordinate2D.y));
        bubbleSprite.setAnchorPoint(bubbleAnchorPoint);
        bubbleSpriteMap.put(bubble, bubbleSprite);
        
        // 1.5f gives extra space to the bubble bbox
        Vector2D bubbleSize = auxVector2D[3].set(scaleFactor.x * 1.5f, scaleFactor.y * 1.5f);
        Vector2D minAbsolutePosition = auxVector2D[4].set(originCoordinate2D.x - bubbleSize.x / 2,
                originCoordinate2D.y - bubbleSize.y / 2);
        Vector2D maxAbsolutePosition = auxVector2D[5].set(originCoordinate2D.x + bubbleSize.x / 2,
                originCoordinate2D.y + bubbleSize.y / 2);
        
        // The box is built in local map units, then multiplied by the parent's scale to compare
        // with the world coordinates from screenToWorld. Only the scale is applied, not any
        // position. Top takes the larger y and bottom the smaller because world y points up, and
        // the hit test in onTouchEvent depends on that order.
        RectF bBox = new RectF(parentScale.x * minAbsolutePosition.x, parentScale.y
                * maxAbsolutePosition.y, parentScale.x * maxAbsolutePosition.x, parentScale.y
                * minAbsolutePosition.y);
        bubbleBBoxMap.put(bubble, bBox);
    }
    
    /**
     * Creates a bubble sprite which is added to the queue until it can be
     * displayed on the map.
     * 
     * @param type
     *            The bubble type
     * @param country
     *            The country in which it is shown
     * @param points
     *            Points given to the player when clicking on the bubble
     * @param lifeSpan
     *            The duration of the bubble which will pop if the
     *            player doesn't click on it
     */
    public void addBubble(Bubble.BubbleType type, Country country, int points, long lifeSpan) {
        // The bubble pool does not reset bubbles, so every acquire must be followed by setBubble.
        Bubble bubble = bubblePool.acquire();
        bubble.setBubble(type, country, points, lifeSpan);
        bubblesToBeAdd.add(bubble);
    }
    
    /**
     * Class responsible of updating all the bubbles statuses, deleting those who
     * have expired or have been popped.
     * 
     * @param dtMilli
     *            delta time
     */
    private void updateBubble(long dtMilli) {
        for (int i = 0; i < bubblesToBeAdd.size(); ++i) {
            addBubbleNode(bubblesToBeAdd.get(i));
        }
        bubblesToBeAdd.clear();
        // The loop works on an array copy because dead bubbles are removed from both maps inside
        // it.
        Bubble[] bubbles = bubbleSpriteMap.keySet()
                .toArray(new Bubble[bubbleSpriteMap.keySet().size()]);
        for (int i = 0; i < bubbles.length; ++i) {
            Bubble currentBubble = bubbles[i];
            currentBubble.update(dtMilli);
            if (!currentBubble.isAlive()) { // we need to remove the sprite from memory
                SpriteSceneNode disposedSprite = bubbleSpriteMap.get(currentBubble);
                disposedSprite.removeFromParent();
                spritePool.release(disposedSprite);
                bubbleSpriteMap.remove(currentBubble);
                bubbleBBoxMap.remove(currentBubble);
                bubblePool.release(currentBubble);
            }
        }
    }
    
    /**
     * Adds an airplane to the queue until it can be displayed on the map.
     * 
     * @param type
     *            The airplane type
     * @param originName
     *            The origin country name
     * @param destName
     *            The destination country name
     * @param listener
     *            The event responsible of delivering the airplane's content when it
     *            lands.
     */
    public void addAirplane(Airplane.AirplaneType type, String originName, String destName,
            Airplane.AirplaneListener listener) {
        // The plane pool does not reset planes, so setup must run on every acquired plane before
        // it is queued.
        Airplane plane = planePool.acquire();
        plane.setup(type, originName, destName, listener);
        airplanesToBeAdd.add(plane);
    }
    
    /**
     * adds a plane node to the node map so it can be displayed in the map.
     * 
     * @param plane
     *            the plane to be displayed.
     */
    private void addAirplaneNode(Airplane plane) {
        Country countryOrigin = countries.get(plane.getCountryOriginName());
        TextureInfo countryInfo = countryOrigin.getTextureInfo();
        Vector2D referenceSpriteSize = countryInfo.getSpriteSourceSize();
        SpriteSceneNode planeSprite = spritePool.acquire();
        mapParentNode.addChild(planeSprite);
        planeSprite.setTexture(planeTexture);
        planeSprite.setPosition(auxVector2D[0].set(0, 0));
        
        // Sets the path for the airplane
        Vector2D originCoordinate2D = auxVector2D[1];
        // Both countries must have an airport sprite. A missing one throws NullPointerException on
        // getPosition.
        Vector3D originCoordinate3D = airportsSprites.get(
                countries.get(plane.getCountryOriginName())).getPosition();
        originCoordinate2D.x = originCoordinate3D.x;
        originCoordinate2D.y = originCoordinate3D.y;
        Vector2D destinationCoordinate2D = auxVector2D[2];
        Vector3D destinationCoordinate3D = airportsSprites.get(
                countries.get(plane.getCountryDestinationName())).getPosition();
        destinationCoordinate2D.x = destinationCoordinate3D.x;
        destinationCoordinate2D.y = destinationCoordinate3D.y;
        plane.setOriginDestination(originCoordinate2D, destinationCoordinate2D);
        Vector2D scaleFactor = auxVector2D[0].set(planeTextureInfo.getFrameSize().x
                / planeTextureInfo.getFrameSize().y, 1);
        Vector2D frameSize = planeTextureInfo.getFrameSize();
        scaleFactor.x *= frameSize.y / referenceSpriteSize.y;
        scaleFactor.y *= frameSize.y / referenceSpriteSize.y;
        planeSprite.scale(scaleFactor);
        planeSprite.setColor(plane.getAirplaneColor());
        planeSprite.setPosition(plane.getPosition());
        double degreeDirection = plane.getSpeedDirectionDegree();
        Vector3D rotationVector = auxVector3D;
        rotationVector.z = (float) degreeDirection;
        planeSprite.setRotation(rotationVector);
        airplaneSpriteMap.put(plane, planeSprite);
    }
    
    /**
     * Adds a ship to the queue until it can be displayed on the map.
     * 
     * @param type
     *            the ship type
     * @param countryOrigin
     *            The origin country name
     * @param countryDestination
     *            The destination country name
     * @param shipListener
     *            The event responsible of delivering the ship's contents when
     *            it lands.
     */
    public void addShip(Ship.ShipType type, String countryOrigin, String countryDestination,
            Ship.ShipListener shipListener) {
        // The origin name must be a key of the country map, or getWaterConnectionPath is called on
        // null.
        Country currentCountry = countries.get(countryOrigin);
        Ship ship = shipPool.acquire();
        ship.setup(type, countryOrigin, countryDestination, 
                currentCountry.getWaterConnectionPath(countryDestination), shipListener);
        shipToBeAdd.add(ship);
    }
    
    /**
     * adds a ship node to the node map so it can be displayed in the map.
     * 
     * @param ship the ship to be displayed.
     */
    private void addShipNode(Ship ship) {
        Country countryOrigin = countries.get(ship.getCountryOriginName());
        TextureInfo countryInfo = countryOrigin.getTextureInfo();
        Vector2D referenceSpriteSize = countryInfo.getSpriteSourceSize();
        SpriteSceneNode shipSprite = spritePool.acquire();
        shipSprite.setTexture(shipTexture);
        mapParentNode.addChild(shipSprite);
        Vector2D originCoordinate2D = auxVector2D[0];
        // Both countries must have a port sprite. A missing one throws NullPointerException on
        // getPosition.
        Vector3D originCoordinate3D = portsSprites.get(
                countries.get(ship.getCountryOriginName())).getPosition();
        originCoordinate2D.x = originCoordinate3D.x;
        originCoordinate2D.y = originCoordinate3D.y;
        Vector2D destinationCoordinate2D = auxVector2D[1];
        Vector3D destinationCoordinate3D = portsSprites.get(
                countries.get(ship.getCountryDestinationName())).getPosition();
        destinationCoordinate2D.x = destinationCoordinate3D.x;
        destinationCoordinate2D.y = destinationCoordinate3D.y;
        
        //  Configuring ship control points
        Vector2D spriteSourceSize = countryOrigin.getTextureInfo().getSpriteSourceSize();
        int[][] paths = countryOrigin.getWaterConnectionControlPoint(ship.getCountryDestinationName());
        Vector2D controlPoint1 = new Vector2D();
        Vector2D controlPoint2 = new Vector2D();
        controlPoint1.x = (paths[0][0] * 2 - spriteSourceSize.x / 2.0f)/ spriteSourceSize.y;
        controlPoint1.y = -(spriteSourceSize.y / 2.0f - paths[0][1] * 2) / spriteSourceSize.y;
        controlPoint2.x = (paths[1][0] * 2 - spriteSourceSize.x / 2.0f) / spriteSourceSize.y;
        controlPoint2.y = -(spriteSourceSize.y / 2.0f - paths[1][1] * 2) / spriteSourceSize.y;
        Vector2D scaleFactor = auxVector2D[2].set(
                shipTextureInfo.getFrameSize().x / shipTextureInfo.getFrameSize().y, 1);

        Vector2D frameSize = shipTextureInfo.getFrameSize();
        scaleFactor.x *= frameSize.y / referenceSpriteSize.y;
        scaleFactor.y *= frameSize.y / referenceSpriteSize.y;
        shipSprite.scale(scaleFactor);
        shipSprite.setColor(ship.getShipColor());
        shipSprite.setPosition(ship.getPosition());
        double degreeDirection = ship.getSpeedDirectionDegree();
        Vector3D rotationVector = auxVector3D;
        rotationVector.z = (float) degreeDirection;
        shipSprite.setRotation(rotationVector);
        shipSpriteMap.put(ship, shipSprite);
    }
    
    /**
     * Adds an InfectivityEvent to the disease.
     * 
     * @param infectivity
     *            The infectivity event
     */
    public void addInfectivityEvent(InfectivityEvent infectivity) {
        disease.addInfectivityEvent(infectivity);
    }
    
    /**
     * Converts time from milliseconds to seconds using the float format.
     * 
     * @param milli
     *            time in milliseconds
     * 
     * @return the seconds expressed in float format
     */
    private float milliToSec(long milli) {
        return milli / 1000.0f;
    }

    @Override
    public void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onOutOfMemory() {
    }

    @Override
    public void onLoadStarted() {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.OPENGL_LOAD_KEY);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public void onLoadFinished() {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.OPENGL_LOADED_KEY);
        msg.setData(data);
        handler.sendMessage(msg);
        listener.onLoadGameFinished();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger going down is handled. Moves, lifts and extra pointers fall
        // through and are still reported as consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            final int pointerId = event.getPointerId(0); // index corresponding to
            // pointerId
            final int pointerIndex = event.findPointerIndex(pointerId);
            // We assign the data from the touch event
            Vector2D touchPoint = new Vector2D(event.getX(pointerIndex),
                    event.getY(pointerIndex));

            // World coordinates share the units of the camera's -ratio..ratio by -1..1 view, which
            // the bubble boxes and the selection area also use.
            Vector3D worldPoint = camera.screenToWorld(touchPoint);
            float spriteWidth = backgroundTexture.getWidth();
            float spriteHeight = backgroundTexture.getHeight();
            float cameraHeight = camera.getOrthogonalParams().top -
                    camera.getOrthogonalParams().bottom;
            float cameraWidth = spriteWidth / spriteHeight * cameraHeight;
            
            Country selectedCountry = CountrySelectionManager.getInstance().tryToSelectCountry(
                    worldPoint.x, worldPoint.y, mapSelectionAreaOrigin, mapSelectionAreaDimensions);
            
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.COUNTRY_PRESSED);

            String countryName = "";
            
            // Check if any bubble has been pressed
            DnaWallet wallet = GameDataManager.getInstance().getDnaWallet();
            Bubble[] bubbles = bubbleBBoxMap.keySet().toArray(
                    new Bubble[bubbleBBoxMap.size()]);
            for (int i = 0; i < bubbles.length; ++i) {
                Bubble bubble = bubbles[i];
                RectF currentBBox = bubbleBBoxMap.get(bubble);
                // The comparisons are strict, so a touch exactly on an edge misses. Every bubble
                // whose box holds the point is popped, so overlapping bubbles all pay out on one
                // touch.
                if (worldPoint.x < currentBBox.right && currentBBox.left < worldPoint.x && worldPoint.y < currentBBox.top &&
                        currentBBox.bottom < worldPoint.y) {
                    wallet.addPoints(bubble.getPoints());
                    switch(bubble.getType()) {
                    case NEW_INFECTED_COUNTRY:
                        SoundManager.getInstance().playDnaPoppedSound();
                        break;
                    case CURE:
                        SoundManager.getInstance().playCureAidInterruptedSound();
                        break;
                    default:
                            break;
                    }
                    bubble.popBubble();
                }
            }
            
            if (selectedCountry != null) {
                countryName = selectedCountry.getName();
            }
            
            // The first touch that lands on a country seeds the infection there. Touches that miss
            // every country do not use it up.
            if (isFirstTouch && selectedCountry != null) {
                selectedCountry.incrementInfectedWithLayer();
                isFirstTouch = false;
                data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.FIRST_COUNTRY_PRESSED);
            }
            
            // There is one shared animator. Selecting a new country moves the blink to it,
            // touching the same country keeps it blinking, and a touch off every country stops it.
            if (selectedCountry != lastSelectedCountry) {
                if (lastSelectedCountry != null && countryAnimator != null) {
                    countriesSprites.get(lastSelectedCountry).removeAnimator(countryAnimator);
                }
                if (selectedCountry != null) {
                    // TODO put blinkingSpeed fixed value in static variable somewhere
                    countryAnimator = new CountryBlinkAnimator(selectedCountry, 0.75f, 500);
                    countriesSprites.get(selectedCountry).addAnimator(countryAnimator);
                }
                lastSelectedCountry = selectedCountry;
            }
            
            // The message is sent on every press. CountryName is empty when no country was hit.
            data.putString(GameFragmentBehavior.COUNTRY_NAME, countryName);
            msg.setData(data);
            handler.sendMessage(msg);
        }
        return true; // the touch event is always consumed
    }
    
    /**
     * Enum for the different game speeds possible.
     * 
     */
    public enum Speed{
        
        FFWD(2),
        PLAY(1),
        PAUSE(0);
        
        private int speed;
        
        private Speed(int speed){
            this.speed = speed;
        }
        
        public int getValue(){
            return speed;
        }
    }

    /**
     * Changes the current running status according to the parameter.
     * 
     * @param gameSpeed
     *            the selected speed for the game
     */
    public void setGameSpeed(Speed gameSpeed) {
        // The value multiplies elapsed time in drawFrame, and PAUSE gives 0.
        this.gameSpeed = gameSpeed.getValue();
    }

    private void updateInfectionPercentages() {
        for (Country country : countriesSprites.keySet()) {
            // This is float division, so a population of 0 gives NaN or infinity rather than an
            // exception.
            float infectedPercentage = (float)country.getInfected() / country.getPopulation();
            float deadPercentage = (float)country.getDead() / country.getPopulation();
            updateInfectionPercentageColor(countriesSprites.get(country), infectedPercentage, deadPercentage);
        }
    }
    
    private void updateInfectionPercentageColor(SpriteSceneNode countrySprite, float infectedPercentage,
            float deadPercentage) {
        // Any infection at all takes an extra 0.2 off green and blue so it shows at once, and both
        // reductions stop at 0.5. Example: 10% infected and 5% dead give the colour (0.95, 0.65,
        // 0.65).
        float infectedAndDeadColor = 1.0f - 
                Math.min((infectedPercentage > 0 ? infectedPercentage + 0.2f : 0) + deadPercentage, 0.5f);
        float onlyDeadColor = 1.0f - Math.min(deadPercentage, 0.5f);
        auxColor.set(onlyDeadColor, infectedAndDeadColor, infectedAndDeadColor);
        countrySprite.setColor(auxColor);

    }

    /**
     * Method used to communicate to the GUI that some document/infographic should be updated
     */
    public void updateUI() {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(GameFragmentBehavior.KEY_TYPE, GameFragmentBehavior.UPDATE_UI);
        msg.setData(data);
        handler.sendMessage(msg);
    }
    
    /**
     * Closes a port in the selected Country.
     * 
     * @param countryName The Country in which to close a port
     */
    public void closePort(String countryName) {
        // The closure is queued and shown by updatePorts on the next frame drawn. The name must be
        // a key of the country map, or null is queued and then skipped.
        portsToClose.add(countries.get(countryName));
    }

    /**
     * Closes an airport in the selected Country.
     * 
     * @param countryName The Country in which to close the airport
     */
    public void closeAirport(String countryName) {
        // Same queuing as closePort, applied to the airport sprite.
        airportsToClose.add(countries.get(countryName));
    }

}
