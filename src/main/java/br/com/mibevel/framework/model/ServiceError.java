package br.com.mibevel.framework.model;

/**
 * The ServiceError of a place-order reply. Nothing reads it, so it maps no fields.
 */
public class ServiceError {
}
