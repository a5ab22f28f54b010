/*
 * Holds a response made up of a status string, an order form, order details and a service error,
 * each read from its own JSON key.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceOrderReturn {

	@Expose
	@SerializedName("Status")
	private String Status;

	/**
	 * The field is named OrderForm but reads the JSON key Order, and its accessors are getOrder
	 * and setOrder.
	 */
	@Expose
	@SerializedName("Order")
	private OrderForm OrderForm;

	@Expose
	@SerializedName("OrderDetail")
	private OrderDetail OrderDetail;

	@Expose
	@SerializedName("ServiceError")
	private ServiceError ServiceError;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public br.com.mibevel.framework.model.OrderForm getOrder() {
		return OrderForm;
	}

	public void setOrder(br.com.mibevel.framework.model.OrderForm order) {
		OrderForm = order;
	}

	public br.com.mibevel.framework.model.OrderDetail getOrderDetail() {
		return OrderDetail;
	}

	public void setOrderDetail(br.com.mibevel.framework.model.OrderDetail orderDetail) {
		OrderDetail = orderDetail;
	}

	public br.com.mibevel.framework.model.ServiceError getServiceError() {
		return ServiceError;
	}

	public void setServiceError(br.com.mibevel.framework.model.ServiceError serviceError) {
		ServiceError = serviceError;
	}

	/**
	 * Nests OrderForm.toString, so printing a result also prints the whole cart, including every
	 * product and payment list.
	 */
	@Override
	public String toString() {
		return "PlaceOrderReturn{" +
				"Status='" + Status + '\'' +
				", OrderForm=" + OrderForm +
				", OrderDetail=" + OrderDetail +
				", ServiceError=" + ServiceError +
				'}';
	}
}
