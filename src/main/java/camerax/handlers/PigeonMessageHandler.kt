/*
 * Routes channel traffic for many camera object kinds through one class, and the integer kind,
 * fixed at construction, picks the branch in handleMessage and handleCall. handleMessage reads a
 * list reply as an error triple and builds a failure from it. Any other reply is reported through
 * W_2.k as a broken connection, with the channel name chosen by kind. handleCall unpacks a
 * positional argument list, runs one operation and answers through result.r with either a
 * one-element success list or a three-element error list. The focus check, apply and the
 * interceptor array do not depend on kind.
 */
package camerax.handlers

import android.util.Log
import android.view.View
import camera.PointFactory
import channel.CallHandler
import channel.MessageReceiver
import com.google.crypto.tink.shaded.protobuf.W_2
import pipeline.Interceptor
import pipeline.InterceptorFactory
import resolution.ResolutionConfig
import results.ResultFactory
import stages.DefaultInterceptor
import ui.ViewPredicate
import util.Mapper

/**
 * One handler serves several channel roles. `kind` is fixed at construction and picks the
 * behaviour in each method. The numbering differs per method: handleMessage uses 1 to 18,
 * and handleCall splits 0 from the rest.
 */
class PigeonMessageHandler(val kind: Int): CallHandler,MessageReceiver,InterceptorFactory,Mapper,ViewPredicate {

    /**
     * Every branch has the same shape and differs only in the channel name used when the reply is
     * not a list. The method returns Unit in every case, so callers see only thrown exceptions and
     * the W_2.k call.
     */
    override fun handleMessage(message: Any?) {

        // The branches read kind on every call rather than once. A kind with no branch of its own,
        // such as 0, 11, a negative value or anything above 18, lands in the else branch at the
        // end.
        when(kind){
            //PendingRecording
            1 -> {
            // A list reply is read as an error triple of code, message and details. Anything else,
            // null included, goes to the channel-error path below.
            if (message is List<*> ) {
                // An empty or single-element list skips the failure, and the method returns
                // without further action.
                if (message.size > 1) {
                    // The first two entries must be Strings. A non-String value there throws
                    // ClassCastException out of handleMessage.
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    // Details may be null because the cast is to String?. For example, ["E",
                    // "bad", null] yields a failure whose details are null.
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                // The channel name is built only for the error text, where the interpolation below
                // puts it in single quotes.
                val channelName = "dev.flutter.pigeon.camera_android_camerax.PendingRecording.pigeon_newInstance"
                // W_2.k receives the fixed code "channel-error", a message naming the channel and
                // an empty third argument.
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //PlaneProxy
            2 -> {
            // Kind 2 repeats the kind 1 logic exactly. Any change to the error-triple handling has
            // to be made in every branch, the else branch included, to keep the kinds consistent.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                // Only this string sets the kind 2 fallback apart from the others. It changes the
                // error text and does not open any channel.
                val channelName = "dev.flutter.pigeon.camera_android_camerax.PlaneProxy.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //Preview
            3 -> {
            // For kind 3 a list reply never reaches W_2.k, even when it is too short to form a
            // failure.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.Preview.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //ProcessCameraProvider
            4 -> {
            // The check is against List<*>, so lists of any element type pass it, and each entry
            // is then cast on its own.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //QualitySelector
            5 -> {
            // A Map or array reply is not a List, so for kind 5 it takes the channel-error branch.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.QualitySelector.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //Recorder
            6 -> {
            // The order is fixed: index 0 is the code, index 1 the message and index 2 the
            // details.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }

            //Recording
            7 -> {
            // The smart cast after the is check lets size and indexing be used on message without
            // a further cast.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }

            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.Recording.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //ResolutionFilter
            8 -> {
            // For kind 8, a null message fails the is check and reaches the fallback instead of
            // throwing.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }

            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.ResolutionFilter.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //ResolutionInfo
            9 -> {
            // A non-null value at index 2 that is not a String throws on the String? cast. Null is
            // accepted.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.ResolutionInfo.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            //ResolutionSelector
            10 -> {
            // Kind 10 is the last of the consecutive branches. No branch for 11 follows.
            if (message is List<*> ) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val errorDetails = message[2] as String?
                    ResultFactory.failure(
                        PigeonError(
                            code,
                            errorMessage,
                            errorDetails
                        )
                    )
                }
            } else {
                val channelName = "dev.flutter.pigeon.camera_android_camerax.ResolutionSelector.pigeon_newInstance"
                W_2.k(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.",
                    ""
                )
            }
        }
            // Kind 12 directly follows kind 10, so kind 11 takes the else branch and its ZoomState
            // name.
            12 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            // Kind 13 keeps the same triple layout, and only its fallback name differs.
            13 -> {
                if (message is List<*> ) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.UseCase.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }

            // For kind 14 the fallback string must stay in step with the kind value if the
            // numbering changes.
            14 -> {
                if (message is List<*> ) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.VideoCapture.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            // Kind 15 again builds the failure from indices 0 to 2 and reports non-list replies
            // through W_2.k.
            15 -> {
                if (message is List<*> ) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.VideoOutput.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            // The kind 16 error text names the VideoRecordEvent instance channel.
            16 -> {
                if (message is List<*> ) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.VideoRecordEvent.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            // Kinds 16, 17 and 18 are distinguished only by the suffix of the channel name in the
            // fallback.
            17 -> {
                if (message is List<*>) {

                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.VideoRecordEventFinalize.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            // Kind 18 is the highest value with its own branch.
            18 -> {
                if (message is List<*> ) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
            else -> {
                // The else branch treats the message the same way as the numbered branches, so an
                // unexpected kind still yields a failure or a channel-error report.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val errorDetails = message[2] as String?
                        ResultFactory.failure(
                            PigeonError(
                                code,
                                errorMessage,
                                errorDetails
                            )
                        )
                    }
                } else {
                    val channelName = "dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance"
                    W_2.k(
                        "channel-error",
                        "Unable to establish connection on channel: '$channelName'.",
                        ""
                    )
                }
            }
        }
    }

    /**
     * Only two outcomes exist: kind 0 builds a point from three numeric arguments, and every other
     * value reads a strategy from a config. Each branch sends exactly one reply through result.r,
     * whether the operation succeeds or throws.
     */
    override fun handleCall(call: Any?, result: com.it_nomads.fluttersecurestorage.ciphers.c_2) {
        when(kind){
            0->{
                // The list cast and the element casts sit outside the try. A missing index or a
                // wrong type therefore throws from handleCall, and no reply is sent.
                val args = call as List<Any?>
                val factoryArg = args[0] as PointFactory
                val widthArg = args[1]
                val heightArg = args[2]
                val pixelStrideArg = args[3]

                // The numbers arrive as Double and are narrowed to Float. For example 1920.0
                // becomes 1920f, while a value such as 0.1 loses precision when narrowed.
                val width = (widthArg as Double).toFloat()
                val height = (heightArg as Double).toFloat()
                val pixelStride = (pixelStrideArg as Double).toFloat()

                // Success wraps the single result in a one-element list, and the error paths
                // produce three elements, so the length of the reply separates the two outcomes.
                val wrapped: List<Any?> = try {

                        listOf(factoryArg.createPoint(width, height, pixelStride))
                } catch (exception: Throwable) {
                    // A PigeonError passes on its own code, message and details, in that order.
                    if (exception is PigeonError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        // Any other Throwable is described by its simple class name, its toString
                        // text, and one string joining its cause and full stack trace. For
                        // example, an IllegalStateException gives ["IllegalStateException",
                        // "java.lang.IllegalStateException: ...", "Cause: null, Stacktrace: ..."].
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
                        )
                    }
                }
                // The reply is sent once, after the try/catch, on both success and failure.
                result.r(wrapped)
            }
            else->{
                // Every kind other than 0 takes this branch, including values that select channels
                // in handleMessage, and each expects a ResolutionConfig at index 0.
                val args = call as List<Any?>
                val configArg = args[0] as ResolutionConfig

                val wrapped: List<Any?> = try {
                    // Only the read of strategy is guarded. If it throws, the error list replaces
                    // the one-element success list.
                    listOf(configArg.strategy)

                } catch (exception: Throwable) {
                    if (exception is PigeonError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
                        )
                    }
                }
                result.r(wrapped)
            }
        }
    }

    /**
     * View.hasFocus is true when the view itself or one of its descendants holds focus.
     */
    override fun isFocused(view: View): Boolean {
        return view.hasFocus()
    }

    override fun apply(input: Any?): Any? {
        // A null or non-list input throws here.
        input as List<*>

        // Every list input yields null, so the cast above is the only effect of this method.
        return null
    }

    /**
     * A new array holding one DefaultInterceptor is created on each call, so callers never share
     * the array instance.
     */
    override fun getInterceptors(): Array<Interceptor> {
        return arrayOf(
            DefaultInterceptor()
        )
    }

    /**
     * The second argument is not stored, so a handler built this way behaves exactly like one
     * built from kind alone.
     */
    constructor(kind: Int, source: Any?) : this(kind)
}
