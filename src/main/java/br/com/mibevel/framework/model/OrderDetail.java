/*
 * Summarises one order read from JSON: id, status, URL, and a value held both as a String and as a
 * separate float.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetail {

	@Expose
	@SerializedName("OrderId")
	private String OrderId;
	@Expose
	@SerializedName("OrderStatus")
	private String OrderStatus;
	@Expose
	@SerializedName("Value")
	private String Value;
	@Expose
	@SerializedName("Url")
	private String Url;
	/**
	 * A primitive float, so it stays 0.0 when "DValue" is missing. The String fields stay null in
	 * the same case.
	 */
	@Expose
	@SerializedName("DValue")
	private float DValue;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public float getDValue() {
		return DValue;
	}

	public void setDValue(float DValue) {
		this.DValue = DValue;
	}
}
