/*
 * Holds one installment option read from JSON: the count, plus the value and total kept as strings
 * exactly as sent.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Installment {
	/**
	 * An Integer wrapper, so a missing "Count" key leaves null rather than 0.
	 */
	@Expose
	@SerializedName("Count")
	private Integer Count;
	@Expose
	@SerializedName("Value")
	private String Value;
	@Expose
	@SerializedName("Total")
	private String Total;

	public Integer getCount() {
		return Count;
	}

	public void setCount(Integer count) {
		Count = count;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}
}
