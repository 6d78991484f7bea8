/*
 * Spreads the disease between countries by land, air and sea on a game-time clock. The three
 * transmitters are built over the shared country map and news reports from GameDataManager. Each
 * interval boundary crossed runs air, then ship transmission. Land transmission counts boundaries
 * on a timeline scaled by the difficulty factor, so it runs twice as often on FRENZY.
 */
package com.cyrator.infection.free.simulation;

import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.event.NewsReports;
import com.cyrator.infection.free.transmitter.AirplaneCreator;
import com.cyrator.infection.free.transmitter.LandTransmitter;
import com.cyrator.infection.free.transmitter.ShipTransmitter;

import java.util.Map;

public class TransmitterSimulator implements Simulator {
  
  private Disease disease;
  
  private LandTransmitter landTransmitter;
  
  private AirplaneCreator airTransmitter;
  
  private ShipTransmitter shipTransmitter;
  
  private long timeBetweenSimulation;
  
  private long timeElapsed;
  
  private int frenzyBonus = 1;
  
  public TransmitterSimulator(GameRenderer renderer, long timeBetweenSimulation) {
    super();
    
    this.disease = GameDataManager.getInstance().getDisease();
    Map<String, Country> countries =  GameDataManager.getInstance().getCountryMap();
    NewsReports newsReport = GameDataManager.getInstance().getNewsReports();
    this.landTransmitter = new LandTransmitter(countries, newsReport);
    this.airTransmitter = new AirplaneCreator(renderer, countries, newsReport);
    this.shipTransmitter = new ShipTransmitter(renderer, countries, newsReport);
    this.timeBetweenSimulation = timeBetweenSimulation;
    // The factor is 2 on FRENZY and 1 on every other difficulty.
    frenzyBonus = GameDataManager.getInstance().getDifficulty() == GameDataManager.Difficulty.FRENZY ? 2 : 1;
    this.timeElapsed = 0;
  }
  
  @Override
  public boolean simulateStep(long dt) {
    boolean hasStepped = false;

    // With an interval of 1000, going from elapsed 900 to 1300 crosses one boundary, so air and
    // ship run once.
    long lastNumberOfCycles = timeElapsed / timeBetweenSimulation;
    timeElapsed += dt;
    long currentNumberOfCycles = timeElapsed / timeBetweenSimulation;
    
    long i;
    for (i=lastNumberOfCycles; i<currentNumberOfCycles; i++) {
      performAirTransmission();
      performShipTransmission();
      hasStepped = true;
    }
    
    // timeElapsed - dt is the elapsed time before this call. Scaled by 2, the example gives
    // 1800/1000 = 1 and 2600/1000 = 2, so land runs once. The return value reflects only air and
    // ship steps.
    lastNumberOfCycles = ((timeElapsed - dt) * frenzyBonus) / timeBetweenSimulation;
    currentNumberOfCycles = (timeElapsed * frenzyBonus) / timeBetweenSimulation;
    
    for (i=lastNumberOfCycles; i<currentNumberOfCycles; i++) {      
      performLandTransmission();
    } 
    
    return hasStepped;
  }
  
  public void performLandTransmission() {
	  // Borders are closed before infecting, so this step's spread already sees the new closures.
	  landTransmitter.closeBordersWithDisease(disease);
	  landTransmitter.infectWithDisease(disease);
  }
  
  public void performAirTransmission() {
	  airTransmitter.closeBordersWithDisease(disease);
	  airTransmitter.addAirplanesWithDisease(disease);
  }
  
  public void performShipTransmission() {
	  shipTransmitter.closeBordersWithDisease(disease);
	  shipTransmitter.addShipsWithDisease(disease);
  }
}
