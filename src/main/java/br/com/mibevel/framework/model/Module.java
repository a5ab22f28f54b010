/*
 * Describes one content module read from JSON: title, category, type, sort order and an optional
 * nested FooterButton.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Module {
	@Expose
	@SerializedName("Title")
	private String Title;
	@Expose
	@SerializedName("Category")
	private String Category;
	@Expose
	@SerializedName("Type")
	private String Type;
	@Expose
	@SerializedName("OrderBy")
	private String OrderBy;
	/**
	 * The field shares its simple name with its type, so the accessors below spell the type with
	 * its full package name.
	 */
	@Expose
	@SerializedName("FooterButton")
	private FooterButton FooterButton;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(String orderBy) {
		OrderBy = orderBy;
	}

	public br.com.mibevel.framework.model.FooterButton getFooterButton() {
		return FooterButton;
	}

	public void setFooterButton(br.com.mibevel.framework.model.FooterButton footerButton) {
		FooterButton = footerButton;
	}

	/**
	 * Prints only Type, OrderBy and FooterButton; Title and Category do not appear in the output.
	 */
	@Override
	public String toString() {
		return "Module{" +
				"Type='" + Type + '\'' +
				", OrderBy='" + OrderBy + '\'' +
				", FooterButton=" + FooterButton +
				'}';
	}
}
