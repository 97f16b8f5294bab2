package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Account data stored under ordinal names in constructor order: primary is holder, secondary iban,
 * tertiary bic. Nothing is validated here.
 */
public final class AccountPaymentMethod implements PMPaymentMethod {


	public AccountPaymentMethod(String holder, String iban, String bic) {	
		primary = holder;
		secondary = iban;
		tertiary = bic;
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
	
}
