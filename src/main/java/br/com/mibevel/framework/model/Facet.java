/*
 * Holds the filter options (categories, brands, colours, sizes and specifications) that Gson reads
 * from a JSON object, each under its own key. Every list starts empty, so a key missing from the
 * JSON leaves an empty list rather than null.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Facet {

	@Expose
	@SerializedName("Categories")
	private List<Category> Categories = new ArrayList<>();
	@Expose
	@SerializedName("Marcas")
	private List<Marca> Marcas = new ArrayList<>();
	@Expose
	@SerializedName("CORES")
	private List<Cor> Cores = new ArrayList<>();
	@Expose
	@SerializedName("Tamanho")
	private List<Tamanho> Tamanho = new ArrayList<>();

	/**
	 * The getter for the list declared further down under the key "Especificações"; the matching
	 * setter is named setEspecificao.
	 */
	public List<Especificacao> getEspecificacao() {
		return Especificacao;
	}

	public void setEspecificao(List<Especificacao> especificacao) {
		this.Especificacao = especificacao;
	}

	/**
	 * The serialized key contains non-ASCII characters, so the JSON must use exactly this accented
	 * spelling for the field to be filled.
	 */
	@Expose
	@SerializedName("Especificações")
	private List<Especificacao> Especificacao = new ArrayList<>();

	public List<Category> getCategories() {
		return Categories;
	}

	public void setCategories(List<Category> categories) {
		this.Categories = categories;
	}

	public List<Marca> getMarcas() {
		return Marcas;
	}

	public void setMarcas(List<Marca> marcas) {
		this.Marcas = marcas;
	}

	public List<Cor> getCores() {
		return Cores;
	}

	public void setCores(List<Cor> cores) {
		this.Cores = cores;
	}

	public List<Tamanho> getTamanho() {
		return Tamanho;
	}

	public void setTamanho(List<Tamanho> tamanho) {
		this.Tamanho = tamanho;
	}

}
