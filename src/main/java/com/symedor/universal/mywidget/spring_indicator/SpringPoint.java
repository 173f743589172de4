/*
 * Holds the centre coordinates and radius of one spring end; SpringIndicator rewrites them on each
 * scroll step before asking the spring view to redraw. It also carries an int state value with a
 * plain getter and setter.
 */
package com.symedor.universal.mywidget.spring_indicator;

/**
 * A point of the spring: center coordinates and radius.
 */
public class SpringPoint {
    private float x;
    private float y;

    private float radius;

    private int state;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
