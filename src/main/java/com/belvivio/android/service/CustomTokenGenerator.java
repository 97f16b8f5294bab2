package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;

/**
 * Task to handle the background process of generating a new Token with an explicitly given channel and
 * service mode.
 */
final class CustomTokenGenerator extends TokenTask
{

	/**
	 * Fixed at construction. Unlike DefaultTokenGenerator, this task does not read the channel and
	 * mode stored in PMService.
	 */
	private String serviceToken;

	private PMService.ServiceMode serviceMode;

	/**
	 * Creates a token generation task using the given channel and service mode.
	 * 
	 * @param context the context
	 * @param method Payment Method
	 * @param params Payment Params
	 * @param serviceToken the channel used for the token generation
	 * @param serviceMode {@link PMService.ServiceMode#LIVE} or {@link PMService.ServiceMode#TEST}
	 */
	public CustomTokenGenerator(Context context, PMPaymentMethod method, PMPaymentParams params, String serviceToken,
			PMService.ServiceMode serviceMode)
	{
		super(context, method, params);

		this.serviceToken = serviceToken;
		this.serviceMode = serviceMode;
	}

	@Override
	final String getChannelId()
	{
		// Returned exactly as the caller passed it, including null.
		return serviceToken;
	}

	@Override
	final PMService.ServiceMode getServiceMode()
	{
		// Returns the mode given at construction, not PMService.getServiceMode().
		return serviceMode;
	}

	@Override
	protected final boolean requiresInitialization()
	{
		return false;
	}

}
