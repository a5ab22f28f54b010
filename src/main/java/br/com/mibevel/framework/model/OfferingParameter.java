/*
 * Holds one offering parameter read from JSON: a numeric id, its display text and an index. The
 * Integer wrappers are null when their keys are absent.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferingParameter {
	@Expose
	@SerializedName("Id")
	private Integer Id;
	@Expose
	@SerializedName("Text")
	private String Text;
	@Expose
	@SerializedName("Index")
	private Integer Index;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public Integer getIndex() {
		return Index;
	}

	public void setIndex(Integer index) {
		Index = index;
	}

}
