/*
 * Maps a JSON error body whose "Error" key holds a MibevelError. It is a plain model and does not
 * extend Throwable.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MibevelException {

	@Expose
	@SerializedName("Error")
	private MibevelError Error;

	public MibevelError getError() {
		return Error;
	}

	public void setError(MibevelError error) {
		Error = error;
	}

}
