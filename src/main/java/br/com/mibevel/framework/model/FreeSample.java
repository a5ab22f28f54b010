/*
 * Holds a free-sample offer read from JSON: a count of available items, a message and the list of
 * Sample entries.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FreeSample {

	/**
	 * An Integer wrapper, so it is null rather than 0 when the key is missing.
	 */
	@Expose
	@SerializedName("AvailableItems")
	private Integer AvailableItems;
	@Expose
	@SerializedName("Message")
	private String Message;
	/**
	 * Starts as an empty ArrayList so callers can iterate it even when the JSON has no "Samples"
	 * key.
	 */
	@Expose
	@SerializedName("Samples")
	private ArrayList<Sample> Samples = new ArrayList<Sample>();

	public Integer getAvailableItems() {
		return AvailableItems;
	}

	public void setAvailableItems(Integer availableItems) {
		AvailableItems = availableItems;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public ArrayList<Sample> getSamples() {
		return Samples;
	}

	public void setSamples(ArrayList<Sample> samples) {
		Samples = samples;
	}

}
