/*
 * Asks the renderer to refresh the UI whenever accumulated time crosses an interval boundary.
 */
package com.cyrator.infection.free.simulation;

import com.cyrator.infection.free.GameRenderer;

public class UISimulator implements Simulator{

  private long timeBetweenSimulation;
  
  private GameRenderer renderer;
  
  private long timeElapsed;

  public UISimulator(GameRenderer renderer, long timeBetweenSimulation) {
    super();
    this.timeBetweenSimulation = timeBetweenSimulation;
    this.renderer = renderer;
    this.timeElapsed = 0;
  }
  
  
  @Override
  public boolean simulateStep(long dt) {
    boolean updated = false;
    long lastNumberOfCycles = timeElapsed / timeBetweenSimulation;
    
    timeElapsed += dt;
    
    long currentNumberOfCycles = timeElapsed / timeBetweenSimulation;
    
    // Only one refresh happens per call, even when a long dt crosses several boundaries.
    if (currentNumberOfCycles > lastNumberOfCycles) {
      renderer.updateUI();
      updated = true;
    }
    
    return updated;
  }
}
