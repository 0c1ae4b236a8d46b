package app.offerwall.model;

import java.io.Serializable;

import s1.f.f.b0.c;

public class Conversion implements Serializable {

    /**
     * Points of one conversion, from one element of the "conversions" array that
     * ConversionRequestCallback parses.
     */
    @c("points")
    public double points;
}
