/*
 * Drives the disease, news and DNA-wallet simulation at a fixed game-time rate. It takes its
 * shared country map, news reports, disease, world, day counter and wallet from the
 * GameDataManager singleton. Each whole interval of accumulated time runs three things in order: a
 * country pass, a world-totals pass that feeds the wallet and news, then a chance of a random
 * bubble. Newly infected countries get a DNA bubble and a sound during the country pass.
 */
package com.cyrator.infection.free.simulation;

import com.cyrator.infection.free.Days;
import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.bubble.Bubble;
import com.cyrator.infection.free.bubble.RandomBubbleCreator;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.World;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.event.NewsReports;
import com.cyrator.infection.free.sounds.SoundManager;

import java.util.Map;

public class GeneralSimulator implements Simulator {
  
  private GameRenderer renderer;
  
  /**
   * The same map is given to RandomBubbleCreator, so both see the same Country objects.
   */
  private Map<String, Country> countries;
  
  private NewsReports newsReport;
  
  private Disease disease;
  
  private World world;

  private Days days;
  
  private DnaWallet dnaWallet;
  
  private long timeBetweenSimulation;

  private RandomBubbleCreator randomBubble;
  
  private long timeElapsed;

  public GeneralSimulator(GameRenderer renderer, long timeBetweenSimulation) {
    super();
    this.renderer = renderer;
    this.countries = GameDataManager.getInstance().getCountryMap();
    this.newsReport = GameDataManager.getInstance().getNewsReports();
    this.disease = GameDataManager.getInstance().getDisease();
    this.world = GameDataManager.getInstance().getWorld();
    this.days = GameDataManager.getInstance().getDays();
    this.dnaWallet = GameDataManager.getInstance().getDnaWallet();
    this.timeBetweenSimulation = timeBetweenSimulation;
    this.randomBubble = new RandomBubbleCreator(countries);
    this.timeElapsed = 0;
  }
  
  @Override
  public boolean simulateStep(long dt) {
    boolean hasStepped = false;
    
    // Steps equal the interval boundaries crossed by this call. With an interval of 1000, elapsed
    // 900 and dt 1300, the count goes from 0 to 2, so two full steps run. The interval must be
    // nonzero because it divides.
    long lastNumberOfCycles = timeElapsed / timeBetweenSimulation;
    timeElapsed += dt;
    long currentNumberOfCycles = timeElapsed / timeBetweenSimulation;
    
    for (long i=lastNumberOfCycles; i<currentNumberOfCycles; i++) {
      
      updateCountry(); 
      updateNewsAndWallet();
      generateRandomBubbles();
      hasStepped = true;
    }
    
    return hasStepped;
  }
  
  private void updateCountry() {
    // Infectivity range is gathered over all countries before any of them steps. That way every
    // country in the second loop gets the same bounds, even though stepping changes country state.
    float maxInf = Float.MIN_VALUE; 
    float minInf = Float.MAX_VALUE;
    
    for (Country country : countries.values()) {
      float inf = country.infectivityWithDisease(disease);
      if (inf > maxInf)
        maxInf = inf;
      if (inf < minInf)
        minInf = inf;
    }
    
    for (Country country : countries.values()) {
      country.setCurrentMaxInfectivity(maxInf);
      country.setCurrentMinInfectivity(minInf);
      country.stepSimulationWithDisease(disease);
      newsReport.updateDiseaseConcern(country.concernWithDisease(disease), country.getName());
      newsReport.updateAllocatedBudgetPercentage(country.getName(), country.allocatedBudgetWithDisease(disease));
      newsReport.updateResearchPenalty(country.getName(), country.researchPenalty());

      // Clearing the flag right away means each new infection produces exactly one bubble.
      if (country.isNewInfect()) {
        country.clearNewInfect();
        showNewInfectedCountryDNABubbleOn(country);
      }      
    }
  }
  
  /**
   * World totals are read after updateCountry has stepped every country, so the wallet and news
   * see this step's figures.
   */
  public void updateNewsAndWallet() {
    long population = world.getPopulation();
    long infected = world.getInfected();
    long dead = world.getDead();
    float curePercentage = world.totalCureResearched();
    int days = this.days.getElapsedDays();
    dnaWallet.stepSimulationWithInfected(infected, dead, days);
    newsReport.getTutorialMessages().simulationStepWithInfected(infected);
    newsReport.updateNumberOfDead(dead, population);
    newsReport.updateNumberOfInfected(infected, population);
    newsReport.updateCurePercentage(curePercentage);
    newsReport.stepSimulation();
    newsReport.generateInfectivityRandomEvent();
  }
  
  public void generateRandomBubbles() {
    // A null result means no bubble this step. Random bubbles reuse the new-infected lifetime
    // constant.
    Country country = randomBubble.createRandomBubble();
    if (country != null)
      renderer.addBubble(Bubble.BubbleType.RANDOM, country, Bubble.RANDOM_BUBBLE_DNA_POINTS, Bubble.NEW_INFECTED_BUBBLE_LIFE_DURATION);
    
  }
  
  /**
   * Shows the tutorial hint for the bubble, adds the bubble, then plays the infection sound. The
   * sound is silent unless game sounds are loaded.
   */
  public void showNewInfectedCountryDNABubbleOn(Country country) {
    newsReport.getTutorialMessages().showDNABubbleOn();
    renderer.addBubble(Bubble.BubbleType.NEW_INFECTED_COUNTRY, country, Bubble.NEW_INFECTED_COUNTRY_DNA_POINTS, Bubble.NEW_INFECTED_BUBBLE_LIFE_DURATION);
    SoundManager.getInstance().playCountryInfectedSound();
  }
}
