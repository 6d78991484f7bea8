/*
 * Moves one plane at constant speed in a straight line from an origin point to a destination point
 * and reports its arrival through AirplaneListener. setup sets the type, country names and
 * listener, setOriginDestination sets the coordinates, and update then advances the position until
 * the distance covered exceeds the full distance, calling the listener once. The type also picks
 * the drawing colour.
 */
package com.cyrator.infection.free.transmitter;

import com.eldatec.framework.graphics.Color;
import com.eldatec.framework.math.Vector2D;

public class Airplane {
    //FIELDS
    public enum AirplaneType {
        NORMAL, INFECTED, CURE
    }

    private static final Color CURE_COLOR = new Color(0f, 0f, 1f);
    private static final Color INFECTED_COLOR = new Color(1f, 0f, 0f);
    private static final Color REGULAR_COLOR = new Color(1f, 1f, 1f);
    /**
     * Distance units per second: a flight of length 0.5 needs just over 2.5 seconds of updates.
     */
    private float AIRPLANE_TOTAL_SPEED = 0.2f;

    private AirplaneListener listener;
    private String countryOrigin = "";
    private String countryDestination = "";
    private Vector2D destination = new Vector2D();
    private Vector2D origin = new Vector2D();
    private Vector2D position = new Vector2D();
    private boolean hasArrived = false;
    private double speedDirectionRad, totalDist, currentDist;
    private AirplaneType type = AirplaneType.NORMAL;
    private float curePlaneProbabilityPenalty;

    //CONSTRUCTOR
    public Airplane(){
        // Built this way the plane counts as already arrived, so update returns true without
        // moving and without touching the null listener until setup is called.
        hasArrived = true;
    }

    public Airplane(AirplaneType type, String countryOrigin, String countryDestination, AirplaneListener listener){
        setup(type, countryOrigin, countryDestination, listener);
    }

    //METHODS
    public void setup(AirplaneType type, String countryOrigin, String countryDestination, AirplaneListener listener){
        this.type = type;
        this.curePlaneProbabilityPenalty = 1f;
        this.countryDestination = countryDestination;
        this.countryOrigin = countryOrigin;
        this.listener = listener;
        this.hasArrived = false;
    }

    /**
     * Arrival needs currentDist strictly greater than totalDist, so the plane may pass the
     * destination by up to one step. The listener fires only on the update that sets hasArrived,
     * because later calls take the early return.
     */
    public boolean update(double seconds) {
        if (!hasArrived) {
            position.x += AIRPLANE_TOTAL_SPEED * seconds * Math.cos(speedDirectionRad);
            position.y += AIRPLANE_TOTAL_SPEED * seconds * Math.sin(speedDirectionRad);
            currentDist = (float) Math.hypot(origin.x - position.x, origin.y - position.y);
            hasArrived = currentDist > totalDist;
            if (hasArrived) {
                listener.onAirplaneArrived(this);
            }
            return hasArrived;
        }
        return true;
    }

    public void setOriginDestination(Vector2D originCoordinate, Vector2D destinationCoordinate) {
        origin.x = originCoordinate.x;
        origin.y = originCoordinate.y;
        destination.x = destinationCoordinate.x;
        destination.y = destinationCoordinate.y;
        position.x = originCoordinate.x;
        position.y = originCoordinate.y;
        // For example, from (0,0) to (0.3,0.4) the heading is about 0.93 rad and totalDist is 0.5.
        speedDirectionRad = Math.atan2(destination.y - origin.y, destination.x - origin.x);
        totalDist = Math.hypot(origin.x - destination.x, origin.y - destination.y);
    }

    public double getSpeedDirectionDegree() {
        return Math.toDegrees(speedDirectionRad);
    }

    public Vector2D getPosition() {
        return position;
    }

    public String getCountryOriginName() {
        return countryOrigin;
    }

    public String getCountryDestinationName() {
        return countryDestination;
    }

    public AirplaneType getType() {
        return type;
    }

    /**
     * Returns one of the shared static Color instances, so every plane of a type gets the same
     * object.
     */
    public Color getAirplaneColor(){
        Color color;
        switch (type) {
            case NORMAL:
                color = REGULAR_COLOR;
                break;
            case INFECTED:
                color = INFECTED_COLOR;
                break;
            case CURE:
                color = CURE_COLOR;
                break;
            default:
                color = REGULAR_COLOR; //NO HAPPY PATH
        }
        return color;
    }

    public void setCurePlaneProbabilityPenalty(float curePlaneProbabilityPenalty) {
        this.curePlaneProbabilityPenalty = curePlaneProbabilityPenalty;
    }

    public interface AirplaneListener {
        public void onAirplaneArrived(Airplane airplane);
    }
}
