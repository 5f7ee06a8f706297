/*
 * Receives each QueueCommand state change with the full command list, the command last sent, and
 * how many commands remain unsent.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import com.privetec.weeemakeapp.services.weee.WeeeCommand;

import java.util.ArrayList;

public interface QueueCommandCallback {
    public void onStateChanged(QueueCommandState state,
                               ArrayList<WeeeCommand> queue,
                               WeeeCommand curCommand,
                               int other);
}
