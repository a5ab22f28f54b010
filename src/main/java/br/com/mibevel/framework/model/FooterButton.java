/*
 * Describes a footer button read from JSON: a type string plus separate destination strings for
 * iOS and Android.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FooterButton {

	@Expose
	@SerializedName("Type")
	private String Type;
	@Expose
	@SerializedName("DestinationiOS")
	private String DestinationiOS;
	/**
	 * Gson fills both destination fields independently, and each one stays null when its key is
	 * absent.
	 */
	@Expose
	@SerializedName("DestinationAndroid")
	private String DestinationAndroid;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getDestinationiOS() {
		return DestinationiOS;
	}

	public void setDestinationiOS(String destinationiOS) {
		DestinationiOS = destinationiOS;
	}

	public String getDestinationAndroid() {
		return DestinationAndroid;
	}

	public void setDestinationAndroid(String destinationAndroid) {
		DestinationAndroid = destinationAndroid;
	}

	/**
	 * Includes all three fields, with the string values quoted, so a missing destination shows as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "FooterButton{" +
				"Type='" + Type + '\'' +
				", DestinationiOS='" + DestinationiOS + '\'' +
				", DestinationAndroid='" + DestinationAndroid + '\'' +
				'}';
	}
}
