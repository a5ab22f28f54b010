/*
 * Holds shopping cart state that Gson reads from and writes to JSON, with each exposed field
 * mapped to the named key and nested model objects carrying products, totals, payment choices,
 * shipping and client data. Every getter returns the stored reference itself and every setter
 * replaces it, so a list taken from a getter is the list this form holds, and changes to it show
 * up in the form. No method computes or checks anything, so any agreement between values such as
 * Total and DTotal depends on whoever fills the form.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * Main object for add items and process the shopping cart.
 * All informations that are used in the cart are in this object.
 */
public class OrderForm {

	/**
	 * A unique ID for every cart.
	 */
	@Expose
	@SerializedName("OrderFormId")
	private String OrderFormId;

	/***
	 * The total value of all items and shipping.
	 */
	@Expose
	@SerializedName("Total")
	private String Total;

	/**
	 * List of products inside the cart.
	 */
	@Expose
	@SerializedName("Products")
	private List<ProductInCart> Products = new ArrayList<>();

	/***
	 * The discounts and shipping values.
	 */
	@Expose
	@SerializedName("Totalizers")
	private List<Totalizer> Totalizers = new ArrayList<>();

	/***
	 * Available payment systems for the user.
	 */
	@Expose
	@SerializedName("PaymentSystem")
	private List<PaymentSystem> PaymentSystem = new ArrayList<>();

	/***
	 * The available shippings.
	 */
	@Expose
	@SerializedName("Logistic")
	private List<Logistic> Logistic = new ArrayList<>();

	/***
	 * Client's information.
	 */
	@Expose
	@SerializedName("ClientProfileData")
	private ClientProfileData ClientProfileData;


	/***
	 * The address information.
	 */
	@Expose
	@SerializedName("ShippingData")
	private ShippingData ShippingData;

	/***
	 * Information about the free sample.
	 */
	@Expose
	@SerializedName("FreeSample")
	private FreeSample FreeSample;

	/**
	 * Like the other list fields, starts as an empty ArrayList, so a newly constructed form
	 * returns an empty list rather than null from its getter; a setter call or an explicit JSON
	 * null can still replace it with null.
	 */
	@Expose
	@SerializedName("AvailableAccounts")
	private List<AvailableAccount> AvailableAccounts = new ArrayList<>();

	@Expose
	@SerializedName("Payment")
	private List<Payment> Payment = new ArrayList<>();

	/**
	 * Boxed Boolean, so it stays null when the JSON omits the key, while the primitive CanEditData
	 * defaults to false; unboxing a null here throws NullPointerException.
	 */
	@Expose
	@SerializedName("IsLogged")
	private Boolean IsLogged;

	@Expose
	@SerializedName("Messages")
	private List<Message> Messages = new ArrayList<>();

	@Expose
	@SerializedName("clientAddresses")
	private List<ClientAddress> clientAddresses = new ArrayList<>();

	@Expose
	@SerializedName("ClientToken")
	private String ClientToken;

	@Expose
	@SerializedName("CanEditData")
	private boolean CanEditData;

	/**
	 * Primitive float, so a missing key leaves 0.0f; it is stored apart from the String Total, and
	 * nothing here keeps the two in step.
	 */
	@Expose
	@SerializedName("DTotal")
	private float DTotal;

	/**
	 * Uses the same ClientAddress element type as clientAddresses but a different JSON key; the
	 * two lists are separate objects.
	 */
	@Expose
	@SerializedName("AvailableAddresses")
	private List<ClientAddress> AvailableAddresses = new ArrayList<>();

	@Expose
	private HashMap<String, List<PaymentSystem>> GroupedPaymentSystem = new HashMap<>();

	public String getOrderFormId() {
		return OrderFormId;
	}

	public void setOrderFormId(String orderFormId) {
		OrderFormId = orderFormId;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	/**
	 * Returns the stored list itself, so adding or removing products through it edits this form.
	 */
	public List<ProductInCart> getProducts() {
		return Products;
	}

	public void setProducts(List<ProductInCart> products) {
		Products = products;
	}

	public List<Totalizer> getTotalizers() {
		return Totalizers;
	}

	public void setTotalizers(List<Totalizer> totalizers) {
		Totalizers = totalizers;
	}

	public List<PaymentSystem> getPaymentSystem() {
		return PaymentSystem;
	}

	public void setPaymentSystem(List<PaymentSystem> paymentSystem) {
		PaymentSystem = paymentSystem;
	}

	public List<Logistic> getLogistic() {
		return Logistic;
	}

	public void setLogistic(List<Logistic> logistic) {
		Logistic = logistic;
	}

	public ClientProfileData getClientProfileData() {
		return ClientProfileData;
	}

	public void setClientProfileData(ClientProfileData clientProfileData) {
		ClientProfileData = clientProfileData;
	}

	public ShippingData getShippingData() {
		return ShippingData;
	}

	public void setShippingData(ShippingData shippingData) {
		ShippingData = shippingData;
	}

	public FreeSample getFreeSample() {
		return FreeSample;
	}

	public void setFreeSample(FreeSample freeSample) {
		FreeSample = freeSample;
	}


	public List<AvailableAccount> getAvailableAccounts() {
		return AvailableAccounts;
	}

	public void setAvailableAccounts(List<AvailableAccount> availableAccounts) {
		AvailableAccounts = availableAccounts;
	}

	public List<Payment> getPayment() {
		return Payment;
	}

	public void setPayment(List<Payment> payment) {
		Payment = payment;
	}

	public Boolean getIsLogged() {
		return IsLogged;
	}

	public void setIsLogged(Boolean isLogged) {
		IsLogged = isLogged;
	}

	public List<Message> getMessages() {
		return Messages;
	}

	public void setMessages(List<Message> messages) {
		Messages = messages;
	}

	public List<ClientAddress> getClientAddresses() {
		return clientAddresses;
	}

	public void setClientAddresses(List<ClientAddress> clientAddresses) {
		this.clientAddresses = clientAddresses;
	}

	public String getClientToken() {
		return ClientToken;
	}

	public void setClientToken(String clientToken) {
		ClientToken = clientToken;
	}

	/**
	 * Reads the same field as isCanEditData, so the two accessors always agree.
	 */
	public boolean canEditData() {
		return CanEditData;
	}

	public void setCanEditData(boolean canEditData) {
		CanEditData = canEditData;
	}

	public boolean isCanEditData() {
		return CanEditData;
	}

	public float getDTotal() {
		return DTotal;
	}

	public void setDTotal(float DTotal) {
		this.DTotal = DTotal;
	}

	/**
	 * Returns the stored map itself; nothing here builds it from PaymentSystem, so it holds only
	 * what a setter or deserialization put in.
	 */
	public HashMap<String, List<PaymentSystem>> getGroupedPaymentSystem() {
		return GroupedPaymentSystem;
	}

	public void setGroupedPaymentSystem(HashMap<String, List<PaymentSystem>> groupedPaymentSystem) {
		GroupedPaymentSystem = groupedPaymentSystem;
	}

	public List<ClientAddress> getAvailableAddresses() {
		return AvailableAddresses;
	}

	public void setAvailableAddresses(List<ClientAddress> availableAddresses) {
		AvailableAddresses = availableAddresses;
	}

	@Override
	public String toString() {
		// Covers every field except GroupedPaymentSystem and AvailableAddresses and calls toString
		// on nested objects and lists, so the output grows with the cart contents.
		return "OrderForm{" +
				"AvailableAccounts=" + AvailableAccounts +
				", OrderFormId='" + OrderFormId + '\'' +
				", Total='" + Total + '\'' +
				", Products=" + Products +
				", Totalizers=" + Totalizers +
				", PaymentSystem=" + PaymentSystem +
				", Logistic=" + Logistic +
				", ClientProfileData=" + ClientProfileData +
				", ShippingData=" + ShippingData +
				", FreeSample=" + FreeSample +
				", Payment=" + Payment +
				", IsLogged=" + IsLogged +
				", Messages=" + Messages +
				", clientAddresses=" + clientAddresses +
				", ClientToken='" + ClientToken + '\'' +
				", CanEditData=" + CanEditData +
				", DTotal=" + DTotal +
				'}';
	}
}
