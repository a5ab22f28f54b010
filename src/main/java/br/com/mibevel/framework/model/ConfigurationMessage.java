package br.com.mibevel.framework.model;

/**
 * A message of the device configuration. Nothing reads it, so it maps no fields.
 */
public class ConfigurationMessage {
}
