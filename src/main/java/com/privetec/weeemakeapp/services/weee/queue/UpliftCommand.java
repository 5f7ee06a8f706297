/*
 * Wraps a single b4 sixteenth-note tone in an immutable one-element list and passes it with 1.0 to
 * MusicQueueCommand.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Collections;
import java.util.List;

public class UpliftCommand extends MusicQueueCommand {

  private static final List<MusicTone> tones = Collections.singletonList(
      new MusicTone(MusicPitch.b4, MusicDuration.sixteenth));

  public UpliftCommand() {
    super(tones, 1.0);
  }
}
