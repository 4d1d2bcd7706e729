/*
 * Keeps a per-tag queue of failed network calls, saves it to a private file with Java
 * serialization, and retries it on a background looper. Adding, removing, taking snapshots and
 * clearing all go through one lock, and most changes rewrite the whole file. executePendingTasks
 * starts a thread whose Executor wakes every 15 seconds. It sorts all queued calls, runs those
 * with status 0 one after another, drops each one that succeeds, and then reschedules itself.
 * stopPendingTasks ends the thread, resets every status to 0 and saves.
 */
package jump.conversion.network;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.interfaces.PendingCallInterface;
import jump.conversion.network.models.PendingCall;
import jump.utilities.Logger;

public class PendingCallsManager {
    private final transient String FILENAME = "pc";
    /**
     * Guards pendingCalls in add, remove, snapshot, clear and cache writes. readCacheCalls and
     * Executor.run do not take it.
     */
    private final Object lock = new Object();

    /**
     * Maps a tag to the calls with that tag. A list can be left empty after removals, and
     * Executor.run counts an empty list as no work.
     */
    private HashMap<String, List<PendingCall>> pendingCalls;

    //Pending Tasks
    private transient HandlerThread handlerThread;
    private transient Handler handler;

    public PendingCallsManager() {
        pendingCalls = new HashMap<>();
        readCacheCalls();
    }

    /**
     * A new tag gets a one-element list. For an existing tag, a non-single call is appended, but a
     * single call is added only when the list is empty. For example, adding two single calls
     * tagged X keeps only the first. Null is ignored.
     */
    public void addPendingCall(PendingCall call) {
        synchronized (lock) {
            if (call != null) {
                if (!pendingCalls.containsKey(call.getTag())) {
                    List<PendingCall> list = new ArrayList<>();

                    list.add(call);

                    pendingCalls.put(call.getTag(), list);
                    cachePendingCalls();
                } else {
                    if (!call.isSingle()) {
                        pendingCalls.get(call.getTag()).add(call);
                        cachePendingCalls();
                    } else {
                        List<PendingCall> pcList = pendingCalls.get(call.getTag());
                        if (pcList.size() == 0) {
                            pcList.add(call);
                            cachePendingCalls();
                        }
                    }
                }
            }
        }
    }

    /**
     * A single call clears its whole tag list, while a non-single call removes only the matching
     * entry. The tag key stays in the map and the file is not written here. call must not be null.
     */
    public void removePendingCall(PendingCall call) {
        synchronized (lock) {
            if (pendingCalls.containsKey(call.getTag())) {
                if (call.isSingle())
                    pendingCalls.get(call.getTag()).clear();
                else
                    pendingCalls.get(call.getTag()).remove(call);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void executePendingTasks() {
        // Starts a dedicated looper thread. The first Executor pass runs 15000 ms later, and each
        // pass schedules the next through the handler field.
        handlerThread = new HandlerThread("PendingCallsHandler");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());

        Executor runnable = new Executor();
        handler.postDelayed(runnable, 15000);
    }

    public void stopPendingTasks() {
        // quitSafely, on API 18 and up, lets messages that are already due finish; quit drops
        // them.
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                handlerThread.quitSafely();
            else
                handlerThread.quit();

            handlerThread = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The snapshot holds the same PendingCall objects as the map. Resetting them to 0 means a
        // call left at 1 by an interrupted pass is tried again next time.
        List<PendingCall> calls = obtainUniqueCollection();

        for (int i = 0; i < calls.size(); i++) {
            calls.get(i).setStatus(0);
        }

        cachePendingCalls();
    }

    /**
     * Flattens all tag lists into a new list while holding the lock. The list is new, but its
     * elements are the objects stored in the map.
     */
    private List<PendingCall> obtainUniqueCollection() {
        synchronized (lock) {
            ArrayList<PendingCall> pendingCalls = new ArrayList<>();
            for (List<PendingCall> value : this.pendingCalls.values()) {
                pendingCalls.addAll(value);
            }
            return pendingCalls;
        }
    }

    /**
     * Serializes the whole map over the previous file contents. Any IOException, including one for
     * an element that is not serializable, is only logged and the in-memory map stays as it is.
     */
    public void cachePendingCalls() {
        synchronized (lock) {
            FileOutputStream outputStream = null;
            ObjectOutputStream objectOutputStream = null;

            try {
                outputStream = new FileOutputStream(new File(JumpConversionPrivate.getInstance().getContext().getFilesDir(), FILENAME));

                objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(pendingCalls);


            } catch (IOException e) {
                Logger.log(Logger.Section.Undefined, "Failed to cache pending call", Logger.LogType.ERROR);
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void readCacheCalls() {
        FileInputStream inputStream = null;
        ObjectInputStream inputObjectStream = null;

        try {
            inputStream = new FileInputStream(new File(JumpConversionPrivate.getInstance().getContext().getFilesDir(), FILENAME));

            inputObjectStream = new ObjectInputStream(inputStream);
            pendingCalls = (HashMap<String, List<PendingCall>>) inputObjectStream.readObject();
        } catch (IOException e) {
            Logger.log(Logger.Section.Undefined, "Failed to read cache pending call", Logger.LogType.ERROR);
        } catch (ClassNotFoundException e) {
            Logger.log(Logger.Section.Undefined, "Fail to deserialize model", Logger.LogType.ERROR);
        } finally {
            if (inputObjectStream != null) {
                try {
                    inputObjectStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clearData() {
        synchronized (lock) {
            pendingCalls.clear();
            cachePendingCalls();
        }
    }

    private class Executor implements Runnable {
        List<PendingCall> orderedPendingCalls = new ArrayList<>();

        @Override
        public void run() {
            int count = 0;
            for (List<PendingCall> pendingCallList : pendingCalls.values()) {
                if (pendingCallList.size() > 0)
                    count++;
            }

            if (count == 0) {
                if (handler != null)
                    handler.postDelayed(new Executor(), 15000);

                return;
            }

            orderedPendingCalls = obtainOrderedList();

            executeCalls();
        }

        /**
         * Runs one call at a time. Each result callback calls executeCalls again, so the next call
         * starts only after the previous one answers. A failed call keeps status 1, so getNext
         * skips it for the rest of this pass. For example, if A and B both fail, each is tried
         * once and the pass ends.
         */
        private void executeCalls() {
            final PendingCall pendingCall = getNext();
            if (pendingCall != null) {
                pendingCall.setStatus(1);
                Logger.log(Logger.Section.Undefined, "Retrying " + pendingCall.getTag(),Logger.LogType.DEBUG);

                pendingCall.execute(new PendingCallInterface() {
                    @Override
                    public void onResponse() {
                        Logger.log(Logger.Section.Undefined, "Retry succesfull",Logger.LogType.DEBUG);
                        // Removed from both the snapshot and the map, then saved, because
                        // removePendingCall does not write the file.
                        orderedPendingCalls.remove(pendingCall);
                        removePendingCall(pendingCall);

                        cachePendingCalls();

                        executeCalls();
                    }

                    @Override
                    public void onFailure() {
                        Logger.log(Logger.Section.Undefined, "Retry failed",Logger.LogType.DEBUG);

                        executeCalls();
                    }
                });

            } else {
                // Only failed calls remain in the snapshot. They go back to status 0 and are saved
                // before the next pass in 15000 ms.
                for (int i = 0; i < orderedPendingCalls.size(); i++) {
                    orderedPendingCalls.get(i).setStatus(0);
                }

                cachePendingCalls();

                if (handler != null) {
                    handler.postDelayed(new Executor(), 15000);
                }
            }
        }

        private List<PendingCall> obtainOrderedList() {
            List<PendingCall> pendingCalls = obtainUniqueCollection();

            Collections.sort(pendingCalls);

            return pendingCalls;
        }

        private PendingCall getNext() {
            for (int i = 0; i < orderedPendingCalls.size(); i++) {
                if (orderedPendingCalls.get(i).getStatus() == 0) {
                    return orderedPendingCalls.get(i);
                }
            }

            return null;
        }
    }
}
