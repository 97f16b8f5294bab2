/*
 * Hands a device id task's stored error to its new-device-id listener once the runnable is
 * executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMNewDeviceIdListener;

/**
 * Reports the task's error to the listener.
 */
final class DeviceIdFailedRunnable implements Runnable {

        private DeviceIdTask owner;

        private PMNewDeviceIdListener listener;

        DeviceIdFailedRunnable(final DeviceIdTask owner, final PMNewDeviceIdListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read at run time, so the listener gets whatever error the task
                // holds when this runs.
                this.listener.onNewDeviceIdFailed(this.owner.error);
        }

}
