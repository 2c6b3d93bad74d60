/*
 * Keeps a process-wide registry that maps each channel name to weak references of its
 * MessageChannel instances, and delivers objects to them synchronously. Channels add themselves
 * through register and remove themselves through unregister. postMessage delivers to every other
 * live channel sharing the sender's name, while postMessageAll delivers to every live channel of a
 * given name. Every read and change of the map happens under the channelMap lock. The singleton is
 * built once from the first caller's application context.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageChannelManager {
    private static final String TAG = "MessageChannelManager";

    private Context appContext;

    private static final Object instanceLock = new Object();
    private static MessageChannelManager instance;
    /**
     * Builds the instance at most once under instanceLock; the context passed by any later caller
     * is ignored.
     */
    public static MessageChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Holds the application context rather than the caller's, so the long-lived
                    // singleton does not keep a shorter-lived context reachable.
                    instance = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private MessageChannelManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * References are weak, so a channel dropped without close can still be collected; its cleared
     * reference stays in the list until an unregister on that name prunes it.
     */
    private final HashMap<String, ArrayList<WeakReference<MessageChannel>>> channelMap = new HashMap<String, ArrayList<WeakReference<MessageChannel>>>();

    /*default*/ void register(MessageChannel messageChannel) {
        synchronized (channelMap) {
            if (messageChannel == null) {
                return;
            }

            ArrayList<WeakReference<MessageChannel>> channelReferences = channelMap.get(messageChannel.getChannel());
            if (channelReferences == null) {
                channelReferences = new ArrayList<WeakReference<MessageChannel>>();
                channelMap.put(messageChannel.getChannel(), channelReferences);
            }

            // Registering the same instance twice adds a second reference; unregister later
            // removes both, since it matches every entry.
            channelReferences.add(new WeakReference<MessageChannel>(messageChannel));
        }
    }

    /*default*/ void unregister(MessageChannel messageChannel) {
        synchronized (channelMap) {
            if (messageChannel == null) {
                return;
            }

            ArrayList<WeakReference<MessageChannel>> channelReferences = channelMap.get(messageChannel.getChannel());
            if (channelReferences == null) {
                return;
            }

            final Iterator<WeakReference<MessageChannel>> itor = channelReferences.iterator();
            while (itor.hasNext()) {
                MessageChannel temp = itor.next().get();
                // Drops both the closing channel and any cleared references, e.g. [A, cleared, B]
                // becomes [B] when A unregisters.
                if (temp == null || temp == messageChannel) {
                    itor.remove();
                }
            }

            // Removes empty lists so the name disappears from getAllChannel; a list holding only
            // uncleared-but-unreachable references still keeps its name.
            if (channelReferences.size() == 0) {
                channelMap.remove(messageChannel.getChannel());
            }
        }
    }

    /*default*/ void postMessage(MessageChannel messageChannel, Object object) {
        synchronized (channelMap) {

            if(messageChannel == null) {
                return;
            }

            String key = messageChannel.getChannel();
            ArrayList<WeakReference<MessageChannel>> channelReferences = channelMap.get(key);
            if(channelReferences == null) {
                return;
            }

            // Callbacks run synchronously while holding the channelMap lock, so a callback that
            // registers, closes or posts on another thread waits; one that registers or closes a
            // same-name channel on this thread changes the list, not the copy being iterated.
            try {
                for (WeakReference<MessageChannel> messageChannelReference : new ArrayList<WeakReference<MessageChannel>>(channelReferences)) {
                    // get messageChannel
                    MessageChannel temp = messageChannelReference.get();
                    if (temp == null) {
                        continue;
                    }

                    // The sender never receives its own post: with A, B and C on "x", A's post
                    // reaches B and C only.
                    if (temp != messageChannel) {
                        // invoke message
                        try {
                            temp.onMessage(object);
                        } catch (Exception e) {
                            // The per-receiver catch lets one failing callback leave the rest of
                            // the delivery intact; Errors are not caught here.
                            Log.e(TAG, "onMessage failed", e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "postMessage failed", e);
            }
        }
    }

    /**
     * Unlike postMessage it needs no sender, so it excludes nobody; an unknown name delivers
     * nothing.
     */
    public void postMessageAll(String channel, Object object) {
        synchronized (channelMap) {
            ArrayList<WeakReference<MessageChannel>> channelReferences = channelMap.get(channel);
            if (channelReferences == null) {
                return;
            }

            try {
                for (WeakReference<MessageChannel> messageChannelReference : new ArrayList<WeakReference<MessageChannel>>(channelReferences)) {
                    // get messageChannel
                    MessageChannel temp = messageChannelReference.get();
                    if (temp == null) {
                        continue;
                    }

                    // invoke message
                    try {
                        temp.onMessage(object);
                    } catch (Exception e) {
                        Log.e(TAG, "onMessage failed", e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "postMessageAll failed", e);
            }
        }
    }

    public List<String> getAllChannel() {
        synchronized (channelMap) {
            // Returns a fresh list, so callers may keep or change it without touching the
            // registry.
            List<String> channels = new ArrayList<String>(channelMap.size());
            Set<Map.Entry<String, ArrayList<WeakReference<MessageChannel>>>> entrySet = channelMap.entrySet();
            for (Map.Entry<String, ArrayList<WeakReference<MessageChannel>>> entry : entrySet){
                channels.add(entry.getKey());
            }
            return channels;
        }
    }
}
