/*
 * Specializes token generation with a given service key and service mode. The key is returned as
 * the channel id and the mode as the service mode, so the inherited GenerateTokenTask flow reads
 * them through these overrides.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;

final class PaymentMethodServiceTask
    extends GenerateTokenTask
{
    private String serviceKey;

    private PMService.ServiceMode serviceMode;

    public PaymentMethodServiceTask(Context context, PMPaymentMethod paymentMethod,
        PMPaymentParams paymentParams, String serviceKey, PMService.ServiceMode serviceMode)
    {
        super(context, paymentMethod, paymentParams);

        this.serviceKey = serviceKey;
        this.serviceMode = serviceMode;
    }

    @Override
    final String getChannelId()
    {
        return serviceKey;
    }

    @Override
    final PMService.ServiceMode getServiceMode()
    {
        return serviceMode;
    }

    /**
     * The fetch, save and list tasks return true here, but this task reports that it does not
     * require initialization.
     */
    @Override
    protected final boolean requiresInitialization()
    {
        return false;
    }
}
