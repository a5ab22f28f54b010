/*
 * Holds a colour read from JSON as separate red, green and blue Integer components and a float
 * alpha. It converts them to a packed Android colour int.
 */
package br.com.mibevel.framework.model;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MibevelColor {
	@Expose
	@SerializedName("R")
	private Integer R;
	@Expose
	@SerializedName("G")
	private Integer G;
	@Expose
	@SerializedName("B")
	private Integer B;
	/**
	 * Alpha is a fraction, where 1.0 means opaque, and it is scaled to 0–255 only in
	 * getFormattedColor.
	 */
	@Expose
	@SerializedName("A")
	private float A;

	public Integer getR() {
		return R;
	}

	public void setR(Integer r) {
		R = r;
	}

	public Integer getG() {
		return G;
	}

	public void setG(Integer g) {
		G = g;
	}

	public Integer getB() {
		return B;
	}

	public void setB(Integer b) {
		B = b;
	}

	public float getA() {
		return A;
	}

	public void setA(float a) {
		A = a;
	}

	/**
	 * Scales alpha to 0–255 and rounds it. For example, A=0.5, R=255, G=0, B=0 gives
	 * round(127.5)=128, so the result is 0x80FF0000. Unboxing the R, G and B Integers throws a
	 * NullPointerException if any of them is null.
	 */
	public int getFormattedColor() {
		return Color.argb(Math.round(255 * getA()), getR(), getG(), getB());
	}
}
