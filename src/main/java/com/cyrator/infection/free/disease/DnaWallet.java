/*
 * Earns and spends DNA points. Each simulation step rolls once for a single new point, with a
 * chance built from a base value, an early bonus and jumps in the infected or dead counts since
 * the previous step. removePoints spends only when enough points are held and adds the amount to
 * the spent total.
 */
package com.cyrator.infection.free.disease;

import com.cyrator.infection.free.utils.RandomUtils;

public class DnaWallet {
    private static final float BASIC_NEW_DNA_POINTS_PROB = 0.1f;

    private float newPointsProbability;
    private float difficultyBonus;

    private double lastInfected;
    private double lastDead;

    private int points;
    private int spentPoints;

    public DnaWallet() {
        points = 0;
        spentPoints = 0;
    }

    public boolean removePoints(int amount) {
        if (points >= amount) {
            // Spending sets difficultyBonus to 1, so the early bonus then applies at full weight;
            // newPointsProbability is recomputed on every step anyway.
            newPointsProbability = BASIC_NEW_DNA_POINTS_PROB;
            points -= amount;
            spentPoints += amount;
            difficultyBonus = 1.0f;
            return true;
        } else {
            return false;
        }
    }

    public void stepSimulationWithInfected(long infected, long dead, int lifeTime) {
        float currentDifficultyBonus;
        // Before lifeTime 120 the chance gains 0.18 times difficultyBonus, which is 0 until it is
        // set or points are spent.
        if (lifeTime < 120) {
            currentDifficultyBonus = 0.18f * difficultyBonus;
        } else {
            currentDifficultyBonus = 0.0f;
        }
        // Each jump adds a whole 1: early on with bonus 1 and a large infected jump, the chance is
        // 0.18 + 0.1 + 1 = 1.28.
        float infectedBonus = ((infected - lastInfected) > 9.5E07 ? 1 : 0);
        float deadBonus = ((dead - lastDead) > 3.5E07 ? 1 : 0);
        newPointsProbability = currentDifficultyBonus + BASIC_NEW_DNA_POINTS_PROB + infectedBonus + deadBonus;
        lastInfected = infected;
        lastDead = dead;
        // At most one point is added per step.
        if (RandomUtils.getRandom01() < newPointsProbability) {
            addPoints(1);
        }

    }

    public void addPoints(int amount) {
        points += amount;
    }

    public int getPoints() {
        return points;
    }

    public int getSpentPoints() {
        return spentPoints;
    }

    public void reset() {
        points = 0;
        spentPoints = 0;
    }

    public void setDifficultyBonus(float bonus) {
        difficultyBonus = bonus;
    }

    public float getDifficultyBonus() {
        return difficultyBonus;
    }
}
