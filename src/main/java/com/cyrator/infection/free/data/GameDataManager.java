/*
 * Builds the whole game model once and hands out the same objects for the life of the process:
 * countries from CountryLoader, a Disease shared by NewsReports and World, the DNA wallet and the
 * day counter. resetData clears them in place for a new game instead of replacing them, so every
 * holder keeps valid references. The chosen difficulty is kept here too and survives resets.
 */
package com.cyrator.infection.free.data;

import android.content.Context;

import com.cyrator.infection.free.Days;
import com.cyrator.infection.free.TexturesInfoManager;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.country.World;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.event.NewsData;
import com.cyrator.infection.free.event.NewsReports;

import java.util.Map;

/**
 * Singleton holding the state of the game: countries, disease, wallet, days, news and the chosen
 * difficulty. init() must run after TexturesInfoManager and UserDataManager.
 */
public class GameDataManager {

	/**
	 * A positive cure bonus speeds the cure; a higher wallet bonus gives more DNA early on.
	 */
	public enum Difficulty {
		EASY("Easy", -0.25f, 2f),
		NORMAL("Normal", 0f, 1f),
		HARD("Hard", 0.25f, 0.5f),
		/**
		 * Frenzy keeps the hard cure bonus but has the normal wallet bonus.
		 */
		FRENZY("Frenzy", 0.25f, 1f);

		private String name;
		private float cureBonus;
		private float walletBonus;

		private Difficulty(String name, float cureBonus, float walletBonus) {
			this.name = name;
			this.cureBonus = cureBonus;
			this.walletBonus = walletBonus;
		}

		public String getName() {
			return name;
		}

		public float getCureBonus() {
			return cureBonus;
		}

		public float getWalletBonus() {
			return walletBonus;
		}
	}

	private static GameDataManager instance = null;

	private Map<String, Country> countryMap;
	private Disease disease;
	private DnaWallet dnaWallet;
	private Days days;
	private NewsReports newsReports;
	private World world;
	/**
	 * Normal until setDifficulty is called.
	 */
	private Difficulty difficulty = Difficulty.NORMAL;

	private GameDataManager(Context context) {
		// The countries need the texture data, so TexturesInfoManager must be ready first.
		CountryLoader.init(context, TexturesInfoManager.getInstance().getTexturesInfo());
		countryMap = CountryLoader.getInstance().getCountries();
		NewsData.init(context);
		NewsData newsData = NewsData.getInstance();
		// Created before the news reports and the world, which both take it.
		disease = new Disease();
		dnaWallet = new DnaWallet();
		days = new Days();
		newsReports = new NewsReports(context, disease, newsData.getNewsMap(), newsData.getInfectivityEventMap(),
				newsData.getRandomNewsList(), newsData.getCriticalRandomNewsList());
		world = new World(countryMap, disease);
	}

	/**
	 * Later calls keep the first instance, and with it the game in progress.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = new GameDataManager(context);
	}

	public static GameDataManager getInstance() {
		if (instance == null)
			throw new IllegalStateException("Call init() first!");
		return instance;
	}

	/**
	 * Starts a new game in place, since the renderer, news and world hold these objects. The
	 * disease name and the difficulty are kept.
	 */
	public void resetData() {
		disease.reset();
		dnaWallet.reset();
		days.reset();
		newsReports.reset();
		// The trait data is a singleton of its own, so it is reset here along with the objects
		// held above.
		DiseaseTraitData.getInstance().reset();
		for (Country country : countryMap.values())
			country.reset();
	}

	/**
	 * The same map as CountryLoader's.
	 */
	public Map<String, Country> getCountryMap() {
		return countryMap;
	}

	public Disease getDisease() {
		return disease;
	}

	public DnaWallet getDnaWallet() {
		return dnaWallet;
	}

	public Days getDays() {
		return days;
	}

	public NewsReports getNewsReports() {
		return newsReports;
	}

	public World getWorld() {
		return world;
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
	}
}
