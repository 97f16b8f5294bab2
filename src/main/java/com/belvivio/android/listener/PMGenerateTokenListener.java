package com.belvivio.android.listener;

import com.belvivio.android.service.PMError;

/**
 * Listener for generate token action.
 *
 */
public interface PMGenerateTokenListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param token
     *        the generated token
     */
    void onGenerateToken(String token);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onGenerateTokenFailed(PMError error);
}
