/*
 * Routes many unrelated callback interfaces through one class, where the integer kind given at
 * construction picks the branch to run and the type that target is cast to. runAction passes an
 * ActionResult on to an executor, controller, sender or holder and returns a label for it.
 * onMessage decodes list-shaped channel messages, binds a value through a controller and replies
 * with a success or error list. onResponse finishes key-event handling or logs failed reference
 * removals, and apply builds a timed 3A result future. The only state is the immutable kind and
 * target, so each caller must pair a kind with a matching target type or the casts throw
 * ClassCastException.
 */
package camera.callbacks

import core.CameraInfoRef
import core.ImageReaderProxy
import core.StillCaptureSender
import core.ImageAvailableListener
import media.BurstConfig
import media.KeyContext
import media.KeyHandledCallback
import bridging.FutureConverter
import mathutil.MathUtils
import com.google.common.collect.ImmutableList
import codec.MatchFilter
import codec.KeyEntry
import codec.KeyNames
import camerax.handlers.CameraHandler
import camerax.handlers.CameraInfoHandler
import camerax.handlers.CameraCallbackBridge
import camerax.handlers.SizeWrapper
import camerax.handlers.InstanceRef
import camerax.handlers.PigeonError
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Display
import android.view.WindowManager
import tasks.FrameMapper
import tasks.FetchTask
import checks.ResultCheck
import org.json.JSONException
import org.json.JSONObject
import completion.ActionRunner
import completion.ActionResult
import pending.ResultFuture
import imaging.DisplayInfo
import tracks.StreamMapper
import tracks.CaptureBuilderHost
import tracks.CaptureItem
import functions.Transformer
import messaging.MessageHandler
import messaging.ResponseListener
import async.CaptureListBuilder
import async.TimeoutFuture
import async.Absent
import timing.TimestampScaler
import timing.StreamConfig
import capture.AeController
import capture.PostCaptureRunner
import capture.StillCaptureCallback
import capture.TimedCaptureController
import capture.ThreeAResultHolder
import capture.ZslControlImpl
import availability.CameraAvailabilityFetcher
import resolution.Mode
import resolution.Region
import resolution.Settings
import runnables.ReleaseTask
import listeners.OrientationCallback
import logging.Logger
import com.it_nomads.fluttersecurestorage.ciphers.ResultCallback
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * One object serves whichever interface method matches its kind; methods that ignore kind
 * (matchesKey, transform, onImageAvailable, buildCaptureList, scaleTimestamp, apply) rely only on
 * target's type.
 */
class CallbackHandler(kind: Int, target: Any) : ActionRunner, MatchFilter, Transformer<Any?, Any?>, StreamMapper, MessageHandler<Any?>, CaptureListBuilder, ImageAvailableListener, TimestampScaler, ResponseListener<Any?> {

    /**
     * Branch selector read by runAction, onMessage and onResponse; it is never changed after
     * construction.
     */
    @JvmField
    val kind = kind
    /**
     * Receiver of every call; each branch casts it to the type that branch needs, so a mismatched
     * kind and target fails at the cast.
     */
    @JvmField
    val target = target

    // The controller is not kept; only the sender is stored.
    constructor(controller: TimedCaptureController, sender: StillCaptureSender) : this(13, sender)

    /**
     * Returns a short label naming the action it started; the ActionResult is passed on, completed
     * here, or stored for later depending on kind.
     */
    override fun runAction(job: ActionResult?): String? {
        when (kind) {
            // Does not release inline; a ReleaseTask built with code 20 runs on the controller's
            // executor and receives the job.
            0 -> {
                val inner = target as AudioSourceController
                inner.executor.execute(ReleaseTask(20, inner, job))
                return "AudioSource-release"
            }
            // The job goes to metering control first, and only then is preCaptureTriggered set on
            // the shared state.
            11 -> {
                val inner = target as AeController
                inner.controller.meteringControl.submit(job)
                inner.state.preCaptureTriggered = true
                return "AePreCapture"
            }
            // The session is closed before the job is completed with null, so anything waiting on
            // the job sees a closed session; job must be non-null here.
            12 -> {
                val session = target as PostCaptureRunner
                session.state.session.close()
                job!!.complete(null)
                return "invokePostCaptureFuture"
            }
            // The job is wrapped in a StillCaptureCallback with code 0 and handed to the sender;
            // nothing completes it in this branch.
            13 -> {
                val sender = target as StillCaptureSender
                sender.submit(StillCaptureCallback(0, job))
                return "submitStillCapture"
            }
            // Only stores the job; it is completed later by whatever reads holder.result when a 3A
            // result arrives.
            15 -> {
                val holder = target as ThreeAResultHolder
                holder.result = job
                return "waitFor3AResult"
            }
            else -> {
                // Every kind not listed above lands here, so the fetcher's own target must be an
                // Executor; FetchTask code 17 does the work off this thread.
                val inner = target as CameraAvailabilityFetcher
                val executor = inner.target as Executor
                executor.execute(FetchTask(17, inner, job))
                return "FetchData for CameraAvailability"
            }
        }
    }

    /**
     * Returns 1 only when the entry's key equals the node's name or KeyNames.keyFor(node) and
     * entry.matches(node, false) accepts it; every other case returns 0, e.g. a name match that
     * matches() rejects still gives 0.
     */
    override fun matchesKey(key: Any?): Int {
        val node = target as KeyContext
        val entry = key as KeyEntry
        val keyName = entry.key
        if (keyName != node.name && keyName != KeyNames.keyFor(node)) {
            return 0
        }
        if (entry.matches(node, false)) {
            return 1
        }
        return 0
    }

    /**
     * The input must be a boxed Long; any other type throws ClassCastException before the mapper
     * runs.
     */
    override fun transform(input: Any?): Any? {
        val frameMapper = target as FrameMapper
        return frameMapper.map(input as Long)
    }

    /**
     * Only the newest image is taken and pushed to the sink; a null image is skipped, and an
     * IllegalStateException from the reader is logged and swallowed while other exceptions
     * propagate.
     */
    override fun onImageAvailable(reader: ImageReaderProxy?) {
        val zslController = target as ZslControlImpl
        try {
            val image = reader!!.acquireLatestImage()
            if (image != null) {
                zslController.imageSink.push(image)
            }
        } catch (e: IllegalStateException) {
            Logger.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    /**
     * Each branch reads the instance id from index 0 plus its own arguments, then binds one value
     * through the controller. It replies [null] on success, [code, message, details] for a
     * PigeonError, or [class simple name, toString, cause and stack trace] for any other
     * throwable. The argument casts run outside the try, so a malformed message throws instead of
     * replying.
     */
    override fun onMessage(message: Any?, callback: ResultCallback?) {
        when (kind) {
            21 -> {
                val api = target as CameraHandler
                val instanceId = (message as List<*>).get(0) as Long
                var result: List<Any?>
                try {
                    // The bound value is a CameraCallbackBridge wrapping this handler rather than
                    // a value taken from the message.
                    api.api.controller.bind(instanceId, CameraCallbackBridge(api))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            22 -> {
                val api = target as CameraHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                // Bounds arrive as Long and are narrowed with toInt, so 30 and 60 become Range(30,
                // 60); a lower bound above the upper makes the Range constructor throw inside the
                // try, and the generic error list is sent back.
                val lower = msg.get(1) as Long
                val upper = msg.get(2) as Long
                var result: List<Any?>
                try {
                    api.api.controller.bind(instanceId, Range(lower.toInt(), upper.toInt()))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            23 -> {
                val api = target as CameraHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                val width = msg.get(1) as Long
                val height = msg.get(2) as Long
                var result: List<Any?>
                try {
                    // Width and height are narrowed from Long to Int the same way, e.g. 1920 and
                    // 1080 give Size(1920, 1080).
                    api.api.controller.bind(instanceId, Size(width.toInt(), height.toInt()))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            24 -> {
                val api = target as CameraInfoHandler
                val instanceId = (message as List<*>).get(0) as Long
                var result: List<Any?>
                try {
                    // No argument besides the id is used; the bound value is the fixed
                    // CONTROL_AE_LOCK request key.
                    api.api.controller.bind(instanceId, CaptureRequest.CONTROL_AE_LOCK)
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            25 -> {
                val api = target as CameraHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                val settings = msg.get(1) as Map<*, *>
                var result: List<Any?>
                try {
                    // The raw settings map is converted by CameraHandler.buildOptions inside the
                    // try, so a conversion failure is replied as an error.
                    api.api.controller.bind(instanceId, CameraHandler.buildOptions(settings))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            26 -> {
                val api = target as CameraInfoHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                val ref = msg.get(1) as CameraInfoRef
                // Width and height come in as Double and are narrowed to Float when DisplayInfo is
                // built.
                val width = msg.get(2) as Double
                val height = msg.get(3) as Double
                var result: List<Any?>
                try {
                    val infoApi = api.api
                    val downstream = infoApi.controller
                    val display: Display?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        display = infoApi.context.display
                    } else {
                        val windowManager = infoApi.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        display = windowManager.defaultDisplay
                    }
                    // A missing display becomes an IllegalStateException that the catch below
                    // turns into ["IllegalStateException", ...].
                    if (display == null) {
                        throw IllegalStateException("A Display could not be retrieved.")
                    }
                    downstream.bind(instanceId, DisplayInfo(display, ref, width.toFloat(), height.toFloat()))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            27 -> {
                val api = target as CameraInfoHandler
                val instanceId = (message as List<*>).get(0) as Long
                var result: List<Any?>
                try {
                    // Binds a new OrientationCallback built with code 1 around this handler.
                    api.api.controller.bind(instanceId, OrientationCallback(1, api))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            28 -> {
                val api = target as CameraInfoHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                val size = msg.get(1) as Size
                var result: List<Any?>
                try {
                    // The Size from the message is wrapped in a SizeWrapper before binding.
                    api.api.controller.bind(instanceId, SizeWrapper(size))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
            else -> {
                val api = target as CameraHandler
                val msg = message as List<*>
                val instanceId = msg.get(0) as Long
                // Video size, sensor region and mode may each be null; only mode gets a
                // replacement, and the other two reach Settings as null.
                val videoSize = msg.get(1) as SizeWrapper?
                val sensorRegion = msg.get(2) as Region?
                var mode = msg.get(3) as Mode?
                var result: List<Any?>
                try {
                    val downstream = api.api.controller
                    // A null mode is replaced with Mode.DEFAULT before Settings is built.
                    if (mode == null) {
                        mode = Mode.DEFAULT
                    }
                    downstream.bind(instanceId, Settings(mode, sensorRegion, videoSize))
                    result = listOf(null)
                } catch (pigeonErr: Throwable) {
                    if (pigeonErr is PigeonError) {
                        result = listOf(pigeonErr.code, pigeonErr.message, pigeonErr.details)
                    } else {
                        result = listOf(pigeonErr.javaClass.getSimpleName(), pigeonErr.toString(), "Cause: " + pigeonErr.cause + ", Stacktrace: " + Log.getStackTraceString(pigeonErr))
                    }
                }
                callback!!.reply(result)
                return
            }
        }
    }

    /**
     * Builds one CaptureItem per index from 0 to config.length - 1, each taking offset[i]; a
     * length of 3 yields items 0, 1 and 2, a length of 0 yields an empty list, and offset needs at
     * least config.length entries.
     */
    override fun buildCaptureList(templateType: Int, config: BurstConfig?, offset: IntArray?): ImmutableList<CaptureItem> {
        val host = target as CaptureBuilderHost
        val builder = ImmutableList.builder<CaptureItem>()
        for (i in 0 until config!!.length) {
            builder.add(CaptureItem(templateType, config, i, host, offset!![i]))
        }
        return builder.build()
    }

    /**
     * Multiplies the timestamp by the frame duration, divides by 1,000,000 and clamps the result
     * to [0, frameCount - 1]. For example, 5 × 33,333,333 = 166,666,665, which gives 166 and then
     * becomes 99 when frameCount is 100.
     */
    override fun scaleTimestamp(timestamp: Long): Long {
        val config = target as StreamConfig
        return MathUtils.clamp((timestamp * config.frameDurationNanos) / 1000000, 0, config.frameCount - 1)
    }

    /**
     * Kind 9 reports a key-event result; every other kind handles the reply to a strong-reference
     * removal.
     */
    override fun onResponse(response: Any?) {
        when (kind) {
            9 -> {
                // Target here is another CallbackHandler, and its own target must be the
                // KeyHandledCallback.
                val callback = target as CallbackHandler
                var handled = false
                // handled stays false for a null response or when the JSON lacks a readable
                // "handled" boolean, which is logged; a response that is not a JSONObject is not
                // caught.
                if (response != null) {
                    try {
                        handled = (response as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (callback.target as KeyHandledCallback).onKeyHandled(handled)
                return
            }
            else -> {
                // A list with more than one element is read as [code, message, details] and logged
                // as a failure; an empty or one-element list counts as success and logs nothing.
                val identifier = (target as InstanceRef).identifier
                if (response is List<*>) {
                    val errorList = response as List<*>
                    if (errorList.size > 1) {
                        val code = errorList.get(0) as String
                        val message = errorList.get(1) as String
                        val details = errorList.get(2) as String?
                        // The failure is only built; the outcome is reported through the log.
                        Result.failure<Unit>(PigeonError(code, message, details))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                    }
                } else {
                    // Any non-list response, null included, is treated as a channel error and
                    // logged with the identifier.
                    Result.failure<Unit>(PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", ""))
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                }
                return
            }
        }
    }

    /**
     * Only a Boolean TRUE builds a future; false or null returns Absent.EMPTY.
     */
    override fun apply(timedOut: Any?): ResultFuture {
        val impl = target as TimedCaptureController
        if (java.lang.Boolean.TRUE == timedOut as Boolean?) {
            val timeoutNanos = impl.timeoutNanos
            val scheduler = impl.executor
            val session = impl.session
            // The holder is registered as a result listener on the session before the future is
            // returned, so results that arrive right away are seen.
            val resultCheck = ResultCheck(15)
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val holder = ThreeAResultHolder(resultCheck)
            session.addResultListener(holder)
            // When the holder's future finishes, FetchTask code 16 runs on the session's executor.
            val delayedAction = FetchTask(16, session, holder)
            val dispatcher = session.executor
            holder.future.delegate.addListener(delayedAction, dispatcher)
            // The timeout is converted from nanoseconds to milliseconds with truncation, so
            // 1,500,000 ns gives 1 ms; the timer runs on the controller's executor.
            val timed = TimeoutFuture(holder.future, scheduler, timeoutMillis, 1)
            return FutureConverter.convert(timed)
        }
        return Absent.EMPTY
    }
}
