/*
 * Holds the logistics data for one item, read from JSON: the item's index and id, the list of Sla
 * options, and a string naming the selected one.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Logistic {
	/**
	 * Stored as a plain string that is separate from the Slas list; nothing here checks that it
	 * matches any entry in that list.
	 */
	@Expose
	@SerializedName("SelectedSla")
	private String SelectedSla;
	@Expose
	@SerializedName("ItemIndex")
	private Integer ItemIndex;
	@Expose
	@SerializedName("ItemId")
	private String ItemId;
	/**
	 * Starts empty, so a response without "Slas" yields an empty list rather than null.
	 */
	@Expose
	@SerializedName("Slas")
	private List<Sla> Slas = new ArrayList<>();

	public String getSelectedSla() {
		return SelectedSla;
	}

	public void setSelectedSla(String selectedSla) {
		SelectedSla = selectedSla;
	}

	public Integer getItemIndex() {
		return ItemIndex;
	}

	public void setItemIndex(Integer itemIndex) {
		ItemIndex = itemIndex;
	}

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public List<Sla> getSlas() {
		return Slas;
	}

	public void setSlas(List<Sla> slas) {
		Slas = slas;
	}

}
