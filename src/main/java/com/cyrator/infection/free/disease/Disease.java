/*
 * Models a disease as the traits bought for it plus infectivity events, and derives every game
 * value from them by summing one numeric attribute across those lists each time it is asked, with
 * nothing cached. Infectivity for a country multiplies BASIC_INFECTIVITY by four clamped factors
 * (wealth, moisture, temperature, rural or urban), and each factor reads the summed adaptation
 * that matches the country's condition. Ship and plane bonuses also add the event sums, while the
 * other values come from traits alone. independentInfectivityPercentage scores the traits against
 * fixed extreme conditions. The delta method briefly adds a candidate trait under the traits lock
 * to measure its effect.
 */
package com.cyrator.infection.free.disease;

import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.event.InfectivityEvent;

import java.util.LinkedList;
import java.util.List;

public class Disease {


    private static final String DEFAULT_NAME = "DISEASE";
    /**
     * Base added to the traits' cureRequirement sum: traits adding 20,000 give 120,000.
     */
    private static final float INITIAL_CURE_REQUIREMENT = 100_000f;
    private static final float BASIC_INFECTIVITY = 0.75f;

    /**
     * Chooses which DiseaseTrait getter sumFloatValues reads; price has no case there, so summing
     * it always yields 0.
     */
    private enum DiseaseTraitValuesToBeSummed {

        price,
        cold,
        heat,
        rich,
        poor,
        rural,
        urban,
        moisture,
        arid,
        land,
        ship,
        plane,
        lethality,
        cureRatePenalty,
        cureRequirement,
        visibility
    }

    private String name;
    private List<DiseaseTrait> traits;
    private List<InfectivityEvent> infectivityEvents;
    /**
     * Extra penalty set from outside, added on top of the traits' sum in cureRatePenalty() and
     * left untouched by reset().
     */
    private float cureRatePenalty;

    public Disease() {
        this.name = DEFAULT_NAME;
        this.traits = new LinkedList<>();
        this.infectivityEvents = new LinkedList<>();
        cureRatePenalty = 0;
    }

    /**
     * Sums one attribute over all infectivity events, holding the event list's lock while
     * iterating; an attribute without a case adds nothing, and an empty list gives 0.
     */
    private float sumFloatValues(InfectivityEvent.InfectivityAttributes what) {
        float result = 0f;
        synchronized (infectivityEvents) {
            for (int i = 0; i < infectivityEvents.size(); i++) {
                InfectivityEvent inf = infectivityEvents.get(i);
                switch (what) {
                    case wealth:
                        result += inf.getWealth();
                        break;
                    case moist:
                        result += inf.getMoist();
                        break;
                    case ship:
                        result += inf.getShip();
                        break;
                    case plane:
                        result += inf.getPlane();
                        break;
                }
            }
            return result;
        }
    }

    /**
     * Same summing over traits under the traits lock, starting each trait at 0 so an unmatched
     * constant contributes nothing.
     */
    private float sumFloatValues(DiseaseTraitValuesToBeSummed what) {
        float result = 0f;
        synchronized (traits) {
            for (int i = 0; i < traits.size(); i++) {
                DiseaseTrait trait = traits.get(i);
                float next = 0;
                switch (what) {
                    case cold:
                        next = trait.getCold();
                        break;
                    case heat:
                        next = trait.getHeat();
                        break;
                    case rich:
                        next = trait.getRich();
                        break;
                    case poor:
                        next = trait.getPoor();
                        break;
                    case rural:
                        next = trait.getRural();
                        break;
                    case urban:
                        next = trait.getUrban();
                        break;
                    case moisture:
                        next = trait.getMoisture();
                        break;
                    case arid:
                        next = trait.getArid();
                        break;
                    case land:
                        next = trait.getLand();
                        break;
                    case ship:
                        next = trait.getShip();
                        break;
                    case plane:
                        next = trait.getPlane();
                        break;
                    case lethality:
                        next = trait.getLethality();
                        break;
                    case cureRatePenalty:
                        next = trait.getCureRatePenalty();
                        break;
                    case cureRequirement:
                        next = trait.getCureRequirement();
                        break;
                    case visibility:
                        next = trait.getVisibility();
                        break;

                }
                result += next;
            }
            return result;
        }
    }

    /**
     * Duplicates are ignored, and only a newly added trait is reported to analytics as a purchase.
     */
    public void addTrait(DiseaseTrait trait) {
        if (!traits.contains(trait)) {
            synchronized (traits) {
                traits.add(trait);
                AnalyticsManager.getInstance().traitPurchased();
            }
        }
    }

    /**
     * Adds an InfectivityEvent whose ship and plane bonuses are summed in addition to the traits' bonuses.
     */
    public void addInfectivityEvent(InfectivityEvent infectivity) {
        // Duplicates are ignored; unlike addTrait, nothing is reported to analytics.
        if (!infectivityEvents.contains(infectivity)) {
            synchronized (infectivityEvents) {
                infectivityEvents.add(infectivity);
            }
        }
    }

    public boolean hasTrait(DiseaseTrait trait) {
        return traits.contains(trait);
    }

    /**
     * Calculates the infectivity for the given country conditions
     *
     * @param temperature temperature
     * @param wealth      wealth
     * @param moisture    moisture
     * @param isRural     whether the country is rural
     * @return the infectivity for the given conditions
     */
    public float infectivityWithTemperature(float temperature, float wealth, float moisture, boolean isRural) {
        // With no traits and wealth, moisture and temperature all 0, the wealth, moisture and
        // temperature factors are each 1 and the rural factor is 0.5, giving 0.75 × 0.5 = 0.375.
        return BASIC_INFECTIVITY * infectivityWithWealth(wealth) * infectivityWithMoisture(moisture) * infectivityWithTemperature(temperature) * infectivityWithRural(isRural);
    }

    /**
     * Calculates the infectivity factor for the given wealth
     *
     * @param wealth wealth; positive means rich, otherwise poor
     * @return the infectivity factor for the given wealth
     */
    private float infectivityWithWealth(float wealth) {
        // Zero wealth takes the poor branch with poorness 0, which yields a factor of exactly 1.
        if (wealth > 0)
            return infectivityWithRich(wealth);
        else
            return infectivityWithPoor(-wealth);
    }

    private float infectivityWithRich(float richness) {
        float resistance = sumFloatValues(DiseaseTraitValuesToBeSummed.rich);
        // Clamped to [0, 1], so wealth can only lower infectivity; resistance 0.4 at richness 1
        // gives 0.4, and resistance of 1 or more cancels the penalty.
        return Math.max(Math.min(resistance * richness + 1f - richness, 1f), 0f);
    }

    private float infectivityWithPoor(float poorness) {
        float vulnerability = sumFloatValues(DiseaseTraitValuesToBeSummed.poor);
        // Poverty can raise the factor up to 2 with no lower bound: vulnerability 0.5 at poorness
        // 1 gives 1.5.
        return Math.min(vulnerability * poorness + 1f, 2f);
    }

    private float infectivityWithMoisture(float moisture) {
        if (moisture >= 0)
            return infectivityWithWater(moisture);
        else
            return infectivityWithArid(-moisture);
    }

    private float infectivityWithWater(float moisture) {
        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.moisture);
        // Capped at 1 but, unlike the arid branch, not floored at 0.
        return Math.min(adaption * moisture + 1f - moisture, 1f);
    }

    private float infectivityWithArid(float arid) {
        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.arid);
        return Math.max(Math.min(adaption * arid + 1f - arid, 1f), 0f);
    }

    private float infectivityWithTemperature(float temperature) {
        if (temperature > 0)
            return infectivityWithHeat(temperature);
        else
            return infectivityWithCold(-temperature);
    }

    private float infectivityWithHeat(float heat) {

        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.heat);
        // Same shape as the cold branch: adaptation 0.25 at heat 1 gives 0.25, capped at 1 with no
        // floor.
        return Math.min(adaption * heat + 1f - heat, 1f);
    }

    private float infectivityWithCold(float cold) {

        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.cold);
        return Math.min(adaption * cold + 1f - cold, 1f);
    }

    /**
     * Both branches start from 0.5 and add the matching adaptation, capped at 1: adaptation 0.3
     * gives 0.8.
     */
    private float infectivityWithRural(boolean rural) {
        if (rural) {
            float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.rural);
            return Math.min(adaption + 0.5f, 1f);
        } else {
            float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.urban);
            return Math.min(adaption + 0.5f, 1f);
        }
    }

    /**
     * Returns the summed lethality of all traits
     *
     * @return the summed lethality of all traits
     */
    public float lethality() {
        return sumFloatValues(DiseaseTraitValuesToBeSummed.lethality);
    }

    /**
     * Sum of the traits' visibility values, 0 with no traits.
     */
    public float visibility() {
        return sumFloatValues(DiseaseTraitValuesToBeSummed.visibility);
    }

    public float cureRequirement() {
        float creq = sumFloatValues(DiseaseTraitValuesToBeSummed.cureRequirement);
        return Disease.INITIAL_CURE_REQUIREMENT + creq;
    }

    /**
     * Trait penalties plus the externally set penalty field.
     */
    public float cureRatePenalty() {
        float ratePenalty = sumFloatValues(DiseaseTraitValuesToBeSummed.cureRatePenalty);
        return ratePenalty + this.cureRatePenalty;
    }

    public void setCureRatePenalty(float cureRatePenalty) {
        this.cureRatePenalty = cureRatePenalty;
    }

    /**
     * Trait land values only; infectivity events do not contribute here, unlike ship and plane.
     */
    public float landBonus() {
        return sumFloatValues(DiseaseTraitValuesToBeSummed.land);
    }

    /**
     * Calculates the ship bonus of traits and infectivity events
     *
     * @return the summed ship bonus
     */
    public float shipBonus() {
        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.ship);
        // Event ship bonuses add on top of the traits' ship bonuses.
        float sideEvent = sumFloatValues(InfectivityEvent.InfectivityAttributes.ship);
        return (adaption + sideEvent);
    }

    /**
     * Calculates the plane bonus of traits and infectivity events
     *
     * @return the summed plane bonus
     */
    public float planeBonus() {
        float adaption = sumFloatValues(DiseaseTraitValuesToBeSummed.plane);
        float sideEvent = sumFloatValues(InfectivityEvent.InfectivityAttributes.plane);
        return (adaption + sideEvent);
    }

    /**
     * How much would the independent infectivity change if the trait were added?
     *
     * @return the change, or 0 if the trait is already present
     */
    public float getIndependentInfectivityPercentageDelta(DiseaseTrait trait) {
        // Measures the change by briefly adding the trait under the traits lock and then
        // removing it again.
        synchronized (traits) {
            // An owned trait would not change the set, so its delta is 0 and the list is left as
            // it is.
            if (traits.contains(trait))
                return 0;

            // The nested sumFloatValues calls lock the same traits object again, which Java
            // monitors allow. The trait was absent, so remove takes out exactly the copy just
            // added and restores the list. No analytics event fires, because addTrait is bypassed.
            float before = independentInfectivityPercentage();
            traits.add(trait);
            float after = independentInfectivityPercentage();
            traits.remove(trait);
            return after - before;
        }
    }

    /**
     * Scores the traits at the extremes wealth ±1, moisture +1 (arid is never sampled),
     * temperature ±1 and both rural and urban; at every cap the sum is 2 + 1 + 2 + 2 = 7, so
     * dividing by 7 gives 1. With no traits: wealth 0 + 1 − 1 = 0, moisture 0, temperature 0,
     * rural 0.5 + 0.5 = 1, giving 1/7 ≈ 0.143.
     */
    public float independentInfectivityPercentage() {
        float infWealth = infectivityWithWealth(1);
        infWealth += infectivityWithWealth(-1);
        // Removes the poor side's baseline of 1, so with no traits the wealth term is 0.
        infWealth -= 1;
        float infMoisture = infectivityWithMoisture(1);
        float infTemperature = infectivityWithTemperature(1);
        infTemperature += infectivityWithTemperature(-1);
        float infRural = infectivityWithRural(true);
        infRural += infectivityWithRural(false);

        return (infWealth + infMoisture + infTemperature + infRural) / 7f;
    }

    public void reset() {
        // Traits and events are replaced. The set cure rate penalty and the name are kept.
        traits = new LinkedList<>();
        infectivityEvents = new LinkedList<>();
    }

    public String getDiseaseName() {
        return name;
    }

    public void setDiseaseName(String name) {
        this.name = name;
    }
}
