/*
 * Holds one review as JSON fields: date, integer evaluation, author name and text.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

	/**
	 * Kept as the raw string from the JSON; it is not parsed into a date here.
	 */
	@Expose
	@SerializedName("Date")
	private String Date;

	/**
	 * Boxed Integer, null when absent; no range is enforced here.
	 */
	@Expose
	@SerializedName("Evaluation")
	private Integer Evaluation;

	@Expose
	@SerializedName("Name")
	private String Name;

	@Expose
	@SerializedName("Description")
	private String Description;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public Integer getEvaluation() {
		return Evaluation;
	}

	public void setEvaluation(Integer evaluation) {
		Evaluation = evaluation;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
