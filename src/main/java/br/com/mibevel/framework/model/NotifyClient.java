package br.com.mibevel.framework.model;

/**
 * Body of the notify-me call. Nothing in the app fills it yet, so it carries no fields.
 */
public class NotifyClient {
}
