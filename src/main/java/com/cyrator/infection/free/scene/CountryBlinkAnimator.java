/*
 * Tints a sprite node for one country and makes it pulse. The red and green-blue channels darken
 * with the country's dead and infected shares. Brightness swings linearly between the gradient
 * floor and full, reversing direction once each switch interval passes. The timers only grow
 * inside animateNode.
 */
package com.cyrator.infection.free.scene;

import com.cyrator.infection.free.country.Country;
import com.eldatec.framework.graphics.Color;
import com.eldatec.framework.scene.SceneNode;
import com.eldatec.framework.scene.SceneNodeAnimator;
import com.eldatec.framework.scene.SpriteSceneNode;

public class CountryBlinkAnimator implements SceneNodeAnimator {

  private long timeBetweenSwitch;
  
  long amountOfTime = 0;
  
  private long lastSwitch = 0;
  
  private boolean gradientApplied;
  
  private boolean hasFinished;
  
  private Country country;
  
  private float gradient;
  
  Color color;
  
  public CountryBlinkAnimator(Country country, float gradient, long timeBetweenSwitches) {
    super();
    this.country = country;
    this.lastSwitch = 0;
    this.timeBetweenSwitch = timeBetweenSwitches;
    this.gradientApplied = false;
    this.hasFinished = false;
    this.gradient = gradient;
    this.color = new Color();
  }
  
  @Override
  public void animateNode(SceneNode node, long dtMillis) {
    amountOfTime += dtMillis;
    
    // The check is for this exact class, so subclasses of SpriteSceneNode are left untouched,
    // though time still accumulates first.
    if (!node.getClass().equals(SpriteSceneNode.class)) return;
    
    // Once more than one interval has passed since the last switch, the switch point moves to now
    // and the fade direction reverses.
    if (amountOfTime > lastSwitch + timeBetweenSwitch)
    {
      lastSwitch = amountOfTime;
      gradientApplied = !gradientApplied;
    }

    float dp = (float)country.getDead() / country.getPopulation();
    float ip = (float)country.getInfected() / country.getPopulation();
    // Example: 10% infected and 5% dead give ip 0.3, so g = 1 - min(0.35, 0.5) = 0.65 and r = 1 -
    // 0.05 = 0.95. Both channels are floored at 0.5.
    if (ip > 0) ip += 0.2f; //Make sure to show some dark or if ip > 0 have some color change
    else ip = 0.f;
    
    float g = 1f - Math.min(ip + dp, 0.5f);
    float r = 1f - Math.min(dp, 0.5f);
    
    float ng;
    // With gradient 0.5, an interval of 1000 and 250 ms since the switch, a fade-down gives ng = 1
    // - 0.5*0.25 = 0.875 and a fade-up gives 0.625.
    if (gradientApplied) 
      ng = 1 - (1-gradient) * (amountOfTime - lastSwitch) / (timeBetweenSwitch);
    else 
      ng = gradient + (1-gradient) * (amountOfTime - lastSwitch) / (timeBetweenSwitch);

    color.set(r * ng, g * ng, g * ng);
    ((SpriteSceneNode)node).setColor(color);
  }

  @Override
  public boolean hasFinished() {
    return hasFinished;
  }
  
  /**
   * From here on hasFinished reports true.
   */
  public void setHasFinished() {
    hasFinished = true;
  }
}
