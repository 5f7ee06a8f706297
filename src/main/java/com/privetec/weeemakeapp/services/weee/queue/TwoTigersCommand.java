/*
 * Holds a 32-note melody in a static list and passes it, with the factor 1.6, to the
 * MusicQueueCommand superclass. The no-argument constructor is the only entry point and adds no
 * behaviour of its own.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

public class TwoTigersCommand extends MusicQueueCommand {

  /**
   * Notes run from g4 to a5 and use eighth, quarter and half durations. The blank lines only group
   * the literal, which is one flat, fixed-size list from Arrays.asList. Every instance shares it,
   * and it can be reassigned because the field is not final.
   */
  private static List<MusicTone> tones = Arrays.asList(

      new MusicTone(MusicPitch.c5, MusicDuration.quarter),
      new MusicTone(MusicPitch.d5, MusicDuration.quarter),
      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter),

      new MusicTone(MusicPitch.c5, MusicDuration.quarter),
      new MusicTone(MusicPitch.d5, MusicDuration.quarter),
      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter),

      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.f5, MusicDuration.quarter),
      new MusicTone(MusicPitch.g5, MusicDuration.half),

      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.f5, MusicDuration.quarter),
      new MusicTone(MusicPitch.g5, MusicDuration.half),

      new MusicTone(MusicPitch.g5, MusicDuration.eighth),
      new MusicTone(MusicPitch.a5, MusicDuration.eighth),
      new MusicTone(MusicPitch.g5, MusicDuration.eighth),
      new MusicTone(MusicPitch.f5, MusicDuration.eighth),
      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter),

      new MusicTone(MusicPitch.g5, MusicDuration.eighth),
      new MusicTone(MusicPitch.a5, MusicDuration.eighth),
      new MusicTone(MusicPitch.g5, MusicDuration.eighth),
      new MusicTone(MusicPitch.f5, MusicDuration.eighth),
      new MusicTone(MusicPitch.e5, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter),

      new MusicTone(MusicPitch.c5, MusicDuration.quarter),
      new MusicTone(MusicPitch.g4, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.half),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter),
      new MusicTone(MusicPitch.g4, MusicDuration.quarter),
      new MusicTone(MusicPitch.c5, MusicDuration.quarter)

  );

  public TwoTigersCommand() {
    // Passes 1.6 where SuperMarioCommand and UpliftCommand pass 1.0. The tone list is the same
    // object on every construction.
    super(tones, 1.6);
  }
}
