/*
 * Loads two raw JSON resources once into a process-wide singleton. The first holds keyed news
 * templates and two lists of random news names; the second holds infectivity events. init builds
 * the instance by running both parsers in its constructor, and getInstance then hands it out.
 * NewsReports-style consumers read the resulting maps and lists; the getters return the live
 * collections, not copies.
 */
package com.cyrator.infection.free.event;

import android.content.Context;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsData {

	private static final String 
	
	DESCRIPTION_KEY = "description",
	IMAGE_NAME_KEY 	= "image",
	TITLE_KEY 		= "title",
	RANDOM_KEY 		= "Random",
	RANDOM_CRITICAL_KEY = "RandomCritical",
	
	INFECTIVITY_DESCRIPTION_KEY =	"desc",
	INFECTIVITY_CATEGORY_KEY = "category",
	INFECTIVITY_BROADCAST_KEY = "broadcast",
	INFECTIVITY_ICON_KEY = "icon",
	INFECTIVITY_REPORTER_NAME_KEY = "name"
	
	;
	
	/**
	 * Stays null until init runs; getInstance rejects calls made before then.
	 */
	private static NewsData	newsData;
	private Map<String, News>	infectivityEventMap 	= new HashMap<String, News>();
	private Map<String, News>	newsMap 			= new HashMap<String, News>();
	/**
	 * Both random lists are replaced wholesale by the parsed JSON arrays at the end of
	 * setNewsData.
	 */
	private List<String>		randomNewsList		= new ArrayList<String>();
	private List<String>		randomCriticalNewsList		= new ArrayList<String>();
	
	private Context context;
	
	
	//----------------------------------------------/----------------------------------------------
	//--------------------   ----   Initialization   ----   ----------------------------------------
	//----------------------------------------------\----------------------------------------------
	
	/**
	 * Gets reports of news descriptions.
	 * 
	 * @param context
	 */
	private NewsData(Context context){
		this.context = context; 
		// The two parsers fill separate collections, so they do not depend on each other's order.
		setNewsData();
		setInfectivityEventData();
	}
	
	/**
	 * Parses the news resource as a map from key to JSON object. Every key except the two
	 * random-list keys becomes a News stored under that key, with the key as its name.
	 */
	private void setNewsData(){
		Gson gson 				= new Gson();
		Type collectionType		= new TypeToken<Map<String, JsonObject>>(){}.getType();
		String					newsReportsString;
		Map<String, JsonObject>	newsJson;
		String[]				newsKey;
		JsonObject				currentObject;
		String 					description	= null,
								title		= null,
								imageName	= null;
		
		newsReportsString	= FileUtils.getFileContentFromRawResource(context, R.raw.newsreports);
		newsJson 				= gson.fromJson(newsReportsString, collectionType);
		newsKey 				= newsJson.keySet().toArray(new String[newsJson.size()]);

		for(int i = 0;i < newsKey.length;i++){
			// These are reset on each pass so that a field missing from one entry does not inherit
			// the previous entry's value; missing fields stay null.
			description	= null;
			title		= null;
			imageName	= null;
			String currentKey = newsKey[i];
			// The random-list keys hold lists of names rather than news objects, so they are
			// skipped here and read separately below.
			if(!currentKey.equals(RANDOM_CRITICAL_KEY)&&!currentKey.equals(RANDOM_KEY)){
				currentObject = newsJson.get(currentKey);
				if(currentObject != null) {
		
					
					if(currentObject.get(TITLE_KEY) != null)
						title = currentObject.get(TITLE_KEY).getAsString();
					if(currentObject.get(DESCRIPTION_KEY) != null)
						description = currentObject.get(DESCRIPTION_KEY).getAsString();
					if(currentObject.get(IMAGE_NAME_KEY) != null)
						imageName = currentObject.get(IMAGE_NAME_KEY).getAsString();
				
					// Uses the two-argument-style constructor, so these items are never
					// infectivity events; a missing image or description later drives getType to
					// NO_IMAGE or JUST_TEXT.
					newsMap.put(currentKey, new News(currentKey, title, description, imageName));
				}
			}
		}
		
		Type listType	= new TypeToken<List<String>>(){}.getType();
		
		// Gson converts the JSON elements under the two list keys into lists of news names, which
		// later serve as random news keys.
		randomNewsList = gson.fromJson(newsJson.get(RANDOM_KEY), listType);
		randomCriticalNewsList = gson.fromJson(newsJson.get(RANDOM_CRITICAL_KEY), listType);
		
		
	}
	
	/**
	 * Builds one infectivity News per top-level key in the second resource. The key doubles as the
	 * name and the title; the description comes from "desc", and the icon and reporter name come
	 * from the nested "broadcast" object.
	 */
	private void setInfectivityEventData(){
		Gson gson 				= new Gson();
		Type collectionType		= new TypeToken<Map<String, JsonObject>>(){}.getType();
		String					infectivityEventsString;
		Map<String, JsonObject>	infectivityJson;
		String[]				infectivityKeys;
		JsonObject				currentObject;
		String 					description	= null,
								title		= null,
								imageName	= null,
								reporterName= "";
		float	moist = 0f,
				temp = 0f,
				ship = 0f,
				plane = 0f,
				wealth = 0f;

		infectivityEventsString	= FileUtils.getFileContentFromRawResource(context, R.raw.infectivityevents);
		infectivityJson 				= gson.fromJson(infectivityEventsString, collectionType);
		infectivityKeys 				= infectivityJson.keySet().toArray(new String[infectivityJson.size()]);

		for(int i = 0;i < infectivityKeys.length;i++){
			description	= null;
			title		= null;
			imageName	= null;
			// Reporter name defaults to an empty string rather than null when the broadcast object
			// lacks it.
			reporterName= "";
			String currentKey = infectivityKeys[i];
			currentObject = infectivityJson.get(currentKey);
			if(currentObject != null) {

				// All five modifiers are zeroed per entry so that only the current entry's
				// category can be non-zero.
				moist = 0f;
				temp = 0f;
				ship = 0f;
				plane = 0f;
				wealth = 0f;
				title = currentKey;
				
				if(currentObject.get(INFECTIVITY_DESCRIPTION_KEY) != null)
					description = currentObject.get(INFECTIVITY_DESCRIPTION_KEY).getAsString();
				if(currentObject.get(INFECTIVITY_CATEGORY_KEY) != null)
				{
					String infectivityType = currentObject.get(INFECTIVITY_CATEGORY_KEY).getAsString();
					// The category's value names a second field of the same object that holds the
					// number. For example, with category "temp" and "temp": 0.2, the event gets
					// temp 0.2 and zero for the other four.
					if(currentObject.get(infectivityType) != null)
					{
						float infectivityValue = currentObject.get(infectivityType).getAsFloat();
						// A category that matches none of the five attribute names leaves every
						// modifier at zero.
						if(infectivityType.equals(InfectivityEvent.InfectivityAttributes.moist.getName())){
							moist= infectivityValue;
						}
						else if (infectivityType.equals(InfectivityEvent.InfectivityAttributes.wealth.getName())){
							wealth = infectivityValue;
						}
						else if (infectivityType.equals(InfectivityEvent.InfectivityAttributes.temp.getName())){
							temp = infectivityValue;
						}
						else if (infectivityType.equals(InfectivityEvent.InfectivityAttributes.ship.getName())){
							ship = infectivityValue;
						}
						else if (infectivityType.equals(InfectivityEvent.InfectivityAttributes.plane.getName())){
							plane = infectivityValue;		
						}
					}	
				}
				JsonObject broadcastObject = currentObject.get(INFECTIVITY_BROADCAST_KEY).getAsJsonObject();
				if(broadcastObject != null)
				{
					if(broadcastObject.get(INFECTIVITY_ICON_KEY)!=null)
						imageName = broadcastObject.get(INFECTIVITY_ICON_KEY).getAsString();
					if(broadcastObject.get(INFECTIVITY_REPORTER_NAME_KEY)!=null)
						reporterName = broadcastObject.get(INFECTIVITY_REPORTER_NAME_KEY).getAsString();
				}
				// Argument order follows the constructor: temp, wealth, moist, ship, plane.
				InfectivityEvent infectivity = new InfectivityEvent(temp, wealth, moist, ship, plane);
				infectivityEventMap.put(currentKey, new News(currentKey, title, description, imageName, reporterName, infectivity));
				
			}
		}
				
	}
	
	/**
	 * Initilizes the singleton NewsData instance from the news reports
	 * and infectivity events raw resources
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Calling init again replaces the instance and re-parses both resources.
		newsData 		= new NewsData(context);
	}
	
	/**
	 * Gets an instance of NewsData class
	 * 
	 * @return NewsData instance
	 */
	public static NewsData getInstance() {
		if(newsData		== null)
			throw new IllegalStateException("Call init() first!");
		
		return newsData;
	}
	
	/**
	 * Returns the internal map itself, so changes made by a caller are visible to every later
	 * reader.
	 */
	public Map<String, News> getInfectivityEventMap(){
		return infectivityEventMap;
	}
	
	public Map<String, News> getNewsMap(){
		return newsMap;
	}
	
	public List<String> getRandomNewsList(){
		return randomNewsList;
	}
	
	public List<String> getCriticalRandomNewsList(){
		return randomCriticalNewsList;
	}
	
}
