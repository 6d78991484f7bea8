package com.cyrator.infection.free.simulation;

/**
 * dt accumulates even on calls that return false.
 */
public interface Simulator {
	/**
	 * Checks if there is a simulation step.
	 * @param dt elapsed time
	 * @return true if a simulation step was done
	 */
	public boolean simulateStep(long dt);
}
