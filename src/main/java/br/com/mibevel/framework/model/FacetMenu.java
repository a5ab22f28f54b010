/*
 * Wraps a single Facet that Gson reads from the JSON key "Facet", and gives it a readable
 * toString.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacetMenu {
	@Expose
	@SerializedName("Facet")
	private Facet Facet;

	public Facet getFacet() {
		return Facet;
	}

	public void setFacet(Facet Facet) {
		this.Facet = Facet;
	}

	@Override
	public String toString() {
		return "FacetMenu{" +
				"Facet=" + Facet +
				'}';
	}

}
