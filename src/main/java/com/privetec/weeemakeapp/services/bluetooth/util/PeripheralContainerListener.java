/*
 * Callback that PeripheralContainer.append invokes only when a peripheral with an unseen address
 * is added.
 */
package com.privetec.weeemakeapp.services.bluetooth.util;

import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;

import java.util.List;

public interface PeripheralContainerListener {
    void didAppend(Peripheral peripheral, List<Peripheral> peripheralList);
}
