/*
 * Holds review paging data read from JSON: total reviews, total pages, current page and a list of
 * reviews.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewInfo {

	/**
	 * The counters are independent boxed Integers; nothing here checks that Page lies within
	 * TotalPages or that Reviews matches TotalReviews.
	 */
	@Expose
	@SerializedName("TotalReviews")
	private Integer TotalReviews;

	@Expose
	@SerializedName("TotalPages")
	private Integer TotalPages;

	@Expose
	@SerializedName("Page")
	private Integer Page;

	@Expose
	@SerializedName("Reviews")
	private List<Review> Reviews = new ArrayList<>();

	public Integer getPage() {
		return Page;
	}

	public void setPage(Integer page) {
		Page = page;
	}

	public Integer getTotalPages() {
		return TotalPages;
	}

	public void setTotalPages(Integer totalPages) {
		TotalPages = totalPages;
	}

	public Integer getTotalReviews() {
		return TotalReviews;
	}

	public void setTotalReviews(Integer totalReviews) {
		TotalReviews = totalReviews;
	}


	public List<Review> getReviews() {
		return Reviews;
	}

	public void setReviews(List<Review> reviews) {
		Reviews = reviews;
	}
}
