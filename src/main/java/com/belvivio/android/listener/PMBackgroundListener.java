/*
 * Joins eighteen listener interfaces into one type, so a single implementing object can receive
 * the callbacks of every listed action.
 */
package com.belvivio.android.listener;

/**
 * Adds no methods; implementers must supply every method of all parent interfaces.
 */
public interface PMBackgroundListener extends PMConsumePreauthListener, PMConsumeTransListener,
		PMGenerateTokenListener, PMGetPreauthListener, PMGetTransListener,
		PMInitListener, PMListNotConsPreauthsListener, PMListNotConsTransListener,
		PMListPaymentsListener, PMListPreauthsListener, PMListTransListener,
		PMNewDeviceIdListener, PMPaymentDeletedListener, PMPaymentSavedListener,
		PMPaymentsAvailListener, PMPreauthListener, PMResetPaymentsListener, PMTransListener{

}
