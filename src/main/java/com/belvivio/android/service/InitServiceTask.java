package com.belvivio.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivio.android.listener.PMBackgroundListener;
import com.belvivio.android.listener.PMInitListener;

/**
 * Task to initialize the service.
 */
final class InitServiceTask extends ServiceTask {

    /**
     * ServiceMode to use.
     */
    private PMService.ServiceMode serviceMode;
    /**
     * Kind of BackgroundTasks to run.
     */
    private PMBackgroundListener backgroundListener;
    /**
     * Public key of the merchant.
     */
    private String merchantPublicKey;
    /**
     * Unique id of the device.
     */
    private String deviceId;

    /**
     * Creates a new task, initialize it with the parameters.
     * @param context Will be used to get publish the results back to.
     * @param mode SandboxMode or LiveMode.
     * @param merchantPublicKey Public key of the merchant.
     * @param listener BackgroundListeners to execute.
     * @param deviceId Unique id of the device.
     */
    public InitServiceTask(final Context context, final PMService.ServiceMode mode,
            final String merchantPublicKey,
            final PMBackgroundListener listener, final String deviceId) {
        super(context);
        this.serviceMode = mode;
        this.merchantPublicKey = merchantPublicKey;
        this.backgroundListener = listener;
        this.deviceId = deviceId;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws PMError .
     */
    @Override
    protected final void execute() throws PMError {
        // The listener is stored before any check, so it stays set even when initialization fails
        // below.
        PMManager.setBackgroundListener(this.backgroundListener);
        // Cleared first so that any failure below leaves the service marked as not running.
        // InitResultRunnable then reports onInitFailed.
        PMService.running = false;
        checkNotNull(this.merchantPublicKey, "merchantPublicKey");
        if (!TextUtils.isEmpty(this.deviceId)) {
            // A caller-supplied id is never replaced: a PMError from this check ends
            // initialization.
            DeviceIdTask.verifyDevice(this.merchantPublicKey, this.deviceId);
        } else {

            Context context = getContext();
            // Mode 0 is Context.MODE_PRIVATE, so the stored id belongs to this app alone.
            SharedPreferences settings = context.getSharedPreferences(
                    "PAYMILLSDK", Context.MODE_PRIVATE);
            String deviceId = settings.getString(
                    "PAYMILLDEVICEID", null);
            if (!TextUtils.isEmpty(deviceId)) {
                try {
                    DeviceIdTask.verifyDevice(this.merchantPublicKey, deviceId);
                    this.deviceId = deviceId;
                } catch (PMError error) {
                    this.deviceId = null;
                }
            }
            if (TextUtils.isEmpty(this.deviceId)) {
                String newDeviceId = DeviceIdTask
                        .createDeviceKey(this.merchantPublicKey);
                this.deviceId = newDeviceId;
            }
        }
        if (TextUtils.isEmpty(this.deviceId)) {
            throw new PMError(PMError.Type.INTERNAL, "Internal error #2");
        }
        // Every id is verified here before it is saved and published, whichever path produced it.
        DeviceIdTask.verifyDevice(this.merchantPublicKey, this.deviceId);
        DeviceIdTask.saveDeviceId(getContext(), this.deviceId);
        PMService.publicKey = this.merchantPublicKey;
        // The device id serves as the private key for later requests. It is also what onInit
        // receives.
        PMService.privateKey = this.deviceId;
        PMService.serviceMode = this.serviceMode;

        // Set only after the keys and mode are published. InitResultRunnable reads this flag, not
        // task.error, to choose its callback.
        PMService.running = true;

        if (this.backgroundListener != null) {
            // Not-consumed items are fetched only when a background listener was given.
            PMManager.getNotConsumedPreauthorizations(getContext());
            PMManager.getNotConsumedTransactions(getContext());
        }
    }

    /**
     * Builds a runnable returns the results of the service
     * initialization.
     * @param listener Listener for callbacks. 
     */
    private Runnable buildRunnable(final PMInitListener listener) {
        return new InitResultRunnable(this, listener);
    }

    /**
     * InitServiceTask does not require an initialization of the
     * service.
     * @return Returns false to indicate that an initialization of
     * the service is not required.
     */
    @Override
    protected final boolean requiresInitialization() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Runnable createNotifier(final Object listener) {
        return buildRunnable((PMInitListener) listener);
    }
}
