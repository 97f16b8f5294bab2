package com.belvivio.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivio.android.api.Device;
import com.belvivio.android.listener.PMNewDeviceIdListener;
import com.belvivio.android.net.HttpClient;

/**
 * Task for generating a new device id (asynchronous).
 *
 */
final class DeviceIdTask extends ServiceTask {

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         */
        public DeviceIdTask(final Context context) {
                super(context);
        }

        /**
         * the newly created device id.
         */
        String deviceId;

        @Override
        protected final void execute() throws PMError {
                // Order matters: the key is created, then verified with the server, and only then
                // installed and persisted. A PMError from either request leaves
                // PMService.privateKey and the stored id unchanged.
                this.deviceId = createDeviceKey(PMService.publicKey);

                verifyDevice(PMService.publicKey, this.deviceId);

                // The new key is replaced in memory for later requests, and saveDeviceId keeps the
                // same value so loadDeviceId finds it on later launches.
                PMService.privateKey = this.deviceId;
                saveDeviceId(getContext(), this.deviceId);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        /**
         * An empty deviceId without an error is reported as an internal error rather than
         * delivered.
         */
        private Runnable notifierFor(final PMNewDeviceIdListener listener) {
                if (this.error == null) {
                        if (TextUtils.isEmpty(this.deviceId)) {
                                return new DeviceIdErrorRunnable(this, listener);
                        }

                        return new DeviceIdSuccessRunnable(this, listener);
                } else {
                        return new DeviceIdFailedRunnable(this, listener);
                }
        }

        /**
         * Load deviceId from shared preferences.
         *
         * @param context
         *            the context
         * @return stored deviceId
         */
        static String loadDeviceId(final Context context) {
                // Returns null when no id has been saved yet. The file name and key must match
                // saveDeviceId.
                final SharedPreferences mPrefs = context.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE);
                return mPrefs.getString("PAYMILLDEVICEID", null);
        }

        /**
         * Save deviceId into shared preferences.
         *
         * @param context
         *            the context
         * @param id
         *            the deviceId to save
         */
        static void saveDeviceId(final Context context, final String id) {
                final SharedPreferences mPrefs = context.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("PAYMILLDEVICEID", id);
                // commit writes synchronously and blocks until the write finishes, unlike apply.
                editor.commit();
        }

        /**
         * Create a new device key.
         *
         * @param pubKey
         *            the public key
         * @return the deviceKey (privateKey)
         * @throws PMError
         *             the error on service failure
         */
        static String createDeviceKey(final String pubKey) throws PMError {
                final HttpClient client = new HttpClient();

                // No keys are sent, because this call is what obtains the device key in the first
                // place.
                final Device device = client.request(UrlBuilder.merchantDevicesUrl(pubKey), null,
                                null, null, HttpClient.Method.POST, Device.class, false, false);
                final String err = device.getDevice_key();
                // An empty key throws, so this method never returns null or an empty string.
                if (TextUtils.isEmpty(device.getDevice_key())) {
                        throw new PMError(PMError.Type.API, err != null ? err : "");
                }
                return device.getDevice_key();
        }

        /**
         * Verify device after new deviceId generated.
         *
         * @param pubKey
         *            the public key
         * @param deviceKey
         *            the deviceKey (privateKey)
         * @throws PMError
         *             on error
         */
        static void verifyDevice(final String pubKey, final String deviceKey) throws PMError {
                final HttpClient client = new HttpClient();
                // The new key is read back at its own device path; an empty key in the reply fails
                // the whole setup.
                final Device device = client.request(UrlBuilder.merchantDeviceUrl(pubKey,
                                deviceKey), null, null, null, HttpClient.Method.GET, Device.class, false, false);
                if (TextUtils.isEmpty(device.getDevice_key())) {
                        throw new PMError(PMError.Type.API, device.getDevice_key());
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                // The caller must pass a PMNewDeviceIdListener; any other type throws
                // ClassCastException here.
                return notifierFor((PMNewDeviceIdListener) listener);
        }

}
