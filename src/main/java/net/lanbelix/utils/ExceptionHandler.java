package net.lanbelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception in the preferences (PrefUtils.setCrashLog), then
 * hands the exception on to the handler that was installed before. The next launch reads the log
 * back with PrefUtils.getCrashLog and can send it with emailCrash.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context applicationContext;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Context context) {
        applicationContext = context.getApplicationContext();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Makes an ExceptionHandler the default handler of the process, once.
     */
    public static void install(Context context) {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        PrefUtils.setCrashLog(applicationContext, stackTrace.toString());
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Opens the user's e-mail app with the crash log as the message text.
     */
    public static void emailCrash(Context context, String subject, String crashLog) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, crashLog);
        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
