/*
 * Plays instrument samples through one SoundPool whose sample ids share a single map, keyed by
 * consecutive ranges: keyboard from 1, acoustic guitar from 89, electric guitar from 133, bass
 * from 180 and drums from 220. loadSoundEffects must have run before any play or stop call,
 * because it creates the pool and the map on a worker thread. Each play method checks its note
 * range and starts a new thread that looks up the sample and calls SoundPool.play. Electric guitar
 * stream ids are kept per slot so that stopEGuitarEffects can cut them off. All state is static.
 */
package com.eldetia.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.jni.NativeHelper;

import java.util.HashMap;

public class SoundEngine {
    /**
     * The first argument is not used. Because mContext is static, the context from the newest
     * instance is the one every later load uses.
     */
    public SoundEngine(CoolSeries context, Context appContext) {
        mContext = appContext;
    }

    /**
     * SoundPool.load reads the raw resources through this context, so it must be set before
     * loadKeyboardEffect runs.
     */
    private static Context mContext;

    /**
     * Created in loadKeyboardEffect, so it must exist before any play or stop method is called.
     */
    private static SoundPool sp_keyboard;
    /**
     * Maps an instrument key to the sample id that SoundPool.load returned for it.
     */
    private static HashMap<Integer, Integer> spMap_keyboard;
    private static int xianNow;	//用来暂存播放电吉他的返回值。
    /**
     * Holds one stream id per slot, indexed by xian, with 0 meaning empty; the seven entries allow
     * xian values 0 to 6.
     */
    private static int[] sourcesNow = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Set once every load request has been queued. SoundPool decodes samples asynchronously, so
     * some may not be ready yet.
     */
    private static boolean keyboardLoaded = false ;

    /**
     * Runs the loading on its own thread so that the caller is not blocked by the long series of
     * load calls.
     */
    public static void loadSoundEffects()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                loadKeyboardEffect();
            }
        }).start();
    }

    public static void playKeyboardSound(final int note,final float pitch_f,final float volume)
    {
        Log.i("playKeyboard", "note = "+note+"pitch = "+pitch_f);
        // Notes outside 1 to 88 are dropped without any message.
        if(note <= 88 && note > 0)
            new Thread(new Runnable(){
                public void run() {
                    sp_keyboard.play(spMap_keyboard.get(note), volume, volume, 1, 0, pitch_f);
                }
            }).start();
    }

    public static void playAGuitarSound(final int note,final float pitch_f,final float volume) {
        if(note <= 44 && note > 0) {
            Log.i("playAGuitar", "note = " + note + "pitch = " + pitch_f);
            // 吉它音频是接着键盘音频存储的
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Acoustic guitar note n reads key n+88, so note 1 gives 89 and note 44 gives
                    // 132.
                    sp_keyboard.play(spMap_keyboard.get(note + 88), volume, volume, 1, 0, pitch_f);
                }
            }).start();
        }
    }

    public static void playEGuitarSound(final int note,final float pitch_f,final float volume,final int xian)
    {
        if(note <= 47 && note > 0) {
            Log.i("playEGuitar", "note = " + note + "pitch = " + pitch_f);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Electric guitar note 1 maps to key 1+88+44 = 133.
                    // xian must be 0-6 to fit this array. The slot gets this note's own stream id once
                    // play returns, not xianNow as another note's thread may have left it.
                    sourcesNow[xian] = xianNow = sp_keyboard.play(spMap_keyboard.get(note + 88 + 44), volume, volume, 1, 0, pitch_f);
                }
            }).start();
        }
    }

    public static void playBassSound(final int note,final float pitch_f,final float volume) {
        if(note <= 40 && note > 0)
        {
            Log.i("playBass", "note = " + note + "pitch = " + pitch_f);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Bass note n reads key n+179, so note 1 gives 180 and note 40 gives 219.
                    sp_keyboard.play(spMap_keyboard.get(note + 88 + 44 + 47), volume, volume, 1, 0, pitch_f);
                }
            }).start();
        }
    }
    public static void playDrumSound(final int note,final float pitch_f,final float volume) {
        if(note <= 14 && note > 0) {
            Log.i("playDrum", "note = " + note + "pitch = " + pitch_f);
            // Drums always play at rate 1.0, so pitch_f has no effect here.
            final float temppitch = 1.0f;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Drum note n reads key n+219, so note 1 gives 220 and note 14 gives 233.
                    sp_keyboard.play(spMap_keyboard.get(note + 88 + 44 + 47 + 40), volume, volume, 1, 0, temppitch);
                }
            }).start();
        }
    }

    //电吉他需要stop
    public static void stopEGuitarEffects() {
        // Clearing each slot to 0 after stopping it means a second call skips that slot;
        // SoundPool.play returns 0 on failure, so a slot holding 0 never refers to a real stream.
        for (int i = 0; i < sourcesNow.length; i++) {
            if(sourcesNow[i] != 0) {
                sp_keyboard.stop(sourcesNow[i]);
                sourcesNow[i] = 0;
            }
        }
    }



    public static void loadKeyboardEffect()
    {
        // Allows up to 20 streams to play at once across all instruments.
        sp_keyboard = new SoundPool(20,AudioManager.STREAM_MUSIC, 0);
        spMap_keyboard = new HashMap<Integer, Integer>();

        // Each loop's offset must match the one its play method adds; this only lines up when the
        // arrays hold 88, 44, 47, 40 and 14 samples.
        for (int i = 0; i < SoundSources.keyboardSources.length; i++) {
            spMap_keyboard.put(i + 1, sp_keyboard.load(mContext, SoundSources.keyboardSources[i], 1));
        }

        for (int i = 0; i < SoundSources.aguitarSources.length; i++) {
            spMap_keyboard.put(i+88+1, sp_keyboard.load(mContext, SoundSources.aguitarSources[i], 1));
        }
        for (int i = 0; i < SoundSources.eguitarSources.length; i++) {
            spMap_keyboard.put(i+88+44+1, sp_keyboard.load(mContext, SoundSources.eguitarSources[i], 1));
        }
        for (int i = 0; i < SoundSources.bassSources.length; i++) {
            spMap_keyboard.put(i+88+44+47+1, sp_keyboard.load(mContext, SoundSources.bassSources[i], 1));
        }
        for (int i = 0; i < SoundSources.drumSources.length; i++) {
            spMap_keyboard.put(i+88+44+47+40+1, sp_keyboard.load(mContext, SoundSources.drumSources[i], 1));
        }

        Log.i("InitSound", "Keyboard Loaded" );
        keyboardLoaded = true;

        // Tells the native side, with argument 1, that loading was requested. It runs on yet
        // another thread so this method returns straight away.
        new Thread(new Runnable(){
            public void run()
            {
                NativeHelper.getInstance().onLoadedVedio(1);
            }

        }).start();
    }
}
