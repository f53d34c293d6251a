/*
 * Declares six callbacks, each handed an Intent, named for Bluetooth bonding, discovery start and
 * end, found devices, adapter state and pairing requests.
 */
package com.torterex.queue.queue.print.bt;

import android.content.Intent;

public interface BtInterface {

    void btBondStatusChange(Intent intent);

    void btFinishDiscovery(Intent intent);

    void btFoundDevice(Intent intent);

    void btStartDiscovery(Intent intent);

    void btStatusChanged(Intent intent);

    void btPairingRequest(Intent intent);
}
