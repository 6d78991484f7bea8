/*
 * Describes one purchasable trait built from a JSON object. It carries display data, the names of
 * traits it depends on, and numeric modifiers that Disease sums across owned traits. The
 * constructor reads the known keys, and any missing modifier stays 0. A trait starts VISIBLE only
 * when it has no dependencies and is not a SYMPTONS trait; otherwise it starts INVISIBLE. setState
 * notifies an optional listener on purchase or visibility, and never lets an independent
 * non-symptom trait become INVISIBLE.
 */
package com.cyrator.infection.free.disease;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DiseaseTrait {

    /**
     * Called from setState before the state field changes, so getState inside a callback still
     * returns the previous state.
     */
    public interface DiseaseTraitListener {

        void onPurchase(DiseaseTrait trait);

        void onVisible(DiseaseTrait trait);

    }

    public enum TraitType {
        TRANSMISSION(0),
        SYMPTONS(1),
        RESISTANCES(2),
        INFECTIVITY(3);

        private final int value;

        private TraitType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any id other than 0–3 falls back to TRANSMISSION; for example, 7 gives TRANSMISSION.
         */
        public static TraitType getTraitType(int typeId) {
            TraitType result = TraitType.TRANSMISSION;

            switch (typeId) {
                case 0:
                    result = TraitType.TRANSMISSION;
                    break;
                case 1:
                    result = TraitType.SYMPTONS;
                    break;
                case 2:
                    result = TraitType.RESISTANCES;
                    break;
                case 3:
                    result = TraitType.INFECTIVITY;
                    break;
            }
            return result;
        }

    }

    /**
     * JSON keys of the environmental and travel modifiers; "moist" fills the moisture field, and
     * the lethality, visibility and cure keys read by the constructor are not listed here.
     */
    public static final String[] attributeKeys = {"cold", "heat", "rich",
            "poor", "rural", "urban", "moist", "arid", "land", "ship", "plane"};

    private TraitType type;
    private String name;
    private int visibleImageId;
    private int selectedImageId;
    private int unlockedImageId;
    private int order;
    private int price;
    private String description;
    /**
     * Names of prerequisite traits; an empty list is what makes a non-symptom trait visible from
     * the start.
     */
    private List<String> depends;

    private float cold;
    private float heat;
    private float rich;
    private float poor;
    private float rural;
    private float urban;
    private float moisture;
    private float arid;
    private float land;
    private float ship;
    private float plane;
    private float lethality;
    private float visibility;
    private float cureRequirement;
    private float cureRatePenalty;

    private DiseaseTraitListener listener;

    public static enum TraitState {
        INVISIBLE, // prerequisites not yet satisfied
        VISIBLE, // prerequisites are satisfied, but trait is not yet bought
        UNLOCKED // already bought
    }

    private TraitState state;

    public DiseaseTrait(TraitType type, String name, int visibleImage,
                        int selectedImage, int unlockedImage, int order, JsonObject objectValues) {
        this.depends = new ArrayList<String>();

        this.cold = 0;
        this.heat = 0;
        this.rich = 0;
        this.poor = 0;
        this.rural = 0;
        this.urban = 0;
        this.moisture = 0;
        this.arid = 0;
        this.land = 0;
        this.ship = 0;
        this.plane = 0;
        this.lethality = 0;
        this.visibility = 0;
        this.cureRequirement = 0;
        this.cureRatePenalty = 0;

        // Provisional value, overwritten after the JSON has been read.
        this.state = TraitState.INVISIBLE;

        this.type = type;
        this.name = name;
        this.visibleImageId = visibleImage;
        this.selectedImageId = selectedImage;
        this.unlockedImageId = unlockedImage;
        this.order = order;

        // price and desc are required: Gson's get returns null for a missing key, so the chained
        // call throws NullPointerException.
        this.price = objectValues.get("price").getAsInt();
        this.description = objectValues.get("desc").getAsString();
        // falls back to "unlocks" when "depends" is absent
        JsonArray depends = objectValues.getAsJsonArray("depends") == null ? objectValues
                .getAsJsonArray("unlocks") : objectValues
                .getAsJsonArray("depends");
        // When neither "depends" nor "unlocks" is present, the trait has no dependencies.
        if (depends != null) {
            for (int i = 0; i < depends.size(); i++) {
                this.depends.add(depends.get(i).getAsString());
            }
        }
        // Each optional modifier keeps 0 when its key is absent; lethality, visibility, cure
        // requirement and cure rate penalty use the short keys let, vis, creq and crp.
        if (objectValues.get("cold") != null) {
            this.cold = objectValues.get("cold").getAsFloat();
        }
        if (objectValues.get("heat") != null) {
            this.heat = objectValues.get("heat").getAsFloat();
        }
        if (objectValues.get("rich") != null) {
            this.rich = objectValues.get("rich").getAsFloat();
        }
        if (objectValues.get("poor") != null) {
            this.poor = objectValues.get("poor").getAsFloat();
        }
        if (objectValues.get("rural") != null) {
            this.rural = objectValues.get("rural").getAsFloat();
        }
        if (objectValues.get("urban") != null) {
            this.urban = objectValues.get("urban").getAsFloat();
        }
        if (objectValues.get("moist") != null) {
            this.moisture = objectValues.get("moist").getAsFloat();
        }
        if (objectValues.get("arid") != null) {
            this.arid = objectValues.get("arid").getAsFloat();
        }
        if (objectValues.get("land") != null) {
            this.land = objectValues.get("land").getAsFloat();
        }
        if (objectValues.get("ship") != null) {
            this.ship = objectValues.get("ship").getAsFloat();
        }
        if (objectValues.get("plane") != null) {
            this.plane = objectValues.get("plane").getAsFloat();
        }
        if (objectValues.get("let") != null) {
            this.lethality = objectValues.get("let").getAsFloat();
        }
        if (objectValues.get("vis") != null) {
            this.visibility = objectValues.get("vis").getAsFloat();
        }
        if (objectValues.get("creq") != null) {
            this.cureRequirement = objectValues.get("creq").getAsFloat();
        }
        if (objectValues.get("crp") != null) {
            this.cureRatePenalty = objectValues.get("crp").getAsFloat();
        }

        // A TRANSMISSION trait with no dependencies starts VISIBLE, while a SYMPTONS trait with
        // none starts INVISIBLE.
        this.state = this.depends.size() == 0
                && !TraitType.SYMPTONS.equals(type) ? TraitState.VISIBLE
                : TraitState.INVISIBLE;

    }

    public String getName() {
        return name;
    }

    public int getVisibleImageId() {
        return visibleImageId;
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }

    public int getUnlockedImageId() {
        return unlockedImageId;
    }

    public int getOrder() {
        return order;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDependencies() {
        // Returns the live list, so edits made through it change the dependency rule in setState.
        return depends;
    }

    public float getCold() {
        return cold;
    }

    public float getHeat() {
        return heat;
    }

    public float getRich() {
        return rich;
    }

    public float getPoor() {
        return poor;
    }

    public float getRural() {
        return rural;
    }

    public float getUrban() {
        return urban;
    }

    public float getMoisture() {
        return moisture;
    }

    public float getArid() {
        return arid;
    }

    public float getLand() {
        return land;
    }

    public float getShip() {
        return ship;
    }

    public float getPlane() {
        return plane;
    }

    public float getLethality() {
        return lethality;
    }

    public TraitState getState() {
        return state;
    }

    public float getCureRatePenalty() {
        return cureRatePenalty;
    }

    public float getCureRequirement() {
        return cureRequirement;
    }

    public float getVisibility() {
        return visibility;
    }

    /**
     * Asking to hide a non-symptom trait with no dependencies makes it VISIBLE without notifying
     * the listener. UNLOCKED and VISIBLE notify the listener, if set, before the state is stored,
     * and they notify again on every repeat call. INVISIBLE for any other trait is stored
     * silently.
     */
    public void setState(TraitState state) {
        if (state.equals(TraitState.INVISIBLE)) {
            if(this.depends.size()==0 && !TraitType.SYMPTONS.equals(this.type)) {
                this.state = TraitState.VISIBLE;
                return;
            }
        } else if (state.equals(TraitState.UNLOCKED) && listener != null) {
            listener.onPurchase(this);
        } else if (state.equals(TraitState.VISIBLE) && listener != null) {
            listener.onVisible(this);
        }
        this.state = state;
    }

    public TraitType getType() {
        return type;
    }

    /**
     * Holds a single listener, so a new one replaces the old; null turns notifications off.
     */
    public void setListener(DiseaseTraitListener listener) {
        this.listener = listener;
    }

}
