/*
 * Describes one payment entry of an order form as Gson-mapped JSON fields: account id, payment
 * system id, Bin, installment count and value. The Integer fields are boxed and stay null when the
 * JSON omits them, and Value is kept as text rather than as a number.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

	@Expose
	@SerializedName("AccountId")
	private String AccountId;

	@Expose
	@SerializedName("PaymentSystemId")
	private Integer PaymentSystemId;

	@Expose
	@SerializedName("Bin")
	private String Bin;

	@Expose
	@SerializedName("Installments")
	private Integer Installments;

	@Expose
	@SerializedName("Value")
	private String Value;

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public Integer getPaymentSystemId() {
		return PaymentSystemId;
	}

	public void setPaymentSystemId(Integer paymentSystemId) {
		PaymentSystemId = paymentSystemId;
	}

	public String getBin() {
		return Bin;
	}

	public void setBin(String bin) {
		Bin = bin;
	}

	public Integer getInstallments() {
		return Installments;
	}

	public void setInstallments(Integer installments) {
		Installments = installments;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
