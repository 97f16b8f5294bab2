package com.belvivio.android.service;

import com.belvivio.android.listener.PMNewDeviceIdListener;

/**
 * Reports an internal error to the listener when no device id was received.
 */
final class DeviceIdErrorRunnable implements Runnable {

        private DeviceIdTask owner;

        private PMNewDeviceIdListener listener;

        DeviceIdErrorRunnable(final DeviceIdTask owner, final PMNewDeviceIdListener listener) {
                this.listener = listener;
        }

        @Override
        public final void run() {
                // Sends a fixed internal error because this path is taken only when no task error
                // was set but the device id was empty.
                this.listener.onNewDeviceIdFailed(new PMError(PMError.Type.INTERNAL, "Internal error #6"));
        }

}
