/*
 * Defines a fixed melody as a static list of pitch and duration pairs and hands it to the
 * MusicQueueCommand superclass each time an instance is created. The class adds no behaviour of
 * its own. The constructor passes the list together with the factor 1.0, and whatever is done with
 * the tones happens in the superclass. Because the list lives in a static field, every
 * construction passes the same list reference. The melody is therefore built once when the class
 * initializes, not once per instance.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import java.util.Arrays;
import java.util.List;

/**
 * The only content of this subclass is its data. Changing the melody means editing the list in the
 * field below, not overriding any method. The single constructor takes no arguments, so every
 * instance passes identical tones and an identical factor to the superclass.
 */
public class SuperMarioCommand extends MusicQueueCommand {

  /**
   * The tones form one flat sequence, and the blank lines only group the literal for reading
   * without splitting it. Every entry uses either a quarter or an eighth duration. Quarters appear
   * at four places: the first and fourth notes, the last note of the first group and the first
   * note of the fourth group. Pitches stay between e3 and a4. Arrays.asList returns a fixed-size
   * list backed by its array, so add or remove throws UnsupportedOperationException, while set
   * would change the element seen by every instance. The field is static and not final, so
   * reassigning it affects only instances constructed afterwards.
   */
  private static List<MusicTone> tones = Arrays.asList(
      new MusicTone(MusicPitch.e4, MusicDuration.quarter),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.quarter),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.quarter),

      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),

      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),

      new MusicTone(MusicPitch.e4, MusicDuration.quarter),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),

      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),


      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.g3, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.a3, MusicDuration.eighth),
      new MusicTone(MusicPitch.b3, MusicDuration.eighth),

      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.f4, MusicDuration.eighth),
      new MusicTone(MusicPitch.e4, MusicDuration.eighth),
      new MusicTone(MusicPitch.d4, MusicDuration.eighth),
      new MusicTone(MusicPitch.c4, MusicDuration.eighth)
  );

  /**
   * Each call reuses the list created once in the static initializer instead of building new
   * MusicTone objects. The order of entries in that list is exactly the order handed to the
   * superclass.
   */
  public SuperMarioCommand() {
    // Passes the tone list and the value 1.0 to the superclass constructor. UpliftCommand also
    // passes 1.0 while TwoTigersCommand passes 1.6, so apart from the tones this second argument
    // is the one value that differs among these commands. The static field is read at this point,
    // so whatever it holds when an instance is constructed is what the superclass receives.
    super(tones, 1.0);
  }
}
