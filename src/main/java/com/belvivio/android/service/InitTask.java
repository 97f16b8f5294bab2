package com.belvivio.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivio.android.listener.PMBackgroundListener;
import com.belvivio.android.listener.PMInitListener;

/**
 * Service task, that performs bootstrapping of the SDK, namely using given
 * public key:
 * <ul>
 *    <li>checks the public key is not empty</li>
 *    <li>validates device id stored in shared preferences</li>
 *    <li>validates and generates device id</li>
 *    <li>stores device id in preferences</li>
 * </ul>
 */
final class InitTask extends ServiceTask {
    //
    // Task parameters, provided in constructor
    //
    private PMService.ServiceMode mode;
    private String merchantPublicKey;
    private PMBackgroundListener listener;
    private String deviceId;
    
    public InitTask(Context context, PMService.ServiceMode mode, String merchantPublicKey, 
            PMBackgroundListener listener, String deviceId) {
        super(context);
        this.mode = mode;
        this.merchantPublicKey = merchantPublicKey;
        this.listener = listener;
        this.deviceId = deviceId;
    }
    
    /**
     * A device id passed in that fails verify ends init with that error. Only a stored id that
     * fails verify is discarded and replaced.
     */
    @Override
    protected final void execute() throws PMError {
        // set background listener
        PMManager.setBackgroundListener(this.listener);
        // Cleared before any check so that a failure anywhere below leaves the service
        // uninitialized and the callback reports onInitFailed.
        PMService.running = false;
        
        // check public key is not empty
        checkNotEmpty(this.merchantPublicKey, "merchantPublicKey");
        
        // check provided or stored deviceid is valid, and if not - generate new one
        if (!TextUtils.isEmpty(this.deviceId)) {
            // if deviceid is provided, check it's valid
            DeviceIdTask.verifyDevice(this.merchantPublicKey, this.deviceId);
        } else {
            // get stored deviceid
            final SharedPreferences prefs = getContext().getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE);
            // Only read when no device id was passed in.
            final String deviceId = prefs.getString("PAYMILLDEVICEID", null);
            // check stored deviceid is valid;
            if (!TextUtils.isEmpty(deviceId)) {
                try {
                    // A PMError here is swallowed on purpose so that a new id is generated instead
                    // of failing init.
                    DeviceIdTask.verifyDevice(this.merchantPublicKey, deviceId);
                    this.deviceId = deviceId;
                } catch (PMError e) {
                    // invalidate deviceid
                    this.deviceId = null;
                }
            }
            // if device id is still empty
            if (TextUtils.isEmpty(this.deviceId)) {
                // generate new deviceid
                this.deviceId = DeviceIdTask.createDeviceKey(this.merchantPublicKey);
            }
        }
        // check if deviceid is not empty
        if (TextUtils.isEmpty(this.deviceId)) {
            // Reached only if generation produced an empty id.
            throw new PMError(PMError.Type.INTERNAL, "Internal error #2");
        }
        // check device id is valid
        DeviceIdTask.verifyDevice(this.merchantPublicKey, this.deviceId);
        // store current deviceid
        DeviceIdTask.saveDeviceId(getContext(), this.deviceId);
        
        // These globals are assigned only after verify and store succeed, and running is set
        // last, after publicKey, privateKey and mode.
        PMService.publicKey = this.merchantPublicKey;
        PMService.privateKey = this.deviceId;
        PMService.serviceMode = this.mode;
        PMService.running = true;
        
        // execute additional code to start consumable operations if we have background listener
        if (this.listener != null) {
            // get pre-authorizations
            PMManager.getNotConsumedPreauthorizations(getContext());
            // get transactions
            PMManager.getNotConsumedTransactions(getContext());
        }
    }

    @Override
    protected final Runnable createNotifier(Object listener) {
        // Assumes the listener is a PMInitListener. Any other type throws ClassCastException.
        return new InitCallbackRunnable(this, (PMInitListener) listener);
    }

    @Override
    protected final boolean requiresInitialization() {
        return false;
    }
}
