/*
 * Turns game-state updates into one-off news items and queues them for display. The update methods
 * compare infected and dead counts, cure progress, research budgets, research penalties, disease
 * concern and border closures against fixed thresholds. They copy matching templates from newsMap,
 * filling in the disease or country name with String.format. Everything goes through displayNews,
 * which enqueues a name only once by recording it in displayedNews. getNews drains the queue in
 * FIFO order. The step methods draw random and infectivity events from working copies of the
 * pools, removing each one drawn, and reset restores all of this state for a new game.
 */
package com.cyrator.infection.free.event;

import android.content.Context;

import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.transmitter.Transmitter;
import com.cyrator.infection.free.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewsReports {
	

	private static final  String
	
	COUNTRY_KEYS[]		= {"Anarchy", "FirstReport", "NotAConcern"}, 
	GENERIC_CURE_KEYS[] = {"CureStarted", "CureInternational"},
	CURE_KEYS[] 		= {"Cure25", "Cure50", "Cure75"},
	BORDER_KEYS[] 		= {"PortsClosed", "AirClosed", "LandClosed"},
	TRAIT_KEYS[]		= {"Bird", "Rat"},
	RANDOM = "Random",
	RANDOM_CRITICAL = "RandomCritical"
	;

	/**
	 * Per-call thresholds paired by index with the keys below; each key fires when its count is
	 * strictly exceeded.
	 */
	private static final long 
	//							0			1		  2		     3		      4
	INFECTED_REQUIREMENT[]	= {100, 	 		30000,    2300000, 	 8800000, 	  1000000},
	DEAD_REQUIREMENT[]		= {1000000, 	100000000};
	
	private static final String
	//				   			0  				        1		 2		  3			   4
	INFECTED_KEYS[] 	= 	{"HundredsInfected", "InfYellowFever", "InfHIV", "InfTB", "EveryoneInfected"},
	DEAD_KEYS[] 		=  	{"DeathMalaria", "DeathBlackDeath"};

	private static final float
	
	MAX_RESEARCH_PENALTY				= 0.25f,
	RANDOM_NEWS_PROBABILITY				= 0.03f,
	INFECTIVITY_RANDOM_EVENT_PROBABILITY = 0.005f
	;
	
	/**
	 * The minimum number of generateInfectivityRandomEvent calls between two infectivity events,
	 * and also the number of calls before the first one can happen.
	 */
	private static final int INFECTIVITY_MIN_STEPS_BETWEEN_EVENTS = 60;
	
	private long 			previousInfected 	= 0,
	lastYearInfected 		= 0,
	previousDead 			= 0,
	lastYearDead 			= 0;

	/**
	 * Pending items, oldest first; getNews removes from the front.
	 */
	private LinkedList<News>	newsQueue		= new LinkedList<News>();
	
	private Disease 				disease;
	private Map<String, News>		newsMap 			= new HashMap<String, News>();
	private Map<String, News>		infectivityMap 			= new HashMap<String, News>();
	/**
	 * displayedNews records every name already enqueued, which keeps each news item to a single
	 * showing until reset. The current lists are consumable pools drawn down by the step methods.
	 */
	private List<String> 			displayedNews,
									currentInfectivity,
									randomNews,
									currentRandomNews,
									criticalRandomNews,
									currentCriticalRandomNews;
	private List<Country> 			countriesWithBorderProtected;
	private List<String> 			countriesResearching,
									countriesInAnarchy;
	
	private TutorialMessages		tutorialMessages;
	private LinkedList<Long>		infectedQueue,
									deadQueue;
	
	private int infectivitySimulationStep = 0;
	private int infectivityMinStep = INFECTIVITY_MIN_STEPS_BETWEEN_EVENTS;
	
	/**
	 * Set once the international cure news fires; it switches stepSimulation from the normal to
	 * the critical random pool.
	 */
	private boolean cureHasGoneInternational = false;
	
	public NewsReports(Context context, Disease disease, Map<String, News> newsMap, Map<String, News> infectivityMap, List<String> randomNews, List<String> randomCriticalNews) {
		super();
		
		this.newsMap 		= newsMap;
		this.displayedNews	= new ArrayList<String>();
		this.infectivityMap = infectivityMap;
		// Copies the keys into a new list so that removing drawn events never touches
		// infectivityMap itself.
		this.currentInfectivity = new ArrayList<String>(Arrays.asList(infectivityMap.keySet().toArray(new String[infectivityMap.size()])));
		this.countriesWithBorderProtected = new ArrayList<Country>();
		this.countriesResearching = new ArrayList<String>();
		this.countriesInAnarchy = new ArrayList<String>();
		this.tutorialMessages = new TutorialMessages(context, disease);
		this.infectedQueue = new LinkedList<Long>();
		this.deadQueue = new LinkedList<Long>();
		this.randomNews = randomNews;
		// Working copies are drained by stepSimulation while the originals stay intact for reset
		// to copy again.
		this.currentRandomNews = new ArrayList<String>(randomNews);
		this.criticalRandomNews = randomCriticalNews;
		this.currentCriticalRandomNews = new ArrayList<String>(randomCriticalNews);
		this.disease 		= disease;
		
		
		
		
	}
	
	/**
	 * Sets the number of infected people
	 * 
	 * @param currentInfected infected people
	 * @param totalPop population
	 */
	public void updateNumberOfInfected(long currentInfected, long totalPop){
		
		String diseaseName = disease.getDiseaseName();
		
		if(infectedQueue.size() >= 365)
			lastYearInfected -= infectedQueue.getLast();
		
		News news = null;
		
		// Stores the change since the previous call at the front of the queue.
		infectedQueue.addFirst(currentInfected-previousInfected);
		previousInfected = currentInfected;
		
		// Only one milestone is chosen per call, the lowest one not yet shown. For example, if the
		// count jumps from 0 to 3,000,000, the first call shows HundredsInfected, the next call
		// InfYellowFever, and the one after that InfHIV.
		if(!displayedNews.contains(INFECTED_KEYS[0]) && currentInfected > INFECTED_REQUIREMENT[0])
			news = newsMap.get(INFECTED_KEYS[0]);
		
		else if(!displayedNews.contains(INFECTED_KEYS[1]) && currentInfected > INFECTED_REQUIREMENT[1])
			news = newsMap.get(INFECTED_KEYS[1]);
		
		else if(!displayedNews.contains(INFECTED_KEYS[2]) && currentInfected > INFECTED_REQUIREMENT[2])
			news = newsMap.get(INFECTED_KEYS[2]);
		
		else if(!displayedNews.contains(INFECTED_KEYS[3]) && currentInfected > INFECTED_REQUIREMENT[3])
			news = newsMap.get(INFECTED_KEYS[3]);
		
		else if(!displayedNews.contains(INFECTED_KEYS[4]) && previousInfected + previousDead >= totalPop)
			news = newsMap.get(INFECTED_KEYS[4]);


		if(news != null)
			displayNews(new News(news.getName(), news.getTitle(), String.format(news.getDescription(), diseaseName), news.getImageName()));
	
	}
	
	/**
	 * Sets the number of dead people
	 * 
	 * @param dead deadPeople
	 * @param totalPop population
	 */
	public void updateNumberOfDead(long dead, long totalPop){

		String diseaseName = disease.getDiseaseName();
		
		if(deadQueue.size() >= 365)
			lastYearInfected -= deadQueue.getLast();
		
		// previousDead is also read by updateNumberOfInfected's everyone-infected check.
		deadQueue.addFirst(dead-previousDead);
		previousDead = dead;
		News news = null;
		
		// Same lowest-first order as the infected milestones: above 100,000,000 dead, DeathMalaria
		// still comes before DeathBlackDeath on the next call.
		if(!displayedNews.contains(DEAD_KEYS[0]) && dead > DEAD_REQUIREMENT[0])
			news = newsMap.get(DEAD_KEYS[0]);
		
		else if(!displayedNews.contains(DEAD_KEYS[1]) && dead > DEAD_REQUIREMENT[1])
			news = newsMap.get(DEAD_KEYS[1]);

		
		if(news != null)
			displayNews(new News(news.getName(), news.getTitle(), String.format(news.getDescription(), diseaseName), news.getImageName()));
		
		
	}
	
	/**
	 * Updates the research penalty
	 * 
	 * @param countryName
	 * @param researchPenalty
	 */
	public void updateResearchPenalty(String countryName, float researchPenalty){

		// A penalty at or below 0.25 counts as anarchy; for example, 0.2 fires the news with the
		// country name formatted into the title. Because the news name is then recorded, only the
		// first such country ever produces it.
		if(!displayedNews.contains(COUNTRY_KEYS[0]) && !countriesInAnarchy.contains(countryName) && researchPenalty <= MAX_RESEARCH_PENALTY) {
			
			countriesInAnarchy.add(countryName);
			News news = newsMap.get(COUNTRY_KEYS[0]);
			displayNews(new News(news.getName(), String.format(news.getTitle(), countryName), news.getDescription(), news.getImageName()));
		}
	}
	
	/**
	 * Checks if the allocated budget percentage reported reaches 10%
	 * 
	 * @param countryName
	 * @param percentage
	 */
	public void updateAllocatedBudgetPercentage(String countryName, float percentage){
		
		String diseaseName = disease.getDiseaseName();
		// Budgets below 10% are ignored entirely, so the country is not recorded as researching.
		if(percentage >= 0.1f){
			
			News news = null;
			String newDescription = "";
			String newTitle = "";
			
			// The list is checked before the current country is added: an empty list means this is
			// the first researching country, and its description takes the disease name then the
			// country.
			if(countriesResearching.size() == 0 && !displayedNews.contains(GENERIC_CURE_KEYS[0])){
				
				news = newsMap.get(GENERIC_CURE_KEYS[0]);
				newTitle = String.format(news.getTitle(), countryName);
				newDescription = String.format(news.getDescription(), diseaseName, countryName);
				
				
			}
			else if(countriesResearching.size() == 2 && !displayedNews.contains(GENERIC_CURE_KEYS[1])){
				news = newsMap.get(GENERIC_CURE_KEYS[1]);
				newTitle = news.getTitle();
				newDescription = String.format(news.getDescription(), countryName, diseaseName);
				
				cureHasGoneInternational = true;
			}
			
			if(!countriesResearching.contains(countryName))
				countriesResearching.add(countryName);
			
			
			if(news != null)
				displayNews(new News(news.getName(), newTitle, newDescription, news.getImageName()));
			
		}
		
	}
	
	/**
	 * Updates the slider percentage on the cure meter
	 * 
	 * @param percentage amount filled
	 */
	public void updateCurePercentage(float percentage){


		String diseaseName = disease.getDiseaseName();
		
		News news = null;
		
		// Checked from the highest band down, so a jump from 0 to 0.8 shows Cure75 first, then
		// Cure50 on the next call, then Cure25.
		if(percentage >= .75f && !displayedNews.contains(CURE_KEYS[2]))
			news = newsMap.get(CURE_KEYS[2]);
		
		else if(percentage >= 0.5f && !displayedNews.contains(CURE_KEYS[1]))
			news = newsMap.get(CURE_KEYS[1]);
		
		else if(percentage >= 0.25f && !displayedNews.contains(CURE_KEYS[0]))
			news = newsMap.get(CURE_KEYS[0]);
	
		
		if(news != null) {
			
			String description = String.format(news.getDescription(), diseaseName);
			displayNews(new News(news.getName(), news.getTitle(), description, news.getImageName()));
					
		}
		
	
	}
	
	/**
	 * Sets the disease concern
	 * 
	 * @param concern disease concern among the population
	 * @param countryName
	 */
	public void updateDiseaseConcern(float concern, String countryName){

		// Concern news only appears before any cure has started and while concern stays below 0.3.
		if(concern >= 0.3f || displayedNews.contains(GENERIC_CURE_KEYS[0]))
			return;
		
		// Concern from 0.075 up to 0.3 gives NotAConcern, and from 0.0375 up to 0.075 gives
		// FirstReport; for example, 0.05 shows FirstReport.
		if(concern >= 0.075f && !displayedNews.contains(COUNTRY_KEYS[2])) {
			News news = newsMap.get(COUNTRY_KEYS[2]);
			displayNews(new News(news.getName(), news.getTitle(), String.format(news.getDescription(), countryName), news.getImageName()));
		}	
		else if(concern >= 0.0375f && !displayedNews.contains(COUNTRY_KEYS[1])) {
			News news = newsMap.get(COUNTRY_KEYS[1]);
			displayNews(new News(news.getName(), news.getTitle(), String.format(news.getDescription(), countryName), news.getImageName()));
		}
	
	}
	
	/**
	 * Displays news
	 * 
	 * @param news
	 */
	public void displayNews(News news){
		// Deduplicates by name, so a second item sharing a name is dropped even if its title or
		// description differ.
		if(!displayedNews.contains(news.getName())) {
			newsQueue.addLast(news);
			displayedNews.add(news.getName());
		}
	}
	
	/**
	 * Closes the border
	 * 
	 * @param country which country
	 */
	public void closeAirport(Country country){
		
		closeBorder(Transmitter.TransmitterType.AIRPORT, country);	
	}
	
	/**
	 * Closes the border
	 * 
	 * @param country which country
	 */
	public void closePort(Country country){
		
		closeBorder(Transmitter.TransmitterType.PORT, country);	
	}
	
	/**
	 * Closes the border
	 * 
	 * @param country which country
	 */
	public void closeLand(Country country){
		
		closeBorder(Transmitter.TransmitterType.LAND, country);	
		
	}	
	
	/**
	 * Closes the border
	 * 
	 * @param type which border
	 * @param country which country
	 */
	public void closeBorder(Transmitter.TransmitterType type, Country country) {

		// displayedNews is checked by border key, so each border type produces news for only one
		// country per game.
		if(countriesWithBorderProtected.contains(country) || displayedNews.contains(getBorderKey(type)))
			return;
		
		News borderNews = newsMap.get(getBorderKey(type));
		
		String styledTitle = String.format(borderNews.getTitle(), country.getName());
		
		if(borderNews.getDescription() != null) {
			
			// Both title and description are formatted with the same country name.
			String styledDescription = String.format(borderNews.getDescription(), country.getName());
			
			News styledNews = new News(borderNews.getName(), styledTitle, styledDescription, borderNews.getImageName());
			
			this.displayNews(styledNews);
		}
		else {
			// With no description, the news keeps the border key as its name and has no image.
			this.displayNews(new News(borderNews.getName(), styledTitle, null, null));
		}
		
	}
	
	/**
	 * Every simulation step there is a chance a random news event
	 * will occur
	 */
	public void stepSimulation(){
		
		// Each call has a 3% chance of producing news. After the cure goes international, only the
		// critical pool is used, even once it is empty.
		if(RandomUtils.getRandom01() <= RANDOM_NEWS_PROBABILITY){
			if(!cureHasGoneInternational && currentRandomNews.size() > 0){
				int r = RandomUtils.randomNaturalUpTo(currentRandomNews.size());
				// Removing the drawn name keeps it from being picked again until reset refills the
				// pool.
				String news = currentRandomNews.remove(r);
				// The name serves as both key and title; the null description makes getType return
				// JUST_TEXT.
				displayNews(new News(news, news, null, null));
			}
			else if(cureHasGoneInternational && currentCriticalRandomNews.size() > 0){
				int r = RandomUtils.randomNaturalUpTo(currentCriticalRandomNews.size());
				String news = currentCriticalRandomNews.remove(r);
				displayNews(new News(news, news, null, null));
			}
			
		}
	
	}
	
	/**
	 * Gets the border key
	 * 
	 * @param type which border
	 * @return border key
	 */
	private String getBorderKey(Transmitter.TransmitterType type){
		
		// PORT and any type not listed map to the first border key.
		String borderKey = BORDER_KEYS[0];
		
		switch(type) {
		case AIRPORT:
			borderKey = BORDER_KEYS[1];
			break;
		case LAND:
			borderKey = BORDER_KEYS[2];
			break;
			
		default:
			break;
		}
		
		return borderKey;
		
	} 

	/**
	 * Trait news is enqueued as the stored template itself, with no text formatting, and only if
	 * the trait name is a news key.
	 */
	public void traitPurchased(String traitName){
		if(newsMap.containsKey(traitName)){
			News news = newsMap.get(traitName);
			displayNews(news);
		}
	}
	
	public void generateInfectivityRandomEvent(){
		
		// The counter only advances when this method is called, so the spacing is measured in its
		// own calls.
		infectivitySimulationStep++;
		if(infectivitySimulationStep > infectivityMinStep)
		{
			
			// Once past the minimum step, each call has a 0.5% chance. A successful draw pushes
			// the next allowed step 60 calls ahead; for example, an event at step 100 means the
			// earliest next event is at step 161.
			if(RandomUtils.getRandom01() < INFECTIVITY_RANDOM_EVENT_PROBABILITY  && currentInfectivity.size()>0){
				infectivityMinStep = infectivitySimulationStep + INFECTIVITY_MIN_STEPS_BETWEEN_EVENTS;
				String infectivityNewsKey = currentInfectivity.get(RandomUtils.randomNaturalUpTo(currentInfectivity.size()));
				// Removing the key keeps each infectivity event to a single occurrence per game.
				currentInfectivity.remove(infectivityNewsKey);
				News news = infectivityMap.get(infectivityNewsKey);
				displayNews(news);
				
				
			}
			
			
		}
	}
	
	/**
	 * Gets the latest news, removes the corresponding news object from the queue
	 * Returns null if no news left in the queue
	 * 
	 * @return news event, returns news or null if null
	 */
	public News getNews(){
		// Returns null rather than throwing when nothing is pending.
		return newsQueue.size() > 0 ? newsQueue.removeFirst() : null;
	}
	
	/**
	 * Gets the tutorial messages object of the particular disease campaign
	 * 
	 * @return tutorialmessages of campaign
	 */
	public TutorialMessages getTutorialMessages() {
		return tutorialMessages;
	}

	/**
	 * Clears all per-game progress and refills the pools from the stored originals; disease, the
	 * template maps and tutorialMessages are kept.
	 */
	public void reset(){
		previousInfected 	= 0;
		lastYearInfected 	= 0;
		previousDead 		= 0;
		lastYearDead 		= 0;
		infectivitySimulationStep = 0;
		infectivityMinStep = INFECTIVITY_MIN_STEPS_BETWEEN_EVENTS;
		newsQueue 			= new LinkedList<News>();
		displayedNews 		= new LinkedList<String>();
		this.currentInfectivity = new ArrayList<String>(Arrays.asList(infectivityMap.keySet().toArray(new String[infectivityMap.size()])));
		countriesResearching = new ArrayList<String>();
		countriesWithBorderProtected = new ArrayList<Country>();
		infectedQueue = new LinkedList<Long>();
		deadQueue = new LinkedList<Long>();
		countriesInAnarchy = new ArrayList<String>();
		
		cureHasGoneInternational = false;
		
		currentCriticalRandomNews = new ArrayList<String>(criticalRandomNews);
		currentRandomNews = new ArrayList<String>(randomNews);
	}
	

	
}
