/*
 * Carries an account holder name, IBAN and BIC as a PMPaymentMethod value; the constructor fills
 * all three fields and the getters read them back.
 */
package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * IBAN/BIC account data: holder, iban and bic, in constructor order. Nothing is validated here.
 */
public final class AccountPaymentMethod implements PMPaymentMethod {


	public AccountPaymentMethod(String holderName, String ibanCode, String bicCode) {	
		holder = holderName;
		iban = ibanCode;
		bic = bicCode;
	}

	/**
	 * These fields are public and non-final, so code outside the class can read or overwrite them
	 * directly without the getters.
	 */
	public String holder;
	public final String getHolder() {
		return holder;
	}
	private void setHolder(String holder) {
		this.holder = holder;
	}

	public String iban;
	public final String getIban() {
		return iban;
	}
	private void setIban(String iban) {
		this.iban = iban;
	}

	public String bic;
	public final String getBic() {
		return bic;
	}
	private void setBic(String bic) {
		this.bic = bic;
	}
	
}
