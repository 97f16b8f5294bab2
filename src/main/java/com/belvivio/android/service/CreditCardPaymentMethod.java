package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Holds the data of a credit card payment method
 */
public final class CreditCardPaymentMethod implements PMPaymentMethod {
  
  /**
   * Card holder
   */
  public String holder;
  /**
   * Card number
   */
  public String number;
  /**
   * Expiry month
   */
  public String expiryMonth;
  /**
   * Expiry year
   */
  public String expiryYear;
  /**
   * Verification code (CVC)
   */
  public String verification;

  /**
   * Constructor
   * 
   * @param holder
   *          Card holder
   * @param number
   *          Card number
   * @param expiryMonth
   *          Expiry month
   * @param expiryYear
   *          Expiry year
   * @param verification
   *          Verification code (CVC)
   */
  public CreditCardPaymentMethod(String holder, String number, String expiryMonth,
    String expiryYear, String verification)
  {
    // The constructor stores values as given, including empty strings, which setNumber and
    // setExpiryYear would reject.
    this.holder = holder;
    this.number = number;
    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
    this.verification = verification;
  }

  public final String getHolder() {
    return holder;
  }

  @SuppressWarnings("unused")
  private void setHolder(String holder) {
    this.holder = holder;
  }

  public final String getNumber() {
    return number;
  }

  @SuppressWarnings("unused")
  private void setNumber(String number) {
    this.number = number;
  }

  public final String getExpiryMonth()
  {
    return expiryMonth;
  }

  @SuppressWarnings("unused")
  private void setExpiryMonth(String expiryMonth)
  {
    // An empty month keeps the previous value. A null argument throws NullPointerException.
    if (expiryMonth.length() > 0) {
      this.expiryMonth = expiryMonth;
    }
  }

  public final String getExpiryYear()
  {
    return expiryYear;
  }

  @SuppressWarnings("unused")
  private void setExpiryYear(String expiryYear)
  {
    // Same rule as setExpiryMonth: an empty string keeps the previous year, and null throws.
    if (expiryYear.length() > 0) {
      this.expiryYear = expiryYear;
    }
  }

  public final String getVerification()
  {
    return verification;
  }

  @SuppressWarnings("unused")
  private void setVerification(String verification) {
    this.verification = verification;
  }

}
