package com.teldalio.theplatformer.sfx;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays sound effects from the classpath (<Name>.wav beside this class). A sound that cannot play
 * is printed and the game goes on.
 */
public final class MusicPlayer {

    private MusicPlayer() {}

    public static void playSound(SoundEffect soundEffect) {
        // Opening a line can take a while, so it is done off the frame loop.
        new Thread(() -> {
            try (AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(
                    MusicPlayer.class.getResourceAsStream(soundEffect.name() + ".wav")))) {
                Clip clip = AudioSystem.getClip();
                clip.addLineListener(event -> {
                    if(event.getType() == LineEvent.Type.STOP) { clip.close(); }
                });
                clip.open(stream);
                clip.start();
            } catch (IOException | LineUnavailableException | UnsupportedAudioFileException
                    | IllegalArgumentException e) {
                System.err.println("Cannot play " + soundEffect + ": " + e);
            }
        }).start();
    }
}
