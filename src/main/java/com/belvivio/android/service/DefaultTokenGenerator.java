package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;

/**
 * Task to handle the background process of generating a new Token with the channel and service mode
 * stored in {@link PMService}.
 */
final class DefaultTokenGenerator extends TokenTask
{

	/**
	 * Creates a token generation task using the channel and service mode stored in {@link PMService}.
	 * <p />
	 * 
	 * @param context the context
	 * @param method Payment Method
	 * @param params Payment Params
	 */
	public DefaultTokenGenerator(Context context, PMPaymentMethod method, PMPaymentParams params)
	{
		super(context, method, params);
	}

	@Override
	final String getChannelId()
	{
		// Read when called, so the channel is whatever PMService holds when the task runs, not
		// when the task was created.
		return PMService.getPublicKey();
	}

	@Override
	final PMService.ServiceMode getServiceMode()
	{
		// Likewise returns the stored service mode as of the moment of the call.
		return PMService.getServiceMode();
	}

	@Override
	protected final boolean requiresInitialization()
	{
		return true;
	}

	/**
	 * Internal support method for calling token generation blocking the <b>current</b> thread.
	 *
	 * @param context the android application context
	 * @param method - the payment method to be converted to a token
	 * @param params - the params to be used for generation, may be {@code null}
	 *
	 * @return the generated token
	 * @throws PMError if there was an error generating the token or no token was generated
	 */
	static String generateToken(Context context, PMPaymentMethod method, PMPaymentParams params)
			throws PMError
	{
		DefaultTokenGenerator t = new DefaultTokenGenerator(context, method, params);
		// Runs the task on the calling thread and blocks until it is done.
		t.execute();
		// A null token and an empty token both count as failure.
		if (TextUtils.isEmpty(t.token))
		{
			throw new PMError(PMError.Type.INTERNAL, "Internal error #15");
		}
		return t.token;
	}
}
