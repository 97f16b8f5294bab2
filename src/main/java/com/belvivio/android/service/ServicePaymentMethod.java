package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentMethod;

/**
 * Represents service payment method.
 */
public final class ServicePaymentMethod implements PMPaymentMethod {
    
    /**
     * The fields are public, so callers can read or change them directly, besides the getters.
     */
    public String id;
    public String name;
    public String details;
    public String reference;
    
    /**
     * Creates new ServicePaymentMethod instance, using given
     * parameters.
     * @param id payment method id
     * @param name payment method name
     * @param details payment method details
     * @param reference payment method reference
     */
    public ServicePaymentMethod(String id, String name, String details, String reference) {
        // No argument is checked, so null values are stored as given and returned by the getters.
        this.id = id;
        this.name = name;
        this.details = details;
        this.reference = reference;
    }

    public final String getId() {
        return this.id;
    }
    
    private void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public final String getDetails() {
        return this.details;
    }
    
    private void setDetails(String details) {
        this.details = details;
    }

    public final String getReference() {
        return this.reference;
    }

    private void setReference(String reference) {
        this.reference = reference;
    }
}
