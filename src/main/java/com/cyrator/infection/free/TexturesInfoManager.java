package com.cyrator.infection.free;

import android.content.Context;

import com.cyrator.infection.free.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.eldatec.framework.math.Vector2D;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding every sprite frame from the JSON resources, keyed by lower-cased filename;
 * init() must run before getInstance().
 */
public class TexturesInfoManager {
	
    /**
     * These keys must be lower case, because filenames are lower-cased before being stored in the
     * map.
     */
    public static String mapBackgroundKey = "map_sea.png";
    
    public static String	airportKey      	= "icon_plane_small.png";
	public static String	airportRedKey   	= "icon_plane_small_red.png";
	public static String	portKey      	    = "icon_ship_small.png";
	public static String	portRedKey   	    = "icon_ship_small_red.png";
	public static String    planeKey            = "plane_travel.png";
	public static String    shipKey             = "ship_travel.png";
	public static String	collectInfectKey	= "collect_infect.png";
	public static String	collectDnaKey		= "collectdna.png";
	public static String	collectCureKey		= "collect_cure.png";
	
	private Gson gsonObject;
	
	//The private instance of the TexturesInfoManager object.
	private static TexturesInfoManager instance = null;
	//HashMap to store the TexturesInfo objects as values. They are loaded from the sprite json raw resources which contain the textures info.
	//The key of the hashMap is the corresponding filename of each texture info object contained in the json file (fileName field from the json file).
	private Map<String, TextureInfo> texturesInfo = new HashMap<String, TextureInfo>();
	
	private TexturesInfoManager(Context context){
		gsonObject = new Gson();
		//Load each json file used for the game to obtain the information for all the textures used.
		loadTexturesInfo(gsonObject, context, R.raw.countriessprites);
		// Loaded after countriessprites, so on a shared filename these entries replace the earlier
		// ones.
		loadTexturesInfo(gsonObject, context, R.raw.ingamesprites);
	}

    /**
     * Initializes the instance of the TexturesInfoManager.
     * 
     * @param context
     *            the context.
     */
    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context, so the JSON is parsed only
        // once.
        if (instance == null) {
            instance = new TexturesInfoManager(context);
        }
    }
	
    /**
     * Returns the TexturesInfoManager instance.
     * 
     * @return the TexturesInfoManager instance.
     */
    public static TexturesInfoManager getInstance() {
    	if (instance == null) {
            throw new IllegalStateException("Call init() first!");
        }
        return instance;
    }
    
    /**
     * Loads the JsonObject and converts it to a JsonArray, the JsonArray stores data from the given json raw resource to use.
     * Each object on the JsonArray is then transformed to a JsonObject and the data obtained: FileName, FrameLocation, FrameSize, SpriteSourceLocation, SpriteSourceSize, if a sprite is rotated and ContainerTextureSize are then assigned into a TextureInfo object
     * that will be added into the HashMap texturesInfo with the key of the textureInfo objects stored being each corresponding fileName.
     * 
     * @param gsonObjectToBeUsed The gsonObject, to be used to convert the json file to JsonElements.
     * @param context The context as a parameter.
     * @param texturesInfoResourceId The sprites json raw resource id. 
     */
    private void loadTexturesInfo(Gson gsonObjectToBeUsed, Context context, int texturesInfoResourceId) {
    	String texturesInfoString = FileUtils.getFileContentFromRawResource(context, texturesInfoResourceId);
    	JsonObject texturesJson = gsonObjectToBeUsed.fromJson(texturesInfoString, JsonObject.class);
		
		//Get the json object that stores the container texture size information.
		JsonObject metaData = texturesJson.get("meta").getAsJsonObject();
		// Every frame in this file shares this one container size.
		JsonObject containerTextureSizeInfo = metaData.get("size").getAsJsonObject();
		int containerTextureWidth = containerTextureSizeInfo.get("w").getAsInt();
		int containerTextureHeight = containerTextureSizeInfo.get("h").getAsInt();
		Vector2D containerTextureSize = new Vector2D(containerTextureWidth, containerTextureHeight);
		
		//Get the json array from the json object.
		JsonArray texturesInfoArray = texturesJson.get("frames").getAsJsonArray();
		// Entries are stored in array order; a repeated filename keeps the last entry.
		for (int i = 0; i < texturesInfoArray.size(); i++) {
			//Get the information for each texture.
			JsonObject textureInfo = texturesInfoArray.get(i).getAsJsonObject();
			//Obtain the texture filename.
			String textureName = textureInfo.get("filename").getAsString().toLowerCase();
			
			//Obtain the frame information data.
			JsonObject frameInfo = textureInfo.get("frame").getAsJsonObject();
			// The pixel rectangle of the sprite inside the container texture.
			int frameXOrigin = frameInfo.get("x").getAsInt();
			int frameYOrigin = frameInfo.get("y").getAsInt();
			int frameWidth = frameInfo.get("w").getAsInt();
			int frameHeight = frameInfo.get("h").getAsInt();
			Vector2D frameOrigin =  new Vector2D(frameXOrigin, frameYOrigin);
			Vector2D frameSize = new Vector2D(frameWidth, frameHeight);
			
			//Obtain if the sprite is rotated or not.
			boolean rotated = textureInfo.get("rotated").getAsBoolean();
			
			//Obtain the sprite source data.
			JsonObject spriteSourceInfo = textureInfo.get("spriteSourceSize").getAsJsonObject();
			// Only the origin comes from spriteSourceSize; the stored size is read from sourceSize
			// instead.
			int spriteSourceXOrigin = spriteSourceInfo.get("x").getAsInt();
			int spriteSourceYOrigin = spriteSourceInfo.get("y").getAsInt();
			JsonObject sourceInfo = textureInfo.get("sourceSize").getAsJsonObject();
			int spriteSourceWidth = sourceInfo.get("w").getAsInt();
			int spriteSourceHeight = sourceInfo.get("h").getAsInt();
			Vector2D spriteSourceOrigin = new Vector2D(spriteSourceXOrigin, spriteSourceYOrigin);
			Vector2D spriteSourceSize = new Vector2D(spriteSourceWidth, spriteSourceHeight);
			
			//Create a new TextureInfo object to store this sprite's data.
			TextureInfo newTextureInfo = new TextureInfo(textureName, frameOrigin, frameSize, spriteSourceOrigin, spriteSourceSize, rotated, containerTextureSize);
			
			//Add the new object to the hashMap to store it.
			getTexturesInfo().put(textureName, newTextureInfo);
		}
    }
	/**
	 * Returns the live map rather than a copy, so changes through it affect every later lookup.
	 */
	public Map<String, TextureInfo> getTexturesInfo() {
		return texturesInfo;
	}

	/**
	 * The key must be lower case to match; an unknown key returns null.
	 */
	public TextureInfo getTextureInfo(String textureInfoKey) {
		return texturesInfo.get(textureInfoKey);
	}
}
