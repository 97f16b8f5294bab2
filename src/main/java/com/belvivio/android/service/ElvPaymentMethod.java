package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Domestic direct debit (ELV) data: account holder, account number, bank code and country. Values
 * are stored exactly as given, with no validation.
 */
public final class ElvPaymentMethod implements PMPaymentMethod {
	
	public ElvPaymentMethod(String holderName, String accountNumber, String bankCode, String countryCode) {
		holder = holderName;
		number = accountNumber;
		bank = bankCode;
		country = countryCode;
	}
	
	
	
	public String holder;

	public final String getHolder() {
		return holder;
	}
	private void setHolder(String holder) {
		this.holder = holder;
	}
	
	public String number;
	public final String getNumber() {
		return number;
	}
	private void setNumber(String number) {
		this.number = number;
	}
	
	public String bank;
	public final String getBank() {
		return bank;
	}
	private void setBank(String bank) {
		this.bank = bank;
	}
	
	public String country;
	public final String getCountry() {
		return country;
	}
	private void setCountry(String country) {
		this.country = country;
	}
	
}
