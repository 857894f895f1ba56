import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import ddf.minim.AudioPlayer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class mozart2Test {

  // ====================================================================================
  // One sketch for all tests, started as main() starts it (windowed). Conditions are
  // checked on the sketch's own thread after each frame, through its "post" hook.
  // ====================================================================================
  static mozart2 sketch = new mozart2();
  static volatile BooleanSupplier until;
  static volatile Throwable fault;

  public void post() {
    try {
      if ( until != null && until.getAsBoolean() ) until = null;
    } catch (Throwable t) {
      fault = t;
      until = null;
    }
  }

  @BeforeClass
  public static void start() throws Throwable {
    sketch.registerMethod("post", new mozart2Test());
    PApplet.runSketch(new String[] { "mozart2" }, sketch);
    afterFrame(() -> true);
  }

  // the sound-card stand-in keeps the CPU busy, so waits are on state and long
  static void afterFrame(BooleanSupplier condition) throws Throwable {
    fault = null;
    until = condition;
    long end = System.currentTimeMillis() + 120000;
    while ( until != null ) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
    if ( fault != null ) throw fault;
  }

  // a click as the window hands it on, sent after a frame: the next frame handles it after its
  // draw(), and from then on no fragment of the old dot or mode may sound; the one after draws it
  static void click(int x, int y) throws Throwable {
    int[] frame = { -1 };
    afterFrame(() -> {
      if ( frame[0] < 0 ) {
        frame[0] = sketch.frameCount;
        sketch.dispatchEvent(new MouseEvent(sketch, MouseEvent.MOUSE_PRESSED, 0,
                                            InputEvent.BUTTON1_MASK, x, y, 1, false));
      }
      if ( sketch.frameCount == frame[0] + 1 ) {
        int song = sketch.componeren ? sketch.selectedDot : sketch.currSong;
        for (int i = 0; i < sketch.songFiles.length; i++) {
          assertTrue(i == song || !sketch.songFiles[i].isPlaying());
        }
      }
      return sketch.frameCount >= frame[0] + 2;
    });
  }

  @Test
  public void job1Start() throws Throwable {
    assertEquals(480, sketch.width);
    assertEquals(410, sketch.height);
    assertEquals(176, sketch.songFiles.length);
    for (int i = 0; i < sketch.songFiles.length; i++) assertNotNull(sketch.songFiles[i]);
    assertTrue(sketch.componeren && !sketch.afspelen);
    afterFrame(() -> { assertTrue(sketch.songFiles[0].isPlaying()); return true; });
  }

  @Test
  public void job2Compose() throws Throwable {
    click(95, 145);
    assertEquals(3, sketch.selectedSong[3]);
    assertEquals(35, sketch.selectedDot);
    afterFrame(() -> {
      assertTrue(sketch.songFiles[35].isPlaying());
      assertEquals(sketch.color(200, 150, 0), sketch.get(104, 154));
      return true;
    });
    // y = marginTop lies between the menu and the grid, here over the Afspelen button
    click(130, 80);
    assertEquals(10, sketch.selectedSong[4]);
    assertEquals(35, sketch.selectedDot);
    assertTrue(sketch.componeren);
  }

  @Test
  public void job3SwitchMode() throws Throwable {
    click(124, 40);
    assertTrue(sketch.afspelen && !sketch.componeren);
    click(123, 40);
    assertTrue(sketch.componeren && !sketch.afspelen);
  }

  @Test
  public void job4PlayBack() throws Throwable {
    click(200, 40);
    // in Afspelen a dot still picks the variation, but not the dot of Componeren
    click(5, 115);
    assertEquals(2, sketch.selectedSong[0]);
    assertEquals(35, sketch.selectedDot);
    int[] before = { -1, 0, 0 };        // column and fragment of the frame before, fragments cut
    afterFrame(() -> {
      int dobbel = sketch.currDobbel;
      assertEquals(dobbel * sketch.variaties + sketch.selectedSong[dobbel] - 1, sketch.currSong);
      if ( before[0] >= 0 && dobbel != before[0] ) {
        AudioPlayer vorige = sketch.songFiles[before[1]];
        assertEquals((before[0] + 1) % sketch.dobbels, dobbel);
        assertFalse(vorige.isPlaying());
        assertTrue(vorige.position() > 2000);
        if ( vorige.position() < vorige.length() ) before[2]++;
      }
      boolean wrapped = before[0] == sketch.dobbels - 1 && dobbel == 0;
      before[0] = dobbel;
      before[1] = sketch.currSong;
      return wrapped;
    });
    // the stand-in may run a fragment to its end between two frames, but not all of them
    assertTrue(before[2] > 0);
  }
}
