/*
 * Carries search parameters as Gson-mapped JSON fields: query text, sort order, size and offset,
 * link, facet items, home flag, filter and an API query string. It is also Java Serializable, so
 * it can be written with object streams. The class only stores values; no field is validated or
 * derived from another here.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * Object with search information.
 */
public class SearchCriteria implements Serializable {

	@Expose
	@SerializedName("Query")
	private String Query;

	@Expose
	@SerializedName("OrderBy")
	private String OrderBy;

	/**
	 * Size and Offset are boxed, so they are null when not set; nothing here relates the two or
	 * rejects negative values.
	 */
	@Expose
	@SerializedName("Size")
	private Integer Size;

	@Expose
	@SerializedName("Offset")
	private Integer Offset;

	@Expose
	@SerializedName("Link")
	private String Link;

	/**
	 * Java serialization of this object succeeds only if every FacetItem element and any non-null
	 * Filter are themselves serializable; otherwise writing throws NotSerializableException.
	 */
	@Expose
	@SerializedName("FacetItens")
	private List<FacetItem> FacetItens = new ArrayList<>();

	@Expose
	@SerializedName("IsHome")
	private Boolean IsHome;

	@Expose
	@SerializedName("Filter")
	private Filter Filter;

	@Expose
	@SerializedName("ApiQuery")
	private String ApiQuery;

	public String getQuery() {
		return Query;
	}

	public void setQuery(String query) {
		Query = query;
	}

	public String getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(String orderBy) {
		OrderBy = orderBy;
	}

	public Integer getSize() {
		return Size;
	}

	public void setSize(Integer size) {
		Size = size;
	}

	public Integer getOffset() {
		return Offset;
	}

	public void setOffset(Integer offset) {
		Offset = offset;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public br.com.mibevel.framework.model.Filter getFilter() {
		return Filter;
	}

	public void setFilter(br.com.mibevel.framework.model.Filter filter) {
		Filter = filter;
	}

	public String getApiQuery() {
		return ApiQuery;
	}

	public void setApiQuery(String apiQuery) {
		ApiQuery = apiQuery;
	}

	public List<FacetItem> getFacetItens() {
		return FacetItens;
	}

	public void setFacetItens(List<FacetItem> facetItens) {
		FacetItens = facetItens;
	}

	public Boolean getIsHome() {
		return IsHome;
	}

	public void setIsHome(Boolean home) {
		IsHome = home;
	}
}
