/*
 * Gson model that maps the JSON key Description onto one private field.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Description {

    @SerializedName("Description")
    @Expose
    private String Name;

}
