/*
 * Moves one ship at constant speed along a path of points and reports its arrival through
 * ShipListener. setup stores the type, country names, path and listener and resets progress.
 * update adds the distance travelled and calls updatePosition, which finds the current segment and
 * interpolates within it. The listener is called once, when the last point is reached.
 */
package com.cyrator.infection.free.transmitter;

import com.eldatec.framework.graphics.Color;
import com.eldatec.framework.math.Vector2D;

public class Ship {
    //FIELDS
    private static final Color INFECTED_COLOR = new Color(1f, 0f, 0f);
    private static final Color REGULAR_COLOR = new Color(1f, 1f, 1f);
    private float SHIP_TOTAL_SPEED = 0.1f;

    private ShipListener listener;
    private String countryOrigin = "";
    private String countryDestination = "";
    /**
     * The array passed to setup is kept by reference. step is the start index of the current
     * segment, and stepDistSum is the length of all segments before it.
     */
    private Vector2D[] path;
    private int step;
    private float stepDistSum;
    private float pathWalked;
    private Vector2D position = new Vector2D();
    private ShipType type = ShipType.NORMAL;
    private boolean hasArrived = false;

    //CONSTRUCTOR
    public Ship() {
        // Built this way the ship counts as arrived, so update returns true and does nothing until
        // setup is called.
        hasArrived = true;
    }

    public Ship(ShipType type, String countryOrigin, String countryDestination, final Vector2D[] path, ShipListener listener) {
        setup(type, countryOrigin, countryDestination, path, listener);
    }

    //METHODS
    public void setup(ShipType type, String countryOrigin, String countryDestination, final Vector2D[] path, ShipListener listener) {
        this.type = type;
        this.countryDestination = countryDestination;
        this.countryOrigin = countryOrigin;
        this.listener = listener;
        this.hasArrived = false;
        this.step = 0;
        this.stepDistSum = 0;
        this.path = path;
        this.pathWalked = 0;
    }

    public boolean update(float seconds) {
        if (hasArrived) {
            return true;
        } else {

            pathWalked += SHIP_TOTAL_SPEED * seconds;

            updatePosition();
            if (hasArrived) {
                listener.onShipArrived(this);
            }

            return hasArrived;
        }
    }

    public void updatePosition() {
        if (!hasArrived) {
            // Moves past every segment whose end is at or before pathWalked. For example, with
            // path (0,0),(3,4),(3,10) and pathWalked 7, it skips the first segment (length 5) and
            // stops on the second (length 6).
            while (step < path.length - 1) {
                final float stepDistance = (float) Math.hypot(path[step + 1].x - path[step].x, path[step + 1].y - path[step].y);
                if (stepDistSum + stepDistance > pathWalked) {
                    break;
                }
                stepDistSum += stepDistance;
                step++;
            }

            // At the last point the ship snaps to it instead of passing it; a path of one point
            // arrives on the first update.
            if (step == path.length - 1) {
                hasArrived = true;
                position.set(path[step]);
                return;
            }

            final float stepDistance = (float) Math.hypot(path[step + 1].x - path[step].x, path[step + 1].y - path[step].y);
            // With non-negative seconds the loop leaves stepDistSum <= pathWalked < stepDistSum +
            // stepDistance, so stepDistance is positive and the fraction lies in [0,1). In the
            // example the fraction is (7-5)/6 = 1/3, which gives position (3,6).
            final float stepDiffProp = (pathWalked-stepDistSum)/stepDistance;
            position.set(path[step+1].x*stepDiffProp + (1-stepDiffProp)*path[step].x,  path[step+1].y*stepDiffProp + (1-stepDiffProp)*path[step].y);
        }
    }

    /**
     * Calculates the angle of the ship rotation taking into account the last two or the next two steps
     */
    public double getSpeedDirectionDegree() {
        // After arrival step is the last index, so the heading comes from the final segment and
        // the path needs at least two points; while moving it comes from the current segment.
        return hasArrived ? Math.toDegrees(Math.atan2(path[step].y - path[step - 1].y, path[step].x - path[step - 1].x)) :
                Math.toDegrees(Math.atan2(path[step + 1].y - path[step].y, path[step + 1].x - path[step].x));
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

    public ShipType getType() {
        return type;
    }

    /**
     * INFECTED gives red and NORMAL gives white, both shared static instances.
     */
    public Color getShipColor(){
        Color color;
        switch (type) {
            case NORMAL:
                color = REGULAR_COLOR;
                break;
            case INFECTED:
                color = INFECTED_COLOR;
                break;
            default:
                color = REGULAR_COLOR; //NO HAPPY PATH
        }
       return color;
    }

    public enum ShipType {
        NORMAL, INFECTED
    }

    public interface ShipListener {
        public void onShipArrived(Ship ship);
    }
}
