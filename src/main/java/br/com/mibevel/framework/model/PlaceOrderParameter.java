/*
 * Carries the payment data sent when placing an order: payment id, account id, installment count
 * and a CreditCardParameter, each under its own JSON key.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceOrderParameter {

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
	 * PaymentParameter carries an Address, while this type carries card data under CreditCard;
	 * with Gson's default settings, a null value is left out of the written JSON.
	 */
	@Expose
	@SerializedName("CreditCard")
	private CreditCardParameter CreditCard;


	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public Integer getInstallments() {
		return Installments;
	}

	public void setInstallments(Integer installments) {
		Installments = installments;
	}

	public Integer getPaymentId() {
		return PaymentId;
	}

	public void setPaymentId(Integer paymentId) {
		PaymentId = paymentId;
	}

	public br.com.mibevel.framework.model.CreditCardParameter getCreditCard() {
		return CreditCard;
	}

	public void setCreditCard(br.com.mibevel.framework.model.CreditCardParameter creditCard) {
		CreditCard = creditCard;
	}
}
