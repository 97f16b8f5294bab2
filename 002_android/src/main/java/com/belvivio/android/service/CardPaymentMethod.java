package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Card data stored under ordinal names in constructor order: primary is num, secondary holder,
 * tertiary cvc, quaternary expire. Values are stored exactly as given, with no validation.
 */
public final class CardPaymentMethod implements PMPaymentMethod {
	
	public CardPaymentMethod(String num, String holder, String cvc, String expire) {
		primary = num;
		secondary = holder;
		tertiary = cvc;
		quaternary = expire;
	}
	
	
	
	public String primary;

	public final String getPrimary() {
		return primary;
	}
	private void setPrimary(String primary) {
		this.primary = primary;
	}
	
	public String secondary;
	public final String getSecondary() {
		return secondary;
	}
	private void setSecondary(String secondary) {
		this.secondary = secondary;
	}
	
	public String tertiary;
	public final String getTertiary() {
		return tertiary;
	}
	private void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}
	
	public String quaternary;
	public final String getQuaternary() {
		return quaternary;
	}
	private void setQuaternary(String quaternary) {
		this.quaternary = quaternary;
	}
	
}
