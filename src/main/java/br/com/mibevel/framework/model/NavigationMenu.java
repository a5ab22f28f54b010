/*
 * Holds one side-menu entry parsed from JSON; Order is read only by compareTo.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An entry of the side menu. Entries sort by Order.
 */
public class NavigationMenu implements Comparable<NavigationMenu> {

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Type")
    @Expose
    private String Type;

    @SerializedName("Active")
    @Expose
    private boolean Active;

    @SerializedName("Order")
    @Expose
    private int Order;

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public boolean getActive() {
        return Active;
    }

    /**
     * Integer.compare avoids the overflow a plain subtraction could hit; an entry with Order 2
     * sorts before one with 5, and equal orders compare as 0.
     */
    @Override
    public int compareTo(NavigationMenu another) {
        return Integer.compare(Order, another.Order);
    }
}
