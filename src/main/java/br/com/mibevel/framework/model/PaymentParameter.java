/*
 * Carries a payment choice for Gson serialization: payment id, account id, installment count and a
 * billing address.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentParameter {

	@Expose
	@SerializedName("PaymentId")
	private Integer PaymentId;

	@Expose
	@SerializedName("AccountId")
	private String AccountId;

	@Expose
	@SerializedName("Installments")
	private Integer Installments;

	/**
	 * The Java field is billingAddress but the JSON key is Address, so renaming the field leaves
	 * the wire format unchanged, while changing the annotation changes it.
	 */
	@Expose
	@SerializedName("Address")
	private ClientAddress billingAddress;

	public Integer getPaymentId() {
		return PaymentId;
	}

	public void setPaymentId(Integer paymentId) {
		PaymentId = paymentId;
	}

	public Integer getInstallments() {
		return Installments;
	}

	public void setInstallments(Integer installments) {
		Installments = installments;
	}

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public ClientAddress getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(ClientAddress billingAddress) {
		this.billingAddress = billingAddress;
	}
}
