/*
 * Builds a queue of 50 CommandCode.DOWN sends with 49 gaps of 0.08 seconds, about 3.92 seconds of
 * waiting, reusing QueueCommand unchanged.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.WeeeCommand;

import java.util.ArrayList;

public class ShakeWingCommand extends QueueCommand {

    public static ShakeWingCommand Create() {
        ArrayList<WeeeCommand> queue = new ArrayList<>();
        ArrayList<Double> timeIntervals = new ArrayList<>();
        final int count = 50;
        for (int i = 0; i < count; i++) {
            queue.add(CommandCode.DOWN);
            // Skipping the last gap keeps intervals one fewer than commands, as QueueCommand's
            // execute requires.
            if (i < count - 1) {
                timeIntervals.add(0.08);
            }
        }
        return new ShakeWingCommand(queue, timeIntervals);
    }

    public ShakeWingCommand(ArrayList<WeeeCommand> commands, ArrayList<Double> intervals)  {
        super(commands, intervals);
    }
}
