/*
 * Holds the five infectivity modifiers that one infectivity news event carries. NewsData sets only
 * the attribute named by the event's category and leaves the others at zero.
 */
package com.cyrator.infection.free.event;

public class InfectivityEvent {
	float	wealth,
			moist,
			ship,
			plane,
			temp;

	/**
	 * Takes temp first, unlike the field order, so callers must pass the arguments in exactly this
	 * order.
	 */
	public InfectivityEvent(float temp, float wealth, float moist, float ship, float plane) {
		this.wealth	= wealth;
		this.moist	= moist;	
		this.ship	= ship;	
		this.plane	= plane;	
		this.temp	= temp;
	}

	public enum InfectivityAttributes{	

		wealth("wealth"),
		moist("moist"),
		ship("ship"),
		plane("plane"),
		temp("temp");

		private String name;

		private InfectivityAttributes(String name){
			this.name=name;
		}

		public String getName() {
			return name;
		}


	}

	public float getWealth() {
		return wealth;
	}

	public float getMoist() {
		return moist;
	}

	public float getShip() {
		return ship;
	}

	public float getPlane() {
		return plane;
	}

	public float getTemp() {
		return temp;
	}





}
