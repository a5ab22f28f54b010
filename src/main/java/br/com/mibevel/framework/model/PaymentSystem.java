/*
 * Describes one payment method offered on an order form, mapped field by field from JSON through
 * Gson, with its installment options held as a list of Installment objects. Accessors only store
 * and return values; Regex is kept as text and is not compiled or applied here.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentSystem {

	@Expose
	@SerializedName("Id")
	private Integer Id;

	@Expose
	@SerializedName("Name")
	private String Name;

	/**
	 * Boxed Boolean, null when absent from the JSON; unboxing it in a condition then throws
	 * NullPointerException.
	 */
	@Expose
	@SerializedName("RequiresDocument")
	private Boolean RequiresDocument;

	@Expose
	@SerializedName("Description")
	private String Description;

	@Expose
	@SerializedName("Value")
	private String Value;

	/**
	 * Starts as an empty list, and getInstallment returns this same list rather than a copy.
	 */
	@Expose
	@SerializedName("Installment")
	private List<Installment> Installment = new ArrayList<>();

	@Expose
	@SerializedName("Type")
	private String Type;

	@Expose
	@SerializedName("Flag")
	private String Flag;

	@Expose
	@SerializedName("Regex")
	private String Regex;

	@Expose
	@SerializedName("Agent")
	private String Agent;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Boolean getRequiresDocument() {
		return RequiresDocument;
	}

	public void setRequiresDocument(Boolean requiresDocument) {
		RequiresDocument = requiresDocument;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public List<br.com.mibevel.framework.model.Installment> getInstallment() {
		return Installment;
	}

	public void setInstallment(List<br.com.mibevel.framework.model.Installment> installment) {
		Installment = installment;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getRegex() {
		return Regex;
	}

	public void setRegex(String regex) {
		Regex = regex;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}


	/**
	 * Includes every field, with string values wrapped in single quotes, so a null prints as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "PaymentSystem{" +
				"Id=" + Id +
				", Name='" + Name + '\'' +
				", RequiresDocument=" + RequiresDocument +
				", Description='" + Description + '\'' +
				", Value='" + Value + '\'' +
				", Installment=" + Installment +
				", Type='" + Type + '\'' +
				", Flag='" + Flag + '\'' +
				", Regex='" + Regex + '\'' +
				", Agent='" + Agent + '\'' +
				'}';
	}

	public String getAgent() {
		return Agent;
	}

	public void setAgent(String agent) {
		Agent = agent;
	}
}
