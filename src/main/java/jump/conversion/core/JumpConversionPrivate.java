/*
 * Central singleton state for the conversion SDK. init sets up the REST and pending-call managers
 * and picks an execution strategy (release with periodic sync and an experiment fetch, or live
 * console over a websocket), then flushes queued calls. Goal tracking, variant assignment and
 * variable or goal lookups are handed to that strategy. An optional experiment listener is
 * answered once on the main thread: false when experiments arrive, or true when the wait times out
 * or no wait is given. Activity lifecycle callbacks track foreground and background with a 500 ms
 * debounce. setLiveConsole, setDebugMode and setDeviceForm only take effect before init.
 */
package jump.conversion.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import jump.conversion.ExperimentListener;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.execution.ExecutionInterface;
import jump.conversion.core.execution.ExecutionLiveConsole;
import jump.conversion.core.execution.ExecutionNone;
import jump.conversion.core.execution.ExecutionRelease;
import jump.conversion.core.tasks.ExperimentTask;
import jump.conversion.core.tasks.SyncTask;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.network.PendingCallsManager;
import jump.conversion.network.RestManager;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.network.websocket.WebSocketManager;
import jump.conversion.utilities.Utilities;
import jump.conversion.models.api.device.Specs;
import jump.utilities.Logger;

/**
 *  SDK methods.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class JumpConversionPrivate implements Application.ActivityLifecycleCallbacks {

    public static String TAG = "[JumpKit]";

    /**
     * Created lazily by getInstance, and init configures this same object.
     */
    private static JumpConversionPrivate instance;
    private Application app;
    /**
     * paused mirrors the last pause or resume call; foreground is cleared only by the delayed
     * check posted from onActivityPaused.
     */
    private boolean foreground = false, paused = true;
    /**
     * Pending background check, kept so that a later resume or pause can cancel it before it runs.
     */
    private Runnable check;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * the first getInstance call must come from a thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private boolean liveConsole = false;
    private ExperimentListener experimentListener = null;
    /**
     * Set to LOADED only in setCurrentExperimentResponse, and nothing here sets it back, so the
     * listener is answered from a load at most once per process.
     */
    private ExperimentsLoadStatus experimentsLoadStatus = ExperimentsLoadStatus.NOTLOADED;
    private boolean conversionActivated = false;
    private Context context;
    private State state = State.UNINITIALIZED;
    /**
     * Stays ExecutionNone until init replaces it, so delegated calls made before init go to that
     * strategy.
     */
    private ExecutionInterface executionMode = new ExecutionNone();

    private ExperimentTask experimentTask;
    private SyncTask syncTask;
    private RestManager restManager;
    private PendingCallsManager pendingCallsManager;

    /**
     * Both responses start as empty objects, so the getters return non-null values until
     * clearExperimentCache sets them to null.
     */
    private ExperimentResponse currentExperimentResponse = new ExperimentResponse();
    private Experiment liveExperimentResponse = new Experiment();

    /**
     * Timeout thread and its handler, created by startExperimentListener and torn down by
     * stopExperimentListener.
     */
    private HandlerThread experimentListenHandlerThread;
    private Handler experimentListenHandler;

    /**
     * Lifecycle state of the SDK.
     */
    enum State {
        /**
         * RUNNING is set by init and again each time the app comes back to the foreground.
         */
        UNINITIALIZED, RUNNING, BACKGROUND;
    }

    private enum ExperimentsLoadStatus {
        NOTLOADED, LOADED;
    }

    /**
     * Singleton Constructor
     */
    private JumpConversionPrivate() {
        super();
    }

    /*
     * Singleton to ensure we have only one instance for all the package.
     */
    public static synchronized JumpConversionPrivate getInstance() {
        // The class-level lock on this method stops two threads that call it at the same time from
        // creating two instances.
        if (null == instance) {
            instance = new JumpConversionPrivate();
        }
        return instance;
    }

    /**
     * Enable the live console mode.
     * @param enable of the live console mode.
     */
    public synchronized void setLiveConsole(boolean enable) {
        // The request is ignored once init has moved the state out of UNINITIALIZED.
        if (state == State.UNINITIALIZED)  {
            Logger.log(Logger.Section.CONVERSION, "Live console mode enabled", Logger.LogType.DEBUG);
            liveConsole = enable;
        }  else {
            Logger.log(Logger.Section.CONVERSION,"Cannot change Live console mode once JumpConversion has been initialized", Logger.LogType.PUBLIC);
        }
    }

    /**
     * Enable the debug log.
     *
     * @param enable of the debug mode.
     */
    public synchronized void setDebugMode(boolean enable) {
        if (state == State.UNINITIALIZED)  {
            // Only enabling has an effect: passing false leaves the Logger as it is.
            if (enable) {
                Logger.setActivated(enable);
                Logger.log(Logger.Section.CONVERSION,"Debug mode enabled", Logger.LogType.DEBUG);
            }
        }  else {
            Logger.log(Logger.Section.CONVERSION, "Cannot change debug mode once JumpConversion has been initialized", Logger.LogType.PUBLIC);
        }
    }


    /**
     * A plain flag that works at any time, with no state check and no lock.
     */
    public void setConversionActivate(boolean flag) {
        conversionActivated = flag;
    }

    public boolean getConversionActivate() {
        return conversionActivated;
    }

    /**
     * Register the experiment listener and set the time when we launch the answer.
     *
     * @param listener the experiment listener.
     */
    public synchronized void setExperimentListener(ExperimentListener listener) {
        // With a timeout of 0, a listener set before experiments load is answered true at once.
        setExperimentListener(listener, 0);
    }


    /**
     * Register the experiment listener and set the time when we launch the answer.
     *
     * @param listener the experiment listener.
     * @param timeOut the time to wait before answer.
     */
    public synchronized void setExperimentListener(ExperimentListener listener, long timeOut) {
        // Outside RUNNING the listener is dropped and never called. Example: if experiments are
        // already loaded it is answered false now; if not loaded and the timeout is 0 it is
        // answered true; with a timeout of 3000 a timer answers true after 3 s unless a load
        // answers false first.
        if (state ==  State.RUNNING)   {
            experimentListener = listener;
            if (experimentsLoadStatus != ExperimentsLoadStatus.NOTLOADED) {
                stopExperimentListener();
                answerExperimentListener(false);
            } else if (timeOut <= 0) {
                answerExperimentListener(true);
            } else {
                startExperimentListener(timeOut);
            }
        }
    }

    /**
     * Make the answer of the experiment listener.
     *
     * @param result the result of the call.
     */
    private void answerExperimentListener(final boolean result) {
        // Posting to the main Looper runs the callback on the UI thread, whether the caller is a
        // network callback or the timeout thread.
        Handler  handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared after its first answer, so when a load and a timeout
                // both post, only the first post to run reaches it.
                if (experimentListener != null) {
                    experimentListener.onResponse(result);
                    experimentListener = null;
                }
            }
        });
    }

    /**
     * Initialization of the SDK + load experiments + send pending requests (goals, etc..).
     *
     * @param app the application.
     * @param appKey the key of App.
     */
    public synchronized void init(Application app, String appKey) {
        // Repeated init calls do nothing once the state has left UNINITIALIZED.
        if (state == State.UNINITIALIZED)   {
            Logger.log(Logger.Section.GENERAL, "Welcome Jump Kit SDK V2.6.5", Logger.LogType.PUBLIC);
            instance.app = app;
            instance.context = app.getApplicationContext();
            // Registers this singleton so the activity callbacks below drive foreground tracking.
            instance.app.registerActivityLifecycleCallbacks(instance);
            restManager = new RestManager(context);
            pendingCallsManager = new PendingCallsManager();
            restManager.setAppKey(appKey);
            // A device id is passed to the REST manager only when the device has already been
            // registered.
            if (Utilities.deviceIsRegistered(context)) {
                restManager.setDeviceId(Utilities.getDeviceID(context));
            }
            // The state becomes RUNNING before the mode-specific setup, so the guarded methods
            // accept calls from that point on.
            changeToState(State.RUNNING);
            // In production the sync task starts now, but the experiment task is only created; it
            // runs once startExperimentTask is called.
            if (!liveConsole) {
                executionMode = new ExecutionRelease();
                Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode Production", Logger.LogType.DEBUG);
                syncTask = new SyncTask(app.getApplicationContext());
                syncTask.start();
                experimentTask  = new ExperimentTask(instance.context);
                restManager.getExperiments();
            } else if (liveConsole) {
                executionMode = new ExecutionLiveConsole();
                Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode Live Console", Logger.LogType.DEBUG);
                // Live console mode opens the websocket with the app key and the device UUID
                // instead of fetching experiments over REST.
                WebSocketManager.getInstance().enable(liveConsole, appKey, Utilities.getUUID(context));
            } else {
                executionMode = new ExecutionNone();
                Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode None", Logger.LogType.DEBUG);
            }
            // Queued calls are flushed only after the execution mode has been chosen.
            pendingCallsManager.executePendingTasks();
        }
    }

    /**
     * Launch the track of a goal.
     *
     * @param goalName the goal name we want to track.
     * @param value the amount of the goal.
     */
    public void trackGoal(String goalName, Double value) {
        if (state ==  State.RUNNING)   {
            // getGoal returns null unless the state is RUNNING.
            CoreGoal goal = getGoal(goalName, value);
            if (goal == null) {
                Logger.log(Logger.Section.GOAL, "Goal " + goalName + " not found", Logger.LogType.PUBLIC);
            } else{
                Logger.log(Logger.Section.GOAL, "Goal " + goalName + " found in Experiment " + goal.getExperiment().getName(), Logger.LogType.PUBLIC);
            }
            // The goal is tracked only when its experiment exists and is not finished.
            if (goal != null && goal.getExperiment() != null && !goal.getExperiment().getFinished()) {
                executionMode.trackGoal(context, goal, goalName, value);
            }
        } else {
            Logger.log(Logger.Section.GOAL, "Cannot track goal " + goalName + " while JumpConversion has not been initialized", Logger.LogType.PUBLIC);
        }
    }

    /**
     * Assign an experiment to the device.
     *
     * @param variable the variant to assign.
     */
    public void assignVariant(CoreVariable variable) {
        // There is no state check here; before init the call goes to the initial ExecutionNone
        // strategy.
        if (variable.getVariant() != null && variable.getExperiment() != null && !variable.getExperiment().getFinished()) {
            executionMode.assignVariant(context, variable);
        }
    }


    // Setters
    public void setCurrentExperimentResponse(ExperimentResponse response) {
        // The stored response is whatever the current strategy returns for the given one.
        currentExperimentResponse = executionMode.setCurrentExperimentResponse(response);
        // Only the first load in release mode stops the timeout and answers the listener false.
        if ((executionMode instanceof ExecutionRelease) && experimentsLoadStatus == ExperimentsLoadStatus.NOTLOADED)  {
            experimentsLoadStatus = ExperimentsLoadStatus.LOADED;
            stopExperimentListener();
            answerExperimentListener(false);
        }
        Logger.log(Logger.Section.CONVERSION, "Experiments loaded", Logger.LogType.DEBUG);
    }

    // Getters

    public ExperimentResponse getCurrentExperimentResponse() {
        return currentExperimentResponse;
    }

    public Experiment getLiveExperimentResponse() {
        return liveExperimentResponse;
    }

    public void setLiveExperimentResponse(Experiment experiment) {
        liveExperimentResponse  = executionMode.setLiveExperimentResponse(experiment);
        // In live console mode every update, not just the first, cancels the timeout and answers
        // false.
        if (executionMode instanceof ExecutionLiveConsole) {
            stopExperimentListener();
            answerExperimentListener(false);
        }
    }

    public CoreVariable getDynamicVariable(String variableName) {
        CoreVariable variable = new CoreVariable();
        // Because currentExperimentResponse starts non-null, this holds whenever the state is
        // RUNNING unless the cache was cleared; otherwise a new empty CoreVariable is returned.
        if (state ==  State.RUNNING && (currentExperimentResponse != null || liveExperimentResponse != null)) {
                variable = executionMode.getDynamicVariable(variableName);
        } else {
            Logger.log(Logger.Section.VARIABLE, "Cannot found variable " + variableName + " while JumpConversion has not been initialized", Logger.LogType.PUBLIC);
        }
        return variable;
    }

    public CoreGoal getGoal(String goalName, Double value) {
        CoreGoal goal = null;
        // Returns null before init or after the experiment cache has been cleared.
        if (state ==  State.RUNNING && currentExperimentResponse != null) {
           goal = executionMode.getGoal(goalName, value);
        }
        return goal;
    }

    // PendingCallsManager Stuffs
    public void addPendingCall(PendingCall pendingCall) {
        // pendingCallsManager is created in init, so this requires init to have run first.
        pendingCallsManager.addPendingCall(pendingCall);
    }

    // Rest Manager
    public RestManager getRestManager() {
        // Null until init has run.
        return restManager;
    }

    // Overrides
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Also true on the very first resume, since foreground starts false.
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancelling the pending check means that a pause followed by a resume within 500 ms, such
        // as switching between activities, never counts as background.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            Logger.log(Logger.Section.Undefined, "went foreground", Logger.LogType.INFO);
            // Returning from the background sets RUNNING again.
            changeToState(State.RUNNING);
        } else {
            Logger.log(Logger.Section.Undefined, "still foreground", Logger.LogType.INFO);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Example: a pause at t=0 with no resume by t=500 ms sets foreground to false, and the
        // next resume logs went foreground.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Logger.log(Logger.Section.Undefined, "went background", Logger.LogType.INFO);
                } else {
                    Logger.log(Logger.Section.Undefined, "still foreground", Logger.LogType.INFO);
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * experimentTask is null until init's production branch runs, so in live console mode this
     * does nothing; otherwise the task is stopped, given the new run time and started again.
     */
    public void startExperimentTask(long currenTime) {
        if (experimentTask != null)  {
            experimentTask.stop();
            experimentTask.setRunTime(currenTime);
            experimentTask.start();
        }
    }

    private synchronized void stopExperimentListener() {
        if (experimentListenHandlerThread != null)  {
            // quitSafely (API 18 and later) lets messages that are already due finish; quit on
            // older versions drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                experimentListenHandlerThread.quitSafely();
            } else {
                experimentListenHandlerThread.quit();
            }
            experimentListenHandlerThread = null;
        }
        if (experimentListenHandler != null)  {
            // Removing all callbacks makes sure the pending timeout runnable does not fire after
            // the stop.
            experimentListenHandler.removeCallbacksAndMessages(null);
            experimentListenHandler = null;
        }
    }

    private synchronized void startExperimentListener(long timeOut) {
        // A new thread is created on each call, and it lives until stopExperimentListener quits
        // it.
        experimentListenHandlerThread = new HandlerThread("ExperimentListener");
        experimentListenHandlerThread.start();
        experimentListenHandler  = new Handler(experimentListenHandlerThread.getLooper());
        Runnable listenRunnable = new Runnable() {
            @Override
            public void run() {
                answerExperimentListener(true);
            };
        };
        // If nothing stops it first, this answers the listener true after timeOut milliseconds.
        experimentListenHandler.postDelayed(listenRunnable, timeOut);
    }

    /**
     * Stops whichever sync tasks exist; tasks that were never created are skipped.
     */
    private void stopSyncs() {
        if (syncTask != null) {
            syncTask.stop();
        }
        if (experimentTask != null) {
            experimentTask.stop();
        }
    }

    private void restartSyncs() {
        // Unlike init, this starts the experiment task at once as well as fetching experiments.
        syncTask = new SyncTask(app.getApplicationContext());
        syncTask.start();
        experimentTask  = new ExperimentTask(context);
        experimentTask.start();
        restManager.getExperiments();
    }

    private void stopExecution() {
        executionMode = new ExecutionNone();
    }

    private void resumeExecution() {
        // A store build takes precedence over the live console flag when the strategy is picked
        // again.
        if (Utilities.isStoreVersion(context)) {
            executionMode = new ExecutionRelease();
        } else if (liveConsole) {
            executionMode = new ExecutionLiveConsole();
        } else {
            executionMode = new ExecutionNone();;
        }
    }

    private void cancelApiCalls() {
        // Cancels the REST calls in flight and drops the queued pending calls.
        restManager.cancelCalls();
        pendingCallsManager.clearData();
    }

    private void clearExperimentCache() {
        // After this, getDynamicVariable and getGoal fall back to their not-found results until a
        // new response is set.
        currentExperimentResponse = null;
        liveExperimentResponse = null;
        NetworkUtilities.clearCache(context);
    }

    private void clearMetadata() {
        DatabaseManager.getInstance(context).clearDatabases();
    }

    public void setDeviceForm(Specs.Form form) {
        if (state == State.UNINITIALIZED) {
            // Writes a static field that every Specs reader shares, and only before init.
            Specs.staticFormat = form.getValue();
        }  else {
            Logger.log(Logger.Section.CONVERSION, "Cannot change device form once JumpConversion has been initialized", Logger.LogType.PUBLIC);
        }
    }

    private void changeToState(State newState) {
        // Only RUNNING is ever passed in from this class.
        if (state != newState) {
            state = newState;
        }
    }
}
