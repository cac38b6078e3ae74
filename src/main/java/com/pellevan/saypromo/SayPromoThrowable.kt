/*
 * Defines the error hierarchy as a base class with two groups, Display and Load, and concrete leaf
 * classes under each group. The base and both groups have private constructors, so only the
 * classes nested here can extend them. Each leaf supplies a fixed name string. toString puts that
 * name in front of the message and, when a cause is present, after it.
 */
package com.pellevan.saypromo

abstract class SayPromoThrowable private constructor(
    override val message: String,
    override val cause: Throwable?,
) : Throwable(message, cause) {

    /**
     * This is read by toString, and every concrete subclass overrides it with its own dotted path.
     */
    protected abstract val name: String

    abstract class Display private constructor(
        message: String,
        throwable: Throwable?
    ) : SayPromoThrowable(message, throwable) {

        public class Web(
            message: String,
            throwable: Throwable?
        ) : Display(message, throwable) {
            override val name = "SayPromoThrowable.Display.Web"
        }

        /**
         * Video, NotReady and Finished never carry a cause, whereas Web may.
         */
        public class Video(
            message: String
        ) : Display(message, null) {
            override val name = "SayPromoThrowable.Display.Video"
        }

        public class NotReady(
            message: String
        ) : Display(message, null){
            override val name = "SayPromoThrowable.Display.NotReady"
        }

        public class Finished(
            message: String
        ) : Display(message, null){
            override val name = "SayPromoThrowable.Display.Finished"
        }
    }

    abstract class Load private constructor(
        message: String,
        throwable: Throwable?
    ) : SayPromoThrowable(message, throwable) {

        /**
         * NoFill and Server take no cause, while NoInternet, IoServer, IoFile and Unknown require
         * a non-null one.
         */
        public class NoFill(
            message: String
        ) : Load(message, null) {
            override val name = "SayPromoThrowable.Load.NoFill"
        }

        public class Server(
            message: String
        ) : Load(message, null){
            override val name = "SayPromoThrowable.Load.Server"
        }

        public class NoInternet(
            message: String,
            throwable: Throwable
        ) : Load(message, throwable) {
            override val name = "SayPromoThrowable.Load.NoInternet"
        }

        public class IoServer(
            message: String,
            throwable: Throwable
        ) : Load(message, throwable) {
            override val name = "SayPromoThrowable.Load.IoServer"
        }

        public class IoFile(
            message: String,
            throwable: Throwable
        ) : Load(message, throwable) {
            override val name = "SayPromoThrowable.Load.IoFile"
        }

        /**
         * Only Format gives its cause a default of null, so it can be built from a message alone.
         */
        public class Format public constructor(
            message: String,
            throwable: Throwable? = null
        ) : Load(message, throwable) {
            override val name = "SayPromoThrowable.Load.Format"
        }

        public class Unknown(
            message: String,
            throwable: Throwable
        ) : Load(message, throwable) {
            override val name = "SayPromoThrowable.Load.Unknown"
        }
    }

    /**
     * For example, a Load.Server with message "bad" gives "SayPromoThrowable.Load.Server: bad".
     * When a cause is present, " | " and the cause's own toString are appended.
     */
    public override fun toString(): String {
        val stringBuilder = StringBuilder().apply {
            append(name)
            append(": ")
            append(message)
            // The cause is copied into a local because cause is an overridable property, and the
            // null check alone would not allow a smart cast.
            val cause = cause
            if (cause != null) {
                append(" | ")
                append(cause)
            }
        }
        return stringBuilder.toString()
    }
}
