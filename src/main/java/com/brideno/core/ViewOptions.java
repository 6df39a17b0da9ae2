/*
 * Holds one viewing option's type, price and frequency in package-visible fields set by the
 * constructor.
 */
package com.brideno.core;

public class ViewOptions {

    String type;
    double price;
    String frequency;

    public ViewOptions(String type, double price, String frequency) {
        this.type = type;
        this.price = price;
        this.frequency = frequency;
    }

    public ViewOptions() {
    }
}
