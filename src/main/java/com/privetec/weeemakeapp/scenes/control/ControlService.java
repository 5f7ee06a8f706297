/*
 * Sends drive-gear and buzzer commands to the robot through the shared SwiftBluetooth instance. A
 * 15-entry gear list holds the digits 1 to 9 with 7,8,9 before them and 1,2,3 after, and is
 * exposed for display; setGear turns a position in it into a GEAR command. Only one song command
 * runs at a time: each play method first cancels every song started earlier, then keeps the new
 * command in a field so cancelMusics can stop it.
 */
package com.privetec.weeemakeapp.scenes.control;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.queue.BuzzerCommand;
import com.privetec.weeemakeapp.services.weee.queue.HappyBirthdayCommand;
import com.privetec.weeemakeapp.services.weee.queue.LittleStarCommand;
import com.privetec.weeemakeapp.services.weee.queue.MusicDuration;
import com.privetec.weeemakeapp.services.weee.queue.MusicPitch;
import com.privetec.weeemakeapp.services.weee.queue.QueueCommandCallback;
import com.privetec.weeemakeapp.services.weee.queue.SuperMarioCommand;
import com.privetec.weeemakeapp.services.weee.queue.TwoTigersCommand;

import java.util.Arrays;
import java.util.List;

public class ControlService {

    /**
     * Index 3 holds 1 and index 11 holds 9; the three entries on each side repeat the other end of
     * the cycle.
     */
    private List<Integer> gears = Arrays.asList(7, 8, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3);

    public List<Integer> getGears() {
        return gears;
    }

    public void setGear(int position) {
        // The digit read is two entries past position: position 1 reads index 3, digit 1, and
        // sends GEAR0, while position 0 reads 9 and sends GEAR8. Positions of 13 or more fall past
        // the end and send nothing.
        int idx = position + 2;
        if (idx < gears.size()) {
            CommandCode commandCode = null;
            // Digit n maps to GEAR(n-1), and every value in the list has a case, so commandCode is
            // set for any in-range index.
            switch (gears.get(idx)) {
                case 1:
                    commandCode = CommandCode.GEAR0;
                    break;
                case 2:
                    commandCode = CommandCode.GEAR1;
                    break;
                case 3:
                    commandCode = CommandCode.GEAR2;
                    break;
                case 4:
                    commandCode = CommandCode.GEAR3;
                    break;
                case 5:
                    commandCode = CommandCode.GEAR4;
                    break;
                case 6:
                    commandCode = CommandCode.GEAR5;
                    break;
                case 7:
                    commandCode = CommandCode.GEAR6;
                    break;
                case 8:
                    commandCode = CommandCode.GEAR7;
                    break;
                case 9:
                    commandCode = CommandCode.GEAR8;
                    break;
            }
            if (commandCode != null) {
                SwiftBluetooth.getInstance().send(commandCode.data());
            }
        }
    }

    public void playPitch(MusicPitch pitch) {
        // Any running song is cancelled before this single quarter-length note is sent.
        cancelMusics();
        BuzzerCommand command = new BuzzerCommand(pitch, MusicDuration.quarter, 1.0);
        SwiftBluetooth.getInstance().send(command.data());
    }

    public void playTwoTigers(QueueCommandCallback callback) {
        cancelMusics();
        // The field is replaced, so only this newest command can later be stopped by cancelMusics.
        twoTigersCommand = new TwoTigersCommand();
        twoTigersCommand.execute(callback);
    }

    public void playHappyBirthday(QueueCommandCallback callback) {
        cancelMusics();
        happyBirthdayCommand = new HappyBirthdayCommand();
        happyBirthdayCommand.execute(callback);
    }

    public void playLittleStar(QueueCommandCallback callback) {
        cancelMusics();
        littleStarCommand = new LittleStarCommand();
        littleStarCommand.execute(callback);
    }

    public void playSuperMario(QueueCommandCallback callback) {
        cancelMusics();
        superMarioCommand = new SuperMarioCommand();
        superMarioCommand.execute(callback);
    }

    private TwoTigersCommand twoTigersCommand;
    private HappyBirthdayCommand happyBirthdayCommand;
    private LittleStarCommand littleStarCommand;
    private SuperMarioCommand superMarioCommand;

    /**
     * Each field stays null until its song is first played, and fields are not cleared after
     * cancelling, so later calls cancel them again.
     */
    public void cancelMusics() {
        if (twoTigersCommand != null) {
            twoTigersCommand.cancel();
        }
        if (happyBirthdayCommand != null) {
            happyBirthdayCommand.cancel();
        }
        if (littleStarCommand != null) {
            littleStarCommand.cancel();
        }
        if (superMarioCommand != null) {
            superMarioCommand.cancel();
        }
    }

    /**
     * Gear commands in order, so codes[n-1] is the same command that setGear picks for digit n.
     */
    public final static CommandCode[] codes = new CommandCode[]{
            CommandCode.GEAR0,
            CommandCode.GEAR1,
            CommandCode.GEAR2,
            CommandCode.GEAR3,
            CommandCode.GEAR4,
            CommandCode.GEAR5,
            CommandCode.GEAR6,
            CommandCode.GEAR7,
            CommandCode.GEAR8,
    };



}
