package br.com.mibevel.framework.model;

/**
 * The client's payment data in AdditionalClientData. Nothing reads it, so it maps no fields.
 */
public class PaymentData {
}
