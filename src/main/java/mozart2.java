/*
 * A Processing sketch using Minim: a grid of 16 columns (dobbels) by 11 rows (variaties) where
 * each column holds one chosen variation in selectedSong. Each frame, draw() renders the dots,
 * lets playSong() advance the audio, then draws the header menu. mousePressed() writes choices and
 * switches between componeren, which loops the clicked fragment, and afspelen, which plays each
 * column's chosen fragment in turn, cutting each at 2000 ms. setupSongs() must fill songFiles in
 * setup() before draw() or mousePressed() index it.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;

public class mozart2 extends PApplet {

  // ====================================================================================
  //
  // Interactive Mozart
  //
  // ====================================================================================

  Minim minim;
  /**
   * One player per column and variation, flattened as column * variaties + variation - 1; column
   * 2, variation 5 gives 2 * 11 + 4 = 26.
   */
  AudioPlayer[] songFiles;
  PFont myFont;
  PFont myBoldFont;

  int currSong;                                     // currently playing song
  int currDobbel;
  int nowPlaying = 0;
  /**
   * setup starts in componeren and mousePressed always sets one mode true and the other false, so
   * exactly one holds.
   */
  boolean componeren = true;
  boolean afspelen = false;
  int dobbels = 16;                                 // aantal dobbelstenen;
  int variaties = 11;                               // aantal variaties
  int gridSize = 30;                                // dimensies van het grid en de dots
  int circleSize = 28;
  /**
   * Flattened songFiles index of the fragment looped in componeren; 0 means column 0, variation 1.
   */
  int selectedDot = 0;
  int marginTop;

  /**
   * 1-based variation per column (1..11); its length must equal dobbels.
   */
  int[] selectedSong = {1,2,11,5,10,6,1,7,3,9,6,4,2,8,5,1};

  public void setup() {

    currSong = 0;
    // playSong() steps to the next column before it plays, so playback starts at column 0.
    currDobbel = -1;
    marginTop = 80;

    // 16 * 30 = 480 wide and 11 * 30 + 80 = 410 high.
    size(gridSize * dobbels, gridSize * variaties + marginTop);

    background( 0 );
    fill( 255 );
    ellipseMode( CORNER );
    smooth();
    rectMode(CORNER);
    noStroke();

    minim = new Minim( this );
    setupSongs(); // load songs in songFiles[]

    myFont = createFont("HelveticaNeue", 18);
    myBoldFont = createFont("HelveticaNeue-Bold", 30);
    textFont(myFont);
  }

  public void draw() {
    background(0);
    drawDots();
    playSong();
    drawMenu();
  }


  /****************************************************************/
  /* Make grid of ellipses                                        */
  /*   each column represents the song for one                    */
  /*   dobbelsteen                                                */
  /*   clicking an ellipse changes the selected                   */
  /*   variation selectedSong[]                                   */
  /****************************************************************/
  public void drawDots() {

    for ( int i = 0; i < variaties; i++) {
      for ( int dobbel = 0; dobbel < dobbels; dobbel++) {

        if (afspelen) {
          if ( currDobbel == dobbel ) fill( 200, 40, 200 );
          // Row i shows variation i + 1; this fill comes second, so a chosen dot overrides the
          // playing column's colour.
          if ( selectedSong[dobbel] == i + 1 ) fill( 40, 200, 200 );
        }

        // componeren !
        if( componeren ) {
          if ( selectedSong[dobbel] == i + 1 ) {
            fill( 200, 150, 0, 100 );
          }
          if( selectedDot == dobbel * variaties + i) {
            fill(200,150,0);
          }
        }

        ellipse( dobbel * gridSize, marginTop + i * gridSize, circleSize, circleSize);
        // Resets fill so the next dot is white unless a rule above matches.
        fill(255);
      }
    }
  }

  //---------------------------------------------------------------
  // make the menu at the top of the canvas
  //---------------------------------------------------------------
  public void drawMenu( ) {

    textFont(myBoldFont);
    text("Maak je eigen Mozart", 0, 25);
    textFont(myFont);

    if ( componeren ) {
      fill(200, 150, 0 );
      text("Klik op de stippen om de muziek te horen",0, marginTop-5);
      rect(0, 35, 120, 20);
      fill(255);
      text("Componeren", 5, 50);
      rect(124, 35, 120, 20);
      fill(200, 150, 0 );
      text("Afspelen", 129, 50);
    }
    if ( afspelen ) {
      fill(255);
      rect(0, 35, 120, 20);
      fill(40, 200, 200 );
      text("Nu speelt je muziekstuk af", 124, marginTop-5);
      text("Componeren", 5, 50);
      rect(124, 35, 120, 20);
      fill(255);
      text("Afspelen", 129, 50);
    }

    fill(40, 200, 200 );
    fill(255);
  }

  // ====================================================================================
  // Mouse events: mouse press change the selected variation
  // ====================================================================================
  public void mousePressed() {
    if ( mouseY > marginTop) {
      int dobbel = mouseX / gridSize;
      // mouseY 145 gives (145 - 80) / 30 + 1 = 3, the third row.
      int variatie = (mouseY - marginTop) / gridSize + 1;
      selectedSong[dobbel] = variatie;
      if( componeren ) {
        // Pauses the old fragment so playSong() sees it stopped and starts the new selectedDot
        // from 0 next frame.
        songFiles[selectedDot].pause();
        selectedDot = dobbel * variaties + variatie - 1;
      }
      println( dobbel + " " + variatie + " " + selectedDot );
    }
    if ( mouseY < marginTop) {
      // 124 is where the Afspelen button starts.
      if ( mouseX < 124 ) {
        // Stops the current fragment so it does not keep sounding under the looped one.
        if ( afspelen ) songFiles[currSong].pause();
        componeren = true;
        afspelen = false;
      } else if (mouseX >= 124) {
        if ( componeren ) songFiles[selectedDot].pause();
        componeren = false;
        afspelen = true;
      }
    }
  }

  // ====================================================================================
  // Load all mp3-files into AudioPlayer list: songFiles
  // ====================================================================================
  public void setupSongs() {
    songFiles = new AudioPlayer[dobbels*variaties];   // create array of audioplayer,
                                                      // one for each audio file
    for (int dobbel = 1; dobbel <= dobbels; dobbel++) {
      for (int variatie = 1; variatie <= variaties; variatie++) {
        // dobbel 3, variatie 1 loads "2_1.mp3" into index 2 * 11 + 0 = 22.
        int index = (dobbel - 1) * variaties + variatie - 1;
        // file name: <dobbel - 1>_<variatie>.mp3
        songFiles[index] = minim.loadFile(str( dobbel - 1 ) +
                                          "_" + str(variatie) + ".mp3", 1024);
      }
    }
  }


  // ====================================================================================
  // Start next song after previous finished.
  // Each fragment is cut off after 2 seconds.
  // ====================================================================================
  public void playSong() {

    if( afspelen ) {

      // Pausing past 2000 ms makes isPlaying() false, so the check below advances to the next
      // column in the same frame.
      if (songFiles[currSong].position() > 2000 ) {
        songFiles[currSong].pause();
      }

      if (!songFiles[currSong].isPlaying()) {
        // Wraps after the last column: (15 + 1) % 16 = 0. With currDobbel 2 and selectedSong[2] =
        // 11, currSong = 2 * 11 + 10 = 32.
        currDobbel = (currDobbel + 1) % dobbels;
        currSong = currDobbel * variaties + selectedSong[currDobbel] - 1;
        songFiles[currSong].play(0);
      }
    }

    if( componeren ) {
      // Restarting whenever the fragment stops makes the selected dot loop.
      if (!songFiles[selectedDot].isPlaying()) {
        songFiles[selectedDot].play(0);
      }
    }
  }

  // ===================================================================================
  // main(): starts the sketch full screen
  // ===================================================================================
  public static void main(String args[]) {
    // The last entry must match the class name so PApplet.main can find the sketch.
    String[] sketchArgs = { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "mozart2" };
    if (args != null) {
      // Command-line arguments are appended after the built-in ones.
      PApplet.main(concat(sketchArgs, args));
    } else {
      PApplet.main(sketchArgs);
    }
  }
}
