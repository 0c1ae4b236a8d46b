/*
 * Holds one conversion's point value, read from the JSON field points.
 */
package app.offerwall.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Conversion implements Serializable {

    @SerializedName("points")
    public double points;
}
