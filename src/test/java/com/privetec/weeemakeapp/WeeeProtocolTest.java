/*
 * Tests the weee protocol pieces that robot jobs rest on, with a connection opened before each
 * test. DataParser tests feed byte chunks and collect what its listener hands out.
 * VersionDataParser tests read Weee.curRobot after each parse. Queue tests run commands on the
 * main looper and read the robot's recorded lines as idle moves the clock. The gear test calls
 * ControlService.setGear directly. The timed checks rely on idle advancing the looper clock, so
 * each assertion sits at a chosen offset.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.privetec.weeemakeapp.scenes.control.ControlService;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.WeeeCommand;
import com.privetec.weeemakeapp.services.weee.data.DataParser;
import com.privetec.weeemakeapp.services.weee.data.VersionDataParser;
import com.privetec.weeemakeapp.services.weee.model.FirmwareType;
import com.privetec.weeemakeapp.services.weee.model.WeeeBotMini;
import com.privetec.weeemakeapp.services.weee.queue.Buzzer1Command;
import com.privetec.weeemakeapp.services.weee.queue.QueueCommand;
import com.privetec.weeemakeapp.services.weee.queue.QueueCommandState;
import com.privetec.weeemakeapp.services.weee.queue.ShakeWingCommand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The weee protocol the robot jobs rest on: reply lines, the version reply, timed command queues
 * and gears, against the simulated phone.robot.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeeProtocolTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Before
    public void setUp() {
        RobotTestSupport.connect();
    }

    @Test
    public void replyLinesAreJoinedAcrossNotificationsAndSplitWithinOne() {
        List<String> lines = new ArrayList<>();
        DataParser parser = new DataParser();
        // The listener gets each complete line with its \r\n still attached.
        parser.setListener(line -> lines.add(new String(line)));
        parser.append("VER weee".getBytes());
        // "VER weee" has no line end and is held. This chunk completes it, while "US 2" is kept
        // waiting for more bytes.
        parser.append("bot_B_2.1\r\nUS 2".getBytes());
        assertEquals(Collections.singletonList("VER weeebot_B_2.1\r\n"), lines);
        // One append holds two endings: "5\r\n" finishes US 25, and "US 30\r\n" is split out on
        // its own.
        parser.append("5\r\nUS 30\r\n".getBytes());
        assertEquals(Arrays.asList("VER weeebot_B_2.1\r\n", "US 25\r\n", "US 30\r\n"), lines);
    }

    @Test
    public void anEmptyReplyLineDoesNotHoldBackTheLinesAfterIt() {
        List<String> lines = new ArrayList<>();
        DataParser parser = new DataParser();
        parser.setListener(line -> lines.add(new String(line)));
        // The leading \r\n yields no empty line and does not stop "US 25" from coming through.
        parser.append("\r\nUS 25\r\n".getBytes());
        assertEquals(Collections.singletonList("US 25\r\n"), lines);
    }

    @Test
    public void versionReplyNamesTheRobotAndItsFirmware() {
        VersionDataParser parser = new VersionDataParser();
        // This reply must make curRobot a WeeeBotMini with FACTORY firmware and version "3.0".
        parser.parse("VER botmini_A_3.0\r\n");
        assertTrue(Weee.curRobot instanceof WeeeBotMini);
        assertEquals(FirmwareType.FACTORY, ((WeeeBotMini) Weee.curRobot).firmwareType);
        assertEquals("3.0", ((WeeeBotMini) Weee.curRobot).firmwareVersion);

        // A non-VER line leaves curRobot as it is. An unrecognised name after VER clears it to
        // null.
        parser.parse("US 25\r\n");
        assertTrue(Weee.curRobot instanceof WeeeBotMini);
        parser.parse("VER unknownboard\r\n");
        assertNull(Weee.curRobot);
    }

    @Test
    public void songPlaysItsNotesAtTheirIntervals() {
        List<QueueCommandState> states = new ArrayList<>();
        // The listener collects every state, and the last one must be SUCCESS.
        new Buzzer1Command().execute((state, queue, current, left) -> states.add(state));
        RobotTestSupport.idle(200);
        // Timeline: one note by 200 ms, two by 500 ms, and by 900 ms the third note, which is
        // longer.
        assertEquals(Collections.singletonList("BZ 659 250"), phone.robot.lines());
        RobotTestSupport.idle(300);
        assertEquals(2, phone.robot.lines().size());
        RobotTestSupport.idle(400);
        assertEquals(Arrays.asList("BZ 659 250", "BZ 659 250", "BZ 659 500"), phone.robot.lines());
        assertEquals(QueueCommandState.SUCCESS, states.get(states.size() - 1));
    }

    @Test
    public void aSongTappedAgainKeepsItsPace() {
        Buzzer1Command song = new Buzzer1Command();
        // No listener is passed, so only the robot's line count is checked.
        song.execute(null);
        // a tap cancels the sounding song, then starts the chosen one
        song.cancel();
        song.execute(null);
        // half a second on: both first notes and the replay's second note, not its third
        RobotTestSupport.idle(500);
        assertEquals(3, phone.robot.lines().size());
    }

    @Test
    public void queueRejectsMismatchedIntervalsAndStopsWhenCancelled() {
        List<QueueCommandState> states = new ArrayList<>();
        // Two commands come with an empty interval list. execute must report ERROR at once, before
        // any idle, and send nothing.
        new QueueCommand(new ArrayList<WeeeCommand>(Arrays.asList(CommandCode.UP, CommandCode.DOWN)), new ArrayList<>())
                .execute((state, queue, current, left) -> states.add(state));
        assertEquals(Collections.singletonList(QueueCommandState.ERROR), states);

        ShakeWingCommand wings = ShakeWingCommand.Create();
        wings.execute((state, queue, current, left) -> states.add(state));
        // The wings shake for a second, then are cancelled. The next 5 s must add no line. More
        // than 5 and fewer than 50 lines bound the sending rate.
        RobotTestSupport.idle(1_000);
        wings.cancel();
        int sent = phone.robot.lines().size();
        RobotTestSupport.idle(5_000);
        assertEquals(sent, phone.robot.lines().size());
        assertTrue(sent > 5 && sent < 50);
        assertEquals(QueueCommandState.CANCEL, states.get(states.size() - 1));
    }

    @Test
    public void gearPositionPicksTheMiddleGear() {
        ControlService service = new ControlService();
        // Three positions are set one after another. Within 500 ms the robot must record exactly
        // "IR74" then "IR94".
        service.setGear(0);
        service.setGear(3);
        service.setGear(13);
        RobotTestSupport.idle(500);
        assertEquals(Arrays.asList("IR74", "IR94"), phone.robot.lines());
    }
}
