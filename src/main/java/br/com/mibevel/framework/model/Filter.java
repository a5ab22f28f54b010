/*
 * Carries product search filters: sale flag, price range, category, collection, specification
 * values and brand values. It is Serializable, so the whole object can be put into a Bundle or
 * Intent extra, and Gson maps each field to the JSON key shown on it.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Filter implements Serializable {

	/**
	 * A Boolean wrapper rather than a primitive, so it stays null until set or read from JSON,
	 * which keeps "not given" apart from false.
	 */
	@Expose
	@SerializedName("MobileSale")
	private Boolean MobileSale;
	/**
	 * Integer values read from or written to the "RangePrice" array. The list starts empty, so
	 * Gson writes an empty array when no range is set.
	 */
	@Expose
	@SerializedName("RangePrice")
	private List<Integer> RangePrice = new ArrayList<>();
	@Expose
	@SerializedName("Category")
	private String Category;
	@Expose
	@SerializedName("Collection")
	private String Collection;
	@Expose
	@SerializedName("Specifications")
	private List<String> Specifications = new ArrayList<>();
	@Expose
	@SerializedName("Brands")
	private List<String> Brands = new ArrayList<>();

	public Filter() {

	}

	/**
	 * Creates a filter holding only a category. Every other field keeps its initial value: empty
	 * lists and null strings and flag.
	 */
	public Filter(String category) {
		this.Category = category;

	}

	public Boolean getMobileSale() {
		return MobileSale;
	}

	public void setMobileSale(Boolean mobileSale) {
		MobileSale = mobileSale;
	}

	public List<Integer> getRangePrice() {
		return RangePrice;
	}

	public void setRangePrice(List<Integer> rangePrice) {
		RangePrice = rangePrice;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getCollection() {
		return Collection;
	}

	public void setCollection(String collection) {
		Collection = collection;
	}

	public List<String> getSpecifications() {
		return Specifications;
	}

	public void setSpecifications(List<String> specifications) {
		Specifications = specifications;
	}

	public List<String> getBrands() {
		return Brands;
	}

	public void setBrands(List<String> brands) {
		Brands = brands;
	}


}
