/*
 * Hands a device id task's newly created id to its new-device-id listener once the runnable is
 * executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMNewDeviceIdListener;

/**
 * Delivers the new device id to the listener.
 */
final class DeviceIdSuccessRunnable implements Runnable {

        private DeviceIdTask owner;

        private PMNewDeviceIdListener listener;

        DeviceIdSuccessRunnable(final DeviceIdTask owner, final PMNewDeviceIdListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.deviceId is read at run time rather than being copied when the runnable is
                // constructed.
                this.listener.onNewDeviceId(this.owner.deviceId);
        }

}
