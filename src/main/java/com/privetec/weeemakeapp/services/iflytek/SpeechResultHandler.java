/*
 * Turns recognized speech into robot commands sent over Bluetooth and answers ultrasonic distance
 * replies. parseResult extracts the text, and handle runs the first keyword branch that matches,
 * in Chinese or English. Each matching branch calls cancelAll first, so timers, the sonic poll,
 * wing shaking, lights and motors are reset before the new action. Timed moves post runnable,
 * which stops the motors after a delay. Sonic mode posts sonicRunnable, which sends ULTRASONIC
 * every 100 ms while isSonicRunning is true, and onReceived answers each distance reading with
 * DOWN or STOP.
 */
package com.privetec.weeemakeapp.services.iflytek;

import android.os.Handler;

import com.iflytek.cloud.RecognizerResult;
import com.privetec.weeemakeapp.scenes.control.ControlService;
import com.privetec.weeemakeapp.scenes.matrix.LEDFaceData;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.JoystickCommand;
import com.privetec.weeemakeapp.services.weee.LEDCommand;
import com.privetec.weeemakeapp.services.weee.RGBCommand;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.queue.QueueCommandState;
import com.privetec.weeemakeapp.services.weee.queue.ShakeWingCommand;

public class SpeechResultHandler {
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs
     * this object, and all delayed stops and sonic polls run there.
     */
    private final Handler handler = new Handler();
    private ControlService controlService = new ControlService();
    private ShakeWingCommand shakeWingCommand;
    private Boolean isSonicRunning = false;

    /**
     * Shared stop action for timed moves. cancelAll removes it so an older timer cannot cut short
     * a newer command.
     */
    private Runnable runnable = () -> {
        JoystickCommand command = new JoystickCommand(0, 0);
        SwiftBluetooth.getInstance().send(command.data());
    };

    /**
     * Reposts itself every 100 ms. The loop ends when cancelAll removes the pending post or when
     * the next run finds the flag false.
     */
    private Runnable sonicRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSonicRunning) {
                SwiftBluetooth.getInstance().send(CommandCode.ULTRASONIC.data());
                handler.postDelayed(this, 100);
            }
        }
    };

    public void parseResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        // A result that is only the full stop character carries no command and is dropped.
        if (text.equals("。")) {
            return;
        }
        handle(text);
    }

    /**
     * Only the first match runs, so branch order settles overlaps. "stop following the line"
     * contains both "stop" and "line", yet it stops the robot because the stop branch is tested
     * before the line branch. Text that matches no keyword sends nothing.
     */
    private void handle(String result) {
        if (result.contains("前") || result.toLowerCase().contains("forward")) {
            cancelAll();
            forward();
        } else if (result.contains("后") || result.toLowerCase().contains("backward")) {
            cancelAll();
            backward();
        } else if (result.contains("左") || result.toLowerCase().contains("left")) {
            cancelAll();
            turnLeft();
        } else if (result.contains("右") || result.toLowerCase().contains("right")) {
            cancelAll();
            turnRight();
        } else if (result.contains("扇") || result.contains("翅膀")
                || result.contains("榜") || result.contains("次") || result.contains("三")
                || result.toLowerCase().contains("flap")
                || result.toLowerCase().contains("wing") || result.toLowerCase().contains("wind")) {
            cancelAll();
            // Kept in a field so that a later cancelAll can cancel it while it is still shaking.
            shakeWingCommand = ShakeWingCommand.Create();
            shakeWingCommand.execute(null);
        } else if (result.contains("开灯") || result.toLowerCase().contains("turn on the light")) {
            cancelAll();
            RGBCommand command = new RGBCommand(255, 255, 255);
            SwiftBluetooth.getInstance().send(command.data());
        } else if (result.contains("关灯") || result.toLowerCase().contains("turn off the light")) {
            cancelAll();
            RGBCommand command = new RGBCommand(0, 0, 0);
            SwiftBluetooth.getInstance().send(command.data());
        } else if (result.contains("笑") || result.toLowerCase().contains("smile")) {
            cancelAll();
            if (Weee.isSelectMini()){
                setPoints(LEDFaceData.LEDFace1Mini());
            }else {
                setPoints(LEDFaceData.LEDFace1());
            }
        } else if (result.contains("超声") || result.contains("感应") || result.toLowerCase().contains("ultrasonic")) {
            cancelAll();
            startSonic();
        } else if (result.contains("唱") || result.contains("歌") || result.toLowerCase().contains("sing")) {
            cancelAll();
            playRandomMusic();
        } else if (result.contains("冲") || result.toLowerCase().contains("sprint")) {
            cancelAll();
            sprint();
        } else if (result.contains("停") || result.toLowerCase().contains("stop")) {
            cancelAll();
            // Sends MANUAL and then a zero joystick command, on top of the zero command cancelAll
            // has already sent.
            SwiftBluetooth.getInstance().send(CommandCode.MANUAL.data());
            JoystickCommand command = new JoystickCommand(0, 0);
            SwiftBluetooth.getInstance().send(command.data());
        } else if (result.contains("巡") || result.contains("线") || result.toLowerCase().contains("line")) {
            cancelAll();
            SwiftBluetooth.getInstance().send(CommandCode.LINEFOLLOW.data());
        } else if (result.contains("避") || result.contains("障") || result.toLowerCase().contains("avoid") || result.toLowerCase().contains("obstacle")) {
            cancelAll();
            SwiftBluetooth.getInstance().send(CommandCode.OBSTACLE.data());
        } else if (result.contains("开始") || result.toLowerCase().contains("start")) {
            cancelAll();
            shakeWingCommand = ShakeWingCommand.Create();
            // The light, which is set to blue just below, is turned off only when the shake ends
            // with SUCCESS.
            shakeWingCommand.execute((state, queue, curCommand, left) -> {
                if (state == QueueCommandState.SUCCESS) {
                    RGBCommand command = new RGBCommand(0, 0, 0);
                    SwiftBluetooth.getInstance().send(command.data());
                }
            });
            RGBCommand command = new RGBCommand(0, 0, 255);
            SwiftBluetooth.getInstance().send(command.data());
        }
    }

    /**
     * Equal positive values on both sides drive straight for 2000 ms, then runnable sends the zero
     * command. backward, the turns and sprint follow the same pattern with other values and
     * delays.
     */
    private void forward() {
        JoystickCommand command = new JoystickCommand(200, 200);
        SwiftBluetooth.getInstance().send(command.data());
        handler.postDelayed(runnable, 2000);
    }

    private void backward() {
        JoystickCommand command = new JoystickCommand(-200, -200);
        SwiftBluetooth.getInstance().send(command.data());
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Opposite signs on the two sides make the robot turn, and turns last only 500 ms.
     */
    private void turnLeft() {
        JoystickCommand command = new JoystickCommand(-200, 200);
        SwiftBluetooth.getInstance().send(command.data());
        handler.postDelayed(runnable, 500);
    }

    private void turnRight() {
        JoystickCommand command = new JoystickCommand(200, -200);
        SwiftBluetooth.getInstance().send(command.data());
        handler.postDelayed(runnable, 500);
    }

    /**
     * Drives at 255 on both sides for 5000 ms, the longest timed move here.
     */
    private void sprint() {
        JoystickCommand command = new JoystickCommand(255, 255);
        SwiftBluetooth.getInstance().send(command.data());
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Clears the sonic flag and its pending posts first, then zeroes lights and motors, then
     * cancels any wing shake. Every handled command calls this before acting, so two actions never
     * overlap.
     */
    private void cancelAll() {
        stopSonic();
        handler.removeCallbacks(sonicRunnable);
        handler.removeCallbacks(runnable);
        RGBCommand command = new RGBCommand(0, 0, 0);
        SwiftBluetooth.getInstance().send(command.data());
        JoystickCommand command1 = new JoystickCommand(0, 0);
        SwiftBluetooth.getInstance().send(command1.data());
        if (shakeWingCommand != null) {
            shakeWingCommand.cancel();
        }
    }

    /**
     * Clears the matrix, then sends one LED-on command with row i and column j for each true cell,
     * so only lit points cost a Bluetooth send.
     */
    private void setPoints(boolean[][] points) {
        SwiftBluetooth.getInstance().send(CommandCode.CLEARLED.data());
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length; j++) {
                if (points[i][j]) {
                    LEDCommand command = new LEDCommand(true, i, j);
                    SwiftBluetooth.getInstance().send(command.data());
                }
            }
        }
    }

    private void playRandomMusic() {
        // Stops any playing tune first so that two tunes never overlap.
        controlService.cancelMusics();
        // Math.random() lies in [0,1), so after the cast the value is 1 to 4. For example, 0.6
        // gives 3.4, which becomes 3 and plays playLittleStar.
        int random = (int) (Math.random() * 4 + 1);
        if (random == 1) {
            controlService.playTwoTigers(null);
        } else if (random == 2) {
            controlService.playHappyBirthday(null);
        } else if (random == 3) {
            controlService.playLittleStar(null);
        } else if (random == 4) {
            controlService.playSuperMario(null);
        }
    }

    private void startSonic() {
        // The guard keeps a repeated request from posting a second sonicRunnable, which would
        // double the poll rate.
        if (isSonicRunning) {
            return;
        }
        isSonicRunning = true;
        handler.post(sonicRunnable);
    }

    private void stopSonic() {
        isSonicRunning = false;
    }

    /**
     * Empty data, a wrong prefix or an unparseable number each return without sending anything.
     */
    public void onReceived(byte[] bytes) {
        String receiveString = new String(bytes);
        if (receiveString.length() < 1) {
            return;
        }
        if (!receiveString.startsWith(CommandCode.ULTRASONIC.getCode())) {
            return;
        }
        // Strips "US", CRLF and spaces before parsing, e.g. "US 25\r\n" gives 25, which is below
        // 30 and sends DOWN. A reply with any other leftover text is ignored.
        int receiveUsDistance;
        try {
            receiveUsDistance = Integer.parseInt(receiveString.replace("US", "").replace("\r\n", "").replace(" ", ""));
        } catch (NumberFormatException e) {
            return;
        }
        if (receiveUsDistance < 30) {
            SwiftBluetooth.getInstance().send(CommandCode.DOWN.data());
        } else {
            SwiftBluetooth.getInstance().send(CommandCode.STOP.data());
        }
    }
}
