/*
 * Process-wide holder for music and sound effects. Music uses four looping MediaPlayers, and
 * effects use one SoundPool. Call init with a Context before getInstance, or getInstance returns
 * null. Button sounds load at construction. Game sounds load and unload as one group through
 * loadGameSounds and unloadGameSounds. The areGameSoundsLoaded flag gates every game-sound play
 * method so stale ids are never played.
 */
package com.cyrator.infection.free.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.utils.RandomUtils;

public class SoundManager {
  
  // Music
  private MediaPlayer menuMusic;
  /**
   * Each of these loops, so it plays until paused. Pausing keeps the position, and the next start
   * resumes from it.
   */
  private MediaPlayer gameMusic;
  private MediaPlayer victoryMusic;
  private MediaPlayer defeatMusic;

  // Sounds
  private SoundPool soundPool = null;
  
  // Button sounds
  private int buttonTapSoundId;
  private int buttonMenuSoundId;
  
  // Game sounds
  private int[] despairSoundIds = new int[5];
  /**
   * These hold SoundPool sample ids from load. They are only meaningful while areGameSoundsLoaded
   * is true.
   */
  private int countryInfectedSoundId;
  private int cureAidInterruptedSoundId;
  private int cureAidProvidedSoundId;
  private int diseaseUpgradeSoundId;
  private int dnaPoppedSoundId;
  private int[] airplaneSoundIds = new int[2];
  private int[] alertSoundIds = new int[3];

  /**
   * Set before loading and cleared before unloading. Repeated load or unload calls are no-ops.
   */
  private boolean areGameSoundsLoaded = false;
  
  private Context context;
  
  /**
   * The single instance. It is replaced on each init call.
   */
  private static SoundManager soundManager;
  
  private SoundManager(Context context) {
    this.context = context;
    this.menuMusic = MediaPlayer.create(context, R.raw.music_menu);
    menuMusic.setLooping(true);
    this.gameMusic = MediaPlayer.create(context, R.raw.music_game);
    gameMusic.setLooping(true);
    this.victoryMusic = MediaPlayer.create(context, R.raw.victory);
    victoryMusic.setLooping(true);
    this.defeatMusic = MediaPlayer.create(context, R.raw.defeat);
    defeatMusic.setLooping(true);
    // The pool plays at most four streams at once on the music stream. Button taps and menu sounds
    // load here because menus need them before any game sounds exist.
    this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    this.buttonTapSoundId = soundPool.load(context, R.raw.btn_tap, 0);
    this.buttonMenuSoundId = soundPool.load(context, R.raw.btn_menus, 0);
  }
  
  /**
   * A second call builds new players and a new pool, and the old instance is not released here.
   */
  public static void init(Context context) {
    soundManager = new SoundManager(context);
  }
  
  public static SoundManager getInstance() {
    return soundManager;
  }
  
  /**
   * The flag makes repeated calls harmless, so it can be called on every game start.
   */
  public void loadGameSounds() {
    if (!areGameSoundsLoaded) {
      areGameSoundsLoaded = true;
      this.countryInfectedSoundId = soundPool.load(context, R.raw.country_infected, 0);
      this.cureAidInterruptedSoundId = soundPool.load(context, R.raw.cure_aid_interrupted, 0);
      this.cureAidProvidedSoundId = soundPool.load(context, R.raw.cure_aid_provided, 0);
      this.diseaseUpgradeSoundId = soundPool.load(context, R.raw.disease_upgrade, 0);
      this.dnaPoppedSoundId = soundPool.load(context, R.raw.dna_popped, 0);
      
      this.despairSoundIds[0] = soundPool.load(context, R.raw.random_despair_1, 0);
      this.despairSoundIds[1] = soundPool.load(context, R.raw.random_despair_2, 0);
      this.despairSoundIds[2] = soundPool.load(context, R.raw.random_despair_3, 0);
      this.despairSoundIds[3] = soundPool.load(context, R.raw.random_despair_4, 0);
      this.despairSoundIds[4] = soundPool.load(context, R.raw.random_despair_5, 0);
    
      this.airplaneSoundIds[0] = soundPool.load(context, R.raw.random_airplane_1, 0);
      this.airplaneSoundIds[1] = soundPool.load(context, R.raw.random_airplane_2, 1);
    
      this.alertSoundIds[0] = soundPool.load(context, R.raw.random_alert_1, 0);
      this.alertSoundIds[1] = soundPool.load(context, R.raw.random_alert_2, 0);
      this.alertSoundIds[2] = soundPool.load(context, R.raw.random_alert_3, 0);
    }
  }
  
  /**
   * After this the ids refer to nothing. Play methods see the cleared flag and skip.
   */
  public void unloadGameSounds() {
    if (areGameSoundsLoaded) {
      areGameSoundsLoaded = false;
      soundPool.unload(countryInfectedSoundId);
      soundPool.unload(cureAidInterruptedSoundId);
      soundPool.unload(cureAidProvidedSoundId);
      soundPool.unload(diseaseUpgradeSoundId);
      soundPool.unload(dnaPoppedSoundId);
    
      soundPool.unload(despairSoundIds[0]);
      soundPool.unload(despairSoundIds[1]);
      soundPool.unload(despairSoundIds[2]);
      soundPool.unload(despairSoundIds[3]);
      soundPool.unload(despairSoundIds[4]);
    
      soundPool.unload(airplaneSoundIds[0]);
      soundPool.unload(airplaneSoundIds[1]);
    
      soundPool.unload(alertSoundIds[0]);
      soundPool.unload(alertSoundIds[1]);
      soundPool.unload(alertSoundIds[2]);
    }
  }
  
  /**
   * These start only when the player exists and is not already playing. The stop methods pause
   * only when it is playing.
   */
  public void playMenuMusic() {
    if (menuMusic != null && !menuMusic.isPlaying())
      menuMusic.start();
  }
  
  public void stopMenuMusic() {
    if (menuMusic != null && menuMusic.isPlaying())
      menuMusic.pause();
  }
  
  public void playGameMusic() {
    if (gameMusic != null && !gameMusic.isPlaying()) 
      gameMusic.start();
  }
  
  public void stopGameMusic() {
    if (gameMusic != null && gameMusic.isPlaying()) 
      gameMusic.pause();
  }
  
  public void playVictoryMusic() {
    if (victoryMusic != null && !victoryMusic.isPlaying()) 
      victoryMusic.start();
  }
  
  public void stopVictoryMusic() {
    if (victoryMusic != null && victoryMusic.isPlaying()) 
      victoryMusic.pause();
  }
  
  public void playDefeatMusic() {
    if (defeatMusic != null && !defeatMusic.isPlaying()) 
      defeatMusic.start();
  }
  
  public void stopDefeatMusic() {
    if (defeatMusic != null && defeatMusic.isPlaying()) 
      defeatMusic.pause();
  }
  
  /**
   * Button sounds check only the pool, not the flag, because the constructor loads them. The play
   * arguments are 0.99 left and right volume, priority 1, loop 0 (play once) and rate 1.0.
   */
  public void playMenuButtonSound() {
    if (soundPool != null) 
      soundPool.play(buttonMenuSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }
  
  public void playTapButtonSound() {
    if (soundPool != null) 
      soundPool.play(buttonTapSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }
  
  /**
   * Game-sound methods play only while the group is loaded. Otherwise they do nothing.
   */
  public void playCountryInfectedSound() {
    if (soundPool != null && areGameSoundsLoaded) 
      soundPool.play(countryInfectedSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }

  public void playCureAidInterruptedSound() {
    if (soundPool != null && areGameSoundsLoaded) 
      soundPool.play(cureAidInterruptedSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }

  public void playCureAidProvidedSound() {
    if (soundPool != null && areGameSoundsLoaded) 
      soundPool.play(cureAidProvidedSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }
  
  public void playDiseaseUpgradeSound() {
    if (soundPool != null && areGameSoundsLoaded) 
      soundPool.play(diseaseUpgradeSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }
  
  public void playDnaPoppedSound() {
    if (soundPool != null && areGameSoundsLoaded) 
      soundPool.play(dnaPoppedSoundId, 0.99f, 0.99f, 1, 0, 1.0f); 
  }
  
  /**
   * The index from randomNaturalUpTo(length) is used directly as an array index, so it must lie in
   * 0 to length - 1. It is drawn even when nothing will play.
   */
  public void playDespairSound() {
    int soundIdIndex = RandomUtils.randomNaturalUpTo(despairSoundIds.length); 
    if (soundPool != null && areGameSoundsLoaded)
      soundPool.play(despairSoundIds[soundIdIndex], 0.99f, 0.99f, 1, 0, 1.0f);
  }
  
  /**
   * Picks one of the two airplane samples the same way.
   */
  public void playAirplaneSound() {
    int soundIdIndex = RandomUtils.randomNaturalUpTo(airplaneSoundIds.length); 
    if (soundPool != null && areGameSoundsLoaded)
      soundPool.play(airplaneSoundIds[soundIdIndex], 0.99f, 0.99f, 1, 0, 1.0f);
  }
  
  /**
   * Picks one of the three alert samples the same way.
   */
  public void playAlertSound() {
    int soundIdIndex = RandomUtils.randomNaturalUpTo(alertSoundIds.length); 
    if (soundPool != null && areGameSoundsLoaded)
      soundPool.play(alertSoundIds[soundIdIndex], 0.99f, 0.99f, 1, 0, 1.0f);
  }
}
