package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Holds the data of a payment method
 */
public final class PaymentMethodData implements PMPaymentMethod {
  
  /**
   * Type of the payment method
   */
  public String type;
  /**
   * Name
   */
  public String name;
  /**
   * Number
   */
  public String number;
  /**
   * Expiry date
   */
  public String expiry;
  /**
   * Token
   */
  public String token;

  /**
   * Constructor
   * 
   * @param type
   *          Type of the payment method
   * @param name
   *          Name
   * @param number
   *          Number
   * @param expiry
   *          Expiry date
   * @param token
   *          Token
   */
  public PaymentMethodData(String type, String name, String number,
    String expiry, String token)
  {
    // The constructor stores values as given, including empty strings, which setNumber and
    // setExpiry would reject.
    this.type = type;
    this.name = name;
    this.number = number;
    this.expiry = expiry;
    this.token = token;
  }

  public final String getType() {
    return type;
  }

  @SuppressWarnings("unused")
  private void setType(String type) {
    this.type = type;
  }

  public final String getName() {
    return name;
  }

  @SuppressWarnings("unused")
  private void setName(String name) {
    this.name = name;
  }

  public final String getNumber()
  {
    return number;
  }

  @SuppressWarnings("unused")
  private void setNumber(String number)
  {
    // An empty number keeps the previous value. A null argument throws NullPointerException.
    if (number.length() > 0) {
      this.number = number;
    }
  }

  public final String getExpiry()
  {
    return expiry;
  }

  @SuppressWarnings("unused")
  private void setExpiry(String expiry)
  {
    // Same rule as setNumber: an empty string keeps the previous expiry, and null throws.
    if (expiry.length() > 0) {
      this.expiry = expiry;
    }
  }

  public final String getToken()
  {
    return token;
  }

  @SuppressWarnings("unused")
  private void setToken(String token) {
    this.token = token;
  }

}
