/*
 * Holds the global queue of pending voice entries, ordered so that the entry whose Sound has the
 * smallest priority value is polled first. The queue is a static PriorityBlockingQueue behind a
 * lazily created singleton, so every caller on every thread shares it.
 */
package com.valravel.ebai.soundpool;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class SoundPool {

    private static volatile SoundPool mInstance;

    //语音池
    private static PriorityBlockingQueue<SoundMo> soundPool = new PriorityBlockingQueue<>(16, new Comparator<SoundMo>() {
        @Override
        public int compare(SoundMo o1, SoundMo o2) {
            // Ascending priority value. Entries of equal priority come out in no guaranteed order,
            // and the queue grows beyond its initial capacity of 16 as needed.
            return o1.getSound().getPriority() - o2.getSound().getPriority();
        }
    });

    public static SoundPool getInstance() {
        if (mInstance == null) {
            synchronized (SoundPool.class) {
                if (mInstance == null) {
                    mInstance = new SoundPool();
                }
            }
        }
        return mInstance;
    }

    public Iterator<SoundMo> iterator(){
        // Does not walk entries in priority order; its remove deletes the entry from the queue.
        return soundPool.iterator();
    }

    public int getSize(){
        return soundPool.size();
    }

    public void add(SoundMo sound){
        soundPool.add(sound);
    }

    /**
     * Also appends the given ids to the first entry holding the same constant, so a true result
     * means the request has been merged into that entry.
     */
    public boolean contains(Sound sound, String orderId, String taskId){
        Iterator<SoundMo> it = SoundPool.getInstance().iterator();
        while (it.hasNext()) {
            SoundMo curSound = it.next();
            if (sound == curSound.getSound()) {
                curSound.addOrderId(orderId);
                curSound.addTaskId(taskId);
                return true;
            }
        }
        return false;
    }

    public SoundMo poll(){
        return soundPool.poll();
    }

    public void clear(){
        soundPool.clear();
    }

    public boolean remove(SoundMo soundMo){
        return soundPool.remove(soundMo);
    }

    public boolean isEmpty() {
        return soundPool.isEmpty();
    }
}
