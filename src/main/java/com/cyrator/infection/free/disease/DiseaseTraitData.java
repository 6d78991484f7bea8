/*
 * Builds one shared catalogue of disease traits from the disease_traits raw JSON resource, which
 * game code can then query and update. The private constructor, reached only through init(),
 * parses the JSON once and creates a DiseaseTrait for each named entry in three groups:
 * resistances, symptoms and transmissions. Each group is stored twice, in a map keyed by trait
 * name and in a 50-slot array indexed by the trait's getOrder(). Everything lives in static
 * fields, so getInstance(), reset() and the static getNewVisibleTraits() all work on the same
 * trait objects. init() must run before any of them, and trait states then move between INVISIBLE
 * and VISIBLE as traits are unlocked.
 */
package com.cyrator.infection.free.disease;

import android.content.Context;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.disease.DiseaseTrait.TraitState;
import com.cyrator.infection.free.disease.DiseaseTrait.TraitType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holder whose instance carries no fields of its own. Every getter returns static state,
 * so any instance sees the same maps and arrays.
 */
public class DiseaseTraitData {

	private static Context context;

	/**
	 * Resistances keyed by trait name. resistanceArray holds the same DiseaseTrait objects, so a
	 * state change made through either view shows in both.
	 */
	private static Map <String, DiseaseTrait> resistances = new HashMap<String, DiseaseTrait>();
	/**
	 * Sparse lookup by getOrder(): slot i holds the resistance whose order is i. Slots that no
	 * trait claims stay null, so callers walking the array must skip nulls. The capacity of 50
	 * limits orders to 0..49.
	 */
	private static DiseaseTrait[] resistanceArray = new DiseaseTrait[50];

	/**
	 * Transmissions keyed by trait name; they share their objects with transmissionArray.
	 */
	private static Map <String, DiseaseTrait> transmissions = new HashMap<String, DiseaseTrait>();
	/**
	 * Sparse, order-indexed view of the transmissions, with the same null-slot and 0..49 rules as
	 * resistanceArray.
	 */
	private static DiseaseTrait[] transmissionArray = new DiseaseTrait[50];

	/**
	 * Symptoms keyed by trait name; they share their objects with symptonArray.
	 */
	private static Map <String, DiseaseTrait> symptons = new HashMap<String, DiseaseTrait>();
	/**
	 * Sparse, order-indexed view of the symptoms, with the same null-slot and 0..49 rules as
	 * resistanceArray.
	 */
	private static DiseaseTrait[] symptonArray = new DiseaseTrait[50];

	/**
	 * The single instance returned by getInstance(); it stays null until init() runs.
	 */
	private static DiseaseTraitData traitData;

	/**
	 * Loads the groups in the order resistances, symptoms, transmissions inside one try. Any
	 * exception, such as a missing resource, malformed JSON or an order outside 0..49, stops
	 * loading at that point. Later groups then stay empty or partial, but the instance is still
	 * created.
	 */
	private DiseaseTraitData(Context context) {
		DiseaseTraitData.context = context;

		try {
			InputStream stream = context.getResources().openRawResource(R.raw.disease_traits);
			// The buffer is sized by available() and filled with one read, then decoded with the
			// platform default charset into the JSON text.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			String content = new String(buffer);

			// The root must be a JSON object whose member names are the trait names below. A root
			// array or primitive makes this cast throw ClassCastException, which the catch below
			// absorbs.
			JsonObject jsonObj = (JsonObject) new JsonParser().parse(content);
			
			JsonObject traitJsonObj;

			// Every trait follows one pattern: its JSON sub-object is fetched under the exact
			// string that is also the map key and the constructor name. That sub-object is passed
			// to DiseaseTrait together with the group, three drawable ids and an integer.
			// getNewVisibleTraits looks up dependency names by these keys, so renaming a trait
			// means changing the JSON key, the map key and every dependency list that names it.
			traitJsonObj = jsonObj.getAsJsonObject("Heat Resistance");
			resistances.put("Heat Resistance", new DiseaseTrait(TraitType.RESISTANCES, "Heat Resistance", 
					R.drawable.resistances_heat_resistance_a, R.drawable.resistances_heat_resistance_b,
					R.drawable.resistances_heat_resistance_c, 35, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Cold Resistance");
			resistances.put("Cold Resistance", new DiseaseTrait(TraitType.RESISTANCES, "Cold Resistance", 
					R.drawable.resistances_cold_resistance_a, R.drawable.resistances_cold_resistance_b,
					R.drawable.resistances_cold_resistance_c, 36, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Antifreeze Proteins");
			resistances.put("Antifreeze Proteins", new DiseaseTrait(TraitType.RESISTANCES, "Antifreeze Proteins", 
					R.drawable.resistances_antifreeze_proteins_a, R.drawable.resistances_antifreeze_proteins_b,
					R.drawable.resistances_antifreeze_proteins_c, 26, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Natural Complexity");
			resistances.put("Natural Complexity", new DiseaseTrait(TraitType.RESISTANCES, "Natural Complexity", 
					R.drawable.resistances_natural_complexity_a, R.drawable.resistances_natural_complexity_b,
					R.drawable.resistances_natural_complexity_c, 28, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Low Water Content");
			resistances.put("Low Water Content", new DiseaseTrait(TraitType.RESISTANCES, "Low Water Content", 
					R.drawable.resistances_low_water_content_a, R.drawable.resistances_low_water_content_b,
					R.drawable.resistances_low_water_content_c, 25, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Temperature Immunity");
			resistances.put("Temperature Immunity", new DiseaseTrait(TraitType.RESISTANCES, "Temperature Immunity", 
					R.drawable.resistances_temperature_immunity_a, R.drawable.resistances_temperature_immunity_b,
					R.drawable.resistances_temperature_immunity_c, 21, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Natural Complexity 2");
			resistances.put("Natural Complexity 2", new DiseaseTrait(TraitType.RESISTANCES, "Natural Complexity 2", 
					R.drawable.resistances_natural_complexity_2_a, R.drawable.resistances_natural_complexity_2_b,
					R.drawable.resistances_natural_complexity_2_c, 33, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Drug Resistance");
			resistances.put("Drug Resistance", new DiseaseTrait(TraitType.RESISTANCES, "Drug Resistance", 
					R.drawable.resistances_drug_resistance_a, R.drawable.resistances_drug_resistance_b,
					R.drawable.resistances_drug_resistance_c, 18, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Drug Resistance 2");
			resistances.put("Drug Resistance 2", new DiseaseTrait(TraitType.RESISTANCES, "Drug Resistance 2", 
					R.drawable.resistances_drug_resistance_2_a, R.drawable.resistances_drug_resistance_2_b,
					R.drawable.resistances_drug_resistance_2_c, 23, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Gene Obfuscation");
			resistances.put("Gene Obfuscation", new DiseaseTrait(TraitType.RESISTANCES, "Gene Obfuscation", 
					R.drawable.resistances_gene_obfuscation_a, R.drawable.resistances_gene_obfuscation_b,
					R.drawable.resistances_gene_obfuscation_c, 8, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Gene Obfuscation 2");
			resistances.put("Gene Obfuscation 2", new DiseaseTrait(TraitType.RESISTANCES, "Gene Obfuscation 2", 
					R.drawable.resistances_gene_obfuscation_2_a, R.drawable.resistances_gene_obfuscation_2_b,
					R.drawable.resistances_gene_obfuscation_2_c, 13, traitJsonObj));
			// Runs after every resistance has been put, copying each one into the array at its
			// order index. HashMap iteration order does not matter, because each trait goes to its
			// own slot. If two traits shared an order, whichever the map yields last would keep
			// the slot.
			String[] keyArray = resistances.keySet().toArray(new String[resistances.keySet().size()]);
			for(int i = 0; i < resistances.size(); i++){
				DiseaseTrait currentTrait = resistances.get(keyArray[i]);
				// An order outside 0..49 throws ArrayIndexOutOfBoundsException here. Through the
				// catch, that stops symptoms and transmissions from loading.
				resistanceArray[currentTrait.getOrder()] = currentTrait;
			}

			traitJsonObj = jsonObj.getAsJsonObject("Coughing");
			symptons.put("Coughing", new DiseaseTrait(TraitType.SYMPTONS, "Coughing", 
					R.drawable.symptons_coughing_a, R.drawable.symptons_coughing_b,
					R.drawable.symptons_coughing_c, 38, traitJsonObj));
			// Exactly four symptoms are made VISIBLE at load time: Coughing, Sneezing,
			// Perspiration and Nausea. reset() sets the same four, so any change to the starting
			// set must be made in both places. Every other trait keeps whatever state DiseaseTrait
			// gives it on construction.
			symptons.get("Coughing").setState(TraitState.VISIBLE);
			traitJsonObj = jsonObj.getAsJsonObject("Sneezing");
			symptons.put("Sneezing", new DiseaseTrait(TraitType.SYMPTONS, "Sneezing", 
					R.drawable.symptons_sneezing_a, R.drawable.symptons_sneezing_b,
					R.drawable.symptons_sneezing_c, 36, traitJsonObj));
			symptons.get("Sneezing").setState(TraitState.VISIBLE);
			traitJsonObj = jsonObj.getAsJsonObject("Perspiration");
			symptons.put("Perspiration", new DiseaseTrait(TraitType.SYMPTONS, "Perspiration", 
					R.drawable.symptons_perspiration_a, R.drawable.symptons_perspiration_b,
					R.drawable.symptons_perspiration_c, 37, traitJsonObj));
			symptons.get("Perspiration").setState(TraitState.VISIBLE);
			traitJsonObj = jsonObj.getAsJsonObject("Nausea");
			symptons.put("Nausea", new DiseaseTrait(TraitType.SYMPTONS, "Nausea", 
					R.drawable.symptons_nausea_a, R.drawable.symptons_nausea_b,
					R.drawable.symptons_nausea_c, 35, traitJsonObj));
			symptons.get("Nausea").setState(TraitState.VISIBLE);				
			traitJsonObj = jsonObj.getAsJsonObject("Skin Lesions");
			symptons.put("Skin Lesions", new DiseaseTrait(TraitType.SYMPTONS, "Skin Lesions", 
					R.drawable.symptons_skin_lesions_a, R.drawable.symptons_skin_lesions_b,
					R.drawable.symptons_skin_lesions_c, 34, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Insanity");
			symptons.put("Insanity", new DiseaseTrait(TraitType.SYMPTONS, "Insanity", 
					R.drawable.symptons_insanity_a, R.drawable.symptons_insanity_b,
					R.drawable.symptons_insanity_c, 12, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Cysts");
			symptons.put("Cysts", new DiseaseTrait(TraitType.SYMPTONS, "Cysts", 
					R.drawable.symptons_cysts_a, R.drawable.symptons_cysts_b,
					R.drawable.symptons_cysts_c, 32, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Anemia");
			symptons.put("Anemia", new DiseaseTrait(TraitType.SYMPTONS, "Anemia", 
					R.drawable.symptons_anemia_a, R.drawable.symptons_anemia_b,
					R.drawable.symptons_anemia_c, 30, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Pulmonary Edema");
			symptons.put("Pulmonary Edema", new DiseaseTrait(TraitType.SYMPTONS, "Pulmonary Edema", 
					R.drawable.symptons_pulmonary_edema_a, R.drawable.symptons_pulmonary_edema_b,
					R.drawable.symptons_pulmonary_edema_c, 24, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Dry Skin");
			symptons.put("Dry Skin", new DiseaseTrait(TraitType.SYMPTONS, "Dry Skin", 
					R.drawable.symptons_dry_skin_a, R.drawable.symptons_dry_skin_b,
					R.drawable.symptons_dry_skin_c, 33, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Vomiting");
			symptons.put("Vomiting", new DiseaseTrait(TraitType.SYMPTONS, "Vomiting", 
					R.drawable.symptons_vomiting_a, R.drawable.symptons_vomiting_b,
					R.drawable.symptons_vomiting_c, 25, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Allergies");
			symptons.put("Allergies", new DiseaseTrait(TraitType.SYMPTONS, "Allergies", 
					R.drawable.symptons_allergies_a, R.drawable.symptons_allergies_b,
					R.drawable.symptons_allergies_c, 20, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Iron Overload");
			symptons.put("Iron Overload", new DiseaseTrait(TraitType.SYMPTONS, "Iron Overload", 
					R.drawable.symptons_iron_overload_a, R.drawable.symptons_iron_overload_b,
					R.drawable.symptons_iron_overload_c, 21, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Inflammation");
			symptons.put("Inflammation", new DiseaseTrait(TraitType.SYMPTONS, "Inflammation", 
					R.drawable.symptons_inflammation_a, R.drawable.symptons_inflammation_b,
					R.drawable.symptons_inflammation_c, 22, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Internal Hemorrhage");
			symptons.put("Internal Hemorrhage", new DiseaseTrait(TraitType.SYMPTONS, "Internal Hemorrhage", 
					R.drawable.symptons_internal_hemorrhage_a, R.drawable.symptons_internal_hemorrhage_b,
					R.drawable.symptons_internal_hemorrhage_c, 14, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Diarrhea");
			symptons.put("Diarrhea", new DiseaseTrait(TraitType.SYMPTONS, "Diarrhea", 
					R.drawable.symptons_diarrhea_a, R.drawable.symptons_diarrhea_b,
					R.drawable.symptons_diarrhea_c, 26, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Systemic Infection");
			symptons.put("Systemic Infection", new DiseaseTrait(TraitType.SYMPTONS, "Systemic Infection", 
					R.drawable.symptons_systemic_infection_a, R.drawable.symptons_systemic_infection_b,
					R.drawable.symptons_systemic_infection_c, 11, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Rash");
			symptons.put("Rash", new DiseaseTrait(TraitType.SYMPTONS, "Rash", 
					R.drawable.symptons_rash_a, R.drawable.symptons_rash_b,
					R.drawable.symptons_rash_c, 31, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Epilepsy");
			symptons.put("Epilepsy", new DiseaseTrait(TraitType.SYMPTONS, "Epilepsy", 
					R.drawable.symptons_epilepsy_a, R.drawable.symptons_epilepsy_b,
					R.drawable.symptons_epilepsy_c, 15, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Immuno Suppression");
			symptons.put("Immuno Suppression", new DiseaseTrait(TraitType.SYMPTONS, "Immuno Suppression", 
					R.drawable.symptons_immuno_suppression_a, R.drawable.symptons_immuno_suppression_b,
					R.drawable.symptons_immuno_suppression_c, 17, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Total Organ Failure");
			symptons.put("Total Organ Failure", new DiseaseTrait(TraitType.SYMPTONS, "Total Organ Failure", 
					R.drawable.symptons_total_organ_failure_a, R.drawable.symptons_total_organ_failure_b,
					R.drawable.symptons_total_organ_failure_c, 5, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Fever");
			symptons.put("Fever", new DiseaseTrait(TraitType.SYMPTONS, "Fever", 
					R.drawable.symptons_fever_a, R.drawable.symptons_fever_b,
					R.drawable.symptons_fever_c, 27, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Paranoia");
			symptons.put("Paranoia", new DiseaseTrait(TraitType.SYMPTONS, "Paranoia", 
					R.drawable.symptons_paranoia_a, R.drawable.symptons_paranoia_b,
					R.drawable.symptons_paranoia_c, 16, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Pneumonia");
			symptons.put("Pneumonia", new DiseaseTrait(TraitType.SYMPTONS, "Pneumonia", 
					R.drawable.symptons_pneumonia_a, R.drawable.symptons_pneumonia_b,
					R.drawable.symptons_pneumonia_c, 23, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Necrosis");
			symptons.put("Necrosis", new DiseaseTrait(TraitType.SYMPTONS, "Necrosis", 
					R.drawable.symptons_necrosis_a, R.drawable.symptons_necrosis_b,
					R.drawable.symptons_necrosis_c, 8, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Insomnia");
			symptons.put("Insomnia", new DiseaseTrait(TraitType.SYMPTONS, "Insomnia", 
					R.drawable.symptons_insomnia_a, R.drawable.symptons_insomnia_b,
					R.drawable.symptons_insomnia_c, 28, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Pulmonary Fibrosis");
			symptons.put("Pulmonary Fibrosis", new DiseaseTrait(TraitType.SYMPTONS, "Pulmonary Fibrosis", 
					R.drawable.symptons_pulmonary_fibrosis_a, R.drawable.symptons_pulmonary_fibrosis_b,
					R.drawable.symptons_pulmonary_fibrosis_c, 18, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Tumors");
			symptons.put("Tumors", new DiseaseTrait(TraitType.SYMPTONS, "Tumors", 
					R.drawable.symptons_tumors_a, R.drawable.symptons_tumors_b,
					R.drawable.symptons_tumors_c, 13, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Paralysis");
			symptons.put("Paralysis", new DiseaseTrait(TraitType.SYMPTONS, "Paralysis", 
					R.drawable.symptons_paralysis_a, R.drawable.symptons_paralysis_b,
					R.drawable.symptons_paralysis_c, 10, traitJsonObj));

			// The same indexing pass, applied to symptoms, reusing keyArray. It runs only after
			// the last symptom is put, so every loaded symptom gets a slot.
			keyArray = symptons.keySet().toArray(new String[symptons.keySet().size()]);
			for(int i = 0; i < symptons.size(); i++){
				DiseaseTrait currentTrait = symptons.get(keyArray[i]);
				symptonArray[currentTrait.getOrder()] = currentTrait;
			}

			// Transmission group; none of these is set VISIBLE at load time.
			traitJsonObj = jsonObj.getAsJsonObject("Rat");
			transmissions.put("Rat", new DiseaseTrait(TraitType.TRANSMISSION, "Rat", 
					R.drawable.transmission_rat_a, R.drawable.transmission_rat_b,
					R.drawable.transmission_rat_c, 2, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Mosquito");
			transmissions.put("Mosquito", new DiseaseTrait(TraitType.TRANSMISSION, "Mosquito", 
					R.drawable.transmission_mosquito_a, R.drawable.transmission_mosquito_b,
					R.drawable.transmission_mosquito_c, 40, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Water");
			transmissions.put("Water", new DiseaseTrait(TraitType.TRANSMISSION, "Water", 
					R.drawable.transmission_water_a, R.drawable.transmission_water_b,
					R.drawable.transmission_water_c, 4, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Pigeon");
			transmissions.put("Pigeon", new DiseaseTrait(TraitType.TRANSMISSION, "Pigeon", 
					R.drawable.transmission_pigeon_a, R.drawable.transmission_pigeon_b,
					R.drawable.transmission_pigeon_c, 20, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Blood");
			transmissions.put("Blood", new DiseaseTrait(TraitType.TRANSMISSION, "Blood", 
					R.drawable.transmission_blood_a, R.drawable.transmission_blood_b,
					R.drawable.transmission_blood_c, 42, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Air");
			transmissions.put("Air", new DiseaseTrait(TraitType.TRANSMISSION, "Air", 
					R.drawable.transmission_air_a, R.drawable.transmission_air_b,
					R.drawable.transmission_air_c, 44, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Cattle");
			transmissions.put("Cattle", new DiseaseTrait(TraitType.TRANSMISSION, "Cattle", 
					R.drawable.transmission_cattle_a, R.drawable.transmission_cattle_b,
					R.drawable.transmission_cattle_c, 0, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Bovine");
			transmissions.put("Bovine", new DiseaseTrait(TraitType.TRANSMISSION, "Bovine", 
					R.drawable.transmission_bovine_a, R.drawable.transmission_bovine_b,
					R.drawable.transmission_bovine_c, 5, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Rodent");
			transmissions.put("Rodent", new DiseaseTrait(TraitType.TRANSMISSION, "Rodent", 
					R.drawable.transmission_rodent_a, R.drawable.transmission_rodent_b,
					R.drawable.transmission_rodent_c, 6, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Bird");
			transmissions.put("Bird", new DiseaseTrait(TraitType.TRANSMISSION, "Bird", 
					R.drawable.transmission_bird_a, R.drawable.transmission_bird_b,
					R.drawable.transmission_bird_c, 15, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Zoonosis");
			transmissions.put("Zoonosis", new DiseaseTrait(TraitType.TRANSMISSION, "Zoonosis", 
					R.drawable.transmission_zoonosis_a, R.drawable.transmission_zoonosis_b,
					R.drawable.transmission_zoonosis_c, 11, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Airborne");
			transmissions.put("Airborne", new DiseaseTrait(TraitType.TRANSMISSION, "Airborne", 
					R.drawable.transmission_airborne_a, R.drawable.transmission_airborne_b,
					R.drawable.transmission_airborne_c, 34, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Waterborne");
			transmissions.put("Waterborne", new DiseaseTrait(TraitType.TRANSMISSION, "Waterborne", 
					R.drawable.transmission_waterborne_a, R.drawable.transmission_waterborne_b,
					R.drawable.transmission_waterborne_c, 14, traitJsonObj));			
			traitJsonObj = jsonObj.getAsJsonObject("Fluids");
			transmissions.put("Fluids", new DiseaseTrait(TraitType.TRANSMISSION, "Fluids", 
					R.drawable.transmission_fluids_a, R.drawable.transmission_fluids_b,
					R.drawable.transmission_fluids_c, 24, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Insect");
			transmissions.put("Insect", new DiseaseTrait(TraitType.TRANSMISSION, "Insect", 
					R.drawable.transmission_insect_a, R.drawable.transmission_insect_b,
					R.drawable.transmission_insect_c, 35, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Bloodborne");
			transmissions.put("Bloodborne", new DiseaseTrait(TraitType.TRANSMISSION, "Bloodborne", 
					R.drawable.transmission_bloodborne_a, R.drawable.transmission_bloodborne_b,
					R.drawable.transmission_bloodborne_c, 36, traitJsonObj));
			traitJsonObj = jsonObj.getAsJsonObject("Vampirism");
			transmissions.put("Vampirism", new DiseaseTrait(TraitType.TRANSMISSION, "Vampirism", 
					R.drawable.transmission_vampirism_a, R.drawable.transmission_vampirism_b,
					R.drawable.transmission_vampirism_c, 31, traitJsonObj));

			// The same indexing pass, applied to transmissions.
			keyArray = transmissions.keySet().toArray(new String[transmissions.keySet().size()]);
			for(int i = 0; i < transmissions.size(); i++){
				DiseaseTrait currentTrait = transmissions.get(keyArray[i]);
				transmissionArray[currentTrait.getOrder()] = currentTrait;
			}
		} catch (Exception e) {
			// Failures are only printed. The constructor still returns, so init() succeeds and
			// getInstance() hands out an instance whose maps may be partly filled.
			e.printStackTrace();
		}
	}

	/**
	 * Must be called with a non-null Context before getInstance(). Each call builds a new instance
	 * and re-puts every trait it loads into the shared static maps and arrays. Those new objects
	 * replace the old ones, discarding any visible or unlocked states.
	 */
	public static void init(Context context){
		if(context == null){
			throw new IllegalArgumentException("context cannot be null!");
		}
		traitData = new DiseaseTraitData(context);
	}

	/**
	 * Throws IllegalArgumentException instead of creating the instance lazily, because loading
	 * needs a Context that only init() receives.
	 */
	public static DiseaseTraitData getInstance(){
		if(traitData == null){
			throw new IllegalArgumentException("you have to call init() first");
		}
		return traitData;
	}

	/*
	 * Following methods return the trait data loaded from the disease_traits resource
	 */
	public Map<String, DiseaseTrait> getResistanceMap(){
		// The getters return the live static collections, not copies. State changed through them
		// is seen by every other caller and by getNewVisibleTraits.
		return resistances;
	}

	public DiseaseTrait[] getResistanceArray(){
		// May contain null slots; see resistanceArray.
		return resistanceArray;
	}

	public Map<String, DiseaseTrait> getTransmissionMap(){
		return transmissions;
	}

	public DiseaseTrait[] getTransmissionArray(){
		// May contain null slots; see resistanceArray.
		return transmissionArray;
	}

	public Map<String, DiseaseTrait> getSymptonMap(){
		return symptons;
	}

	public DiseaseTrait[] getSymptonArray(){
		// May contain null slots; see resistanceArray.
		return symptonArray;
	}

	/**
	 * Sets every trait in the three maps to INVISIBLE, then makes the four starting symptoms
	 * VISIBLE, without reloading the JSON. The order matters: making the four visible first would
	 * let the first pass hide them again. The arrays hold the same objects, so they reflect the
	 * reset too.
	 */
	public void reset(){

		//Selects all invisible
		DiseaseTrait[] resistanceArrayAux = 
				resistances.values().toArray(new DiseaseTrait[resistances.size()]);
		for(int i = 0; i < resistanceArrayAux.length; i++){
			resistanceArrayAux[i].setState(TraitState.INVISIBLE);
		}
		DiseaseTrait[] symptonArrayAux =
				symptons.values().toArray(new DiseaseTrait[symptons.size()]);
		for(int i = 0; i < symptonArrayAux.length; i++){
			symptonArrayAux[i].setState(TraitState.INVISIBLE);
		}
		DiseaseTrait[] transmissionArrayAux =
				transmissions.values().toArray(new DiseaseTrait[transmissions.size()]);
		for(int i = 0; i < transmissionArrayAux.length; i++){
			transmissionArrayAux[i].setState(TraitState.INVISIBLE);
		}

		//Selects the basic "visible" traits
		symptons.get("Coughing").setState(TraitState.VISIBLE);
		// These four names must be present in the symptom map. After a load that stopped before
		// them, get() returns null and the setState call fails.
		symptons.get("Sneezing").setState(TraitState.VISIBLE);
		symptons.get("Perspiration").setState(TraitState.VISIBLE);
		symptons.get("Nausea").setState(TraitState.VISIBLE);
	}

	/*
	 * Makes visible the traits revealed by unlocking unlockedTrait
	 */
	public static void getNewVisibleTraits(DiseaseTrait unlockedTrait){
		// Dependencies mean different things in the two branches. For a symptom, the unlocked
		// trait's own list names the symptoms it reveals. For resistances and transmissions, each
		// other trait's list names prerequisites that must all be UNLOCKED before that trait
		// shows. Requires init(), because getInstance() is called.
		TraitType type = unlockedTrait.getType();
		List<String> dep = unlockedTrait.getDependencies();
		//If the unlockedTrait is a Sympton, the visible traits will be symptons as well
		if(type.equals(TraitType.SYMPTONS)){
			// Reveals each symptom named in the unlocked symptom's list unless it is already
			// UNLOCKED. A VISIBLE one is set VISIBLE again with no change. For example, if the
			// list names X and Y and Y is UNLOCKED, only X changes. Every name must be a symptom
			// key; otherwise get() returns null and getState() throws.
			Map<String, DiseaseTrait> traits = DiseaseTraitData.getInstance().getSymptonMap();
			for(int i = 0; i < dep.size(); i++){
				DiseaseTrait traitAux = traits.get(dep.get(i));
				if(!traitAux.getState().equals(TraitState.UNLOCKED)){
					traitAux.setState(TraitState.VISIBLE);
				}
			}
		} else{//A resistance or transmission is unlocked, these may reveal new transmissions or resistances
			Map<String, DiseaseTrait> traits;
			// In this branch any type other than RESISTANCES reads the transmission map. A
			// resistance therefore only reveals resistances, and a transmission only
			// transmissions.
			if(TraitType.RESISTANCES.equals(type)){
				traits = DiseaseTraitData.getInstance().getResistanceMap();
			} else{
				traits = DiseaseTraitData.getInstance().getTransmissionMap();
			}
			DiseaseTrait traitAux;
			// The keys are copied once. The loop only changes trait states, never the map itself,
			// so the copied keys stay in step with the map.
			String[] keySet = traits.keySet().toArray(new String[traits.size()]);
			for(int i = 0; i < traits.size(); i++){
				traitAux = traits.get(keySet[i]);
				// Only INVISIBLE traits are considered, so VISIBLE and UNLOCKED traits keep their
				// state.
				if(traitAux.getState().equals(TraitState.INVISIBLE)){
					dep = traitAux.getDependencies();
					// Only traits that list the just-unlocked trait as a prerequisite can change,
					// so one call reveals at most the direct followers of unlockedTrait.
					if(dep.contains(unlockedTrait.getName())){
						boolean willVisible = true;
						// Checks each prerequisite and stops at the first one not UNLOCKED. The
						// unlocked trait's own name is among them, so its map entry must already
						// be UNLOCKED when this runs. Example: a trait needing A and B stays
						// INVISIBLE when A is unlocked while B is only VISIBLE. It becomes VISIBLE
						// when B is unlocked later, because that scan finds it still INVISIBLE
						// with A and B both UNLOCKED. Every prerequisite name must be a key in the
						// same map.
						for(int j = 0; j < dep.size() && willVisible; j++){
							if(!traits.get(dep.get(j)).getState().equals(TraitState.UNLOCKED))
								willVisible = false;
						}
						// On failure the state is written back as INVISIBLE, which the check above
						// guarantees it already was. A partly met trait simply waits for the next
						// unlock that names it.
						traitAux.setState(willVisible ? 
								TraitState.VISIBLE : TraitState.INVISIBLE);
					}
				}
			}
		}
	}
}
