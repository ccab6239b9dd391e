/*
 * Plays looping sounds from file paths through a SoundPool, keeping the sample id of each loaded
 * path in ids and the id of the last started stream in streamIds. A path already loaded starts at
 * once. An unknown path is loaded first and remembered in tmpPath, and onLoadComplete starts it
 * when its sample id comes back. Each new play stops every stream still in streamIds, so one sound
 * plays at a time. After release the pool is null, and pause and resume do nothing.
 */
package com.cysavan.sdk.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayManager implements SoundPool.OnLoadCompleteListener {

    public static final String TAG = SoundPlayManager.class.getName();
    Context context;
    private SoundPool soundPool;
    private Map<String ,Integer> ids=new HashMap<>();
    private Map<String ,Integer> streamIds = new HashMap<>();
    private String currentPath;
    private int soundCount;
    private float audioMaxVolume;
    private float volumeCurrent;
    private float volumeRatio;
    private String tmpPath;

    public SoundPlayManager(Context context, int soundPoolMaxCount){
        this.context=context;
        soundCount=soundPoolMaxCount;
        initSoudPool(context.getApplicationContext(),soundPoolMaxCount);
    }

    public SoundPlayManager(Context context, String[] soundPaths) {
        this.context=context;
        // A null array counts as zero sounds, which makes initSoudPool return before any pool is
        // built.
        soundCount=checkNull(soundPaths);
        initSoudPool(soundPaths);
    }
    private int checkNull(String[] soundPaths){
        return soundPaths ==null?0: soundPaths.length;
    }

    private void initSoudPool(String[] soundPaths){
        if(soundCount<=0)return;
        if(soundPaths.length<=0)return;
        initSoudPool(context,soundCount);
        for (int i = 0; i < soundPaths.length; i++) {
            ids.put(soundPaths[i],soundPool.load(soundPaths[i],1));
        }
    }

    private void initSoudPool(Context context, int maxStreams) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // The pool allows two streams beyond the count asked for, so 3 becomes 5.
            builder.setMaxStreams(maxStreams+2);
            // 设置属性
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 当前音量
            volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Sounds play at the music stream's current level as a fraction of its maximum, e.g.
            // level 6 of max 15 gives 0.4 on both channels; the value is read once here and not
            // refreshed.
            volumeRatio= volumeCurrent/ audioMaxVolume;

            soundPool.setOnLoadCompleteListener(this);
        }
    }


    public void play(String soundPath) {
        if(TextUtils.isEmpty(soundPath)){
            LogUtil.Logi(TAG," sound file path is null!");
            return;
        }
        if(soundPath.equals(currentPath)){
            play();
        }else if(ids.containsKey(soundPath)){
            currentPath=soundPath;
            play();
        }else{
            // Only the latest unknown path waits here; if a second one is asked for before the
            // first finishes loading, it replaces the first and only it plays.
            tmpPath=soundPath;
            ids.put(tmpPath,soundPool.load(soundPath,1));
        }
    }

    private void play(){
        if(TextUtils.isEmpty(currentPath))return;
        stop();
        streamIds.clear();
        // A loop count of -1 repeats the sample until stopped; rate 1f plays it at normal speed.
        int streamId = soundPool.play(ids.get(currentPath), volumeRatio, volumeRatio, 1, -1, 1f);
        // 单曲循环
        if (streamIds.containsKey(currentPath)){
            streamIds.remove(currentPath);
        }
        // Earlier streams are stopped above, so only the newest stream id is kept in this map.
        streamIds.put(currentPath, streamId);
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int status) {
        if(TextUtils.isEmpty(tmpPath))return;
        // The sample id must match the one stored for the waiting path, so samples preloaded by
        // the constructor finish loading without playing.
        if(!Integer.valueOf(i).equals(ids.get(tmpPath)))return;
        currentPath=tmpPath;
        tmpPath=null;
        play();
    }

    public void release(){
        if(soundPool !=null){
            soundPool.release();
            ids.clear();
            streamIds.clear();
            soundPool =null;
        }
    }

    public void pause(String soundPath){
        // Only the path whose stream was last started is in streamIds, so any other path is
        // ignored.
        if(soundPool != null && streamIds.containsKey(soundPath)){
            int streamId = streamIds.get(soundPath);
            soundPool.pause(streamId);
        }
    }

    public void resume(String soundPath) {
        if(soundPool != null && streamIds.containsKey(soundPath)){
            int streamId = streamIds.get(soundPath);
            soundPool.resume(streamId);
        }
    }

    public void stop(){
        // Stops each stream id held in the map, which play keeps to at most one.
        if(currentPath !=null && soundPool !=null &&streamIds.size()>0){
            Collection<Integer> infos=streamIds.values();
            for(Integer s:infos){
                soundPool.stop(s);
            }
        }
    }
}
