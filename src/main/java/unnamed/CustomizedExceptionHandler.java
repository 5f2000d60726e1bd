package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to files/&lt;localPath&gt; of the app's data folder,
 * then hands the exception on to the handler that was the default before this one.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String localPath;

    public CustomizedExceptionHandler(String localPath) {
        this.localPath = localPath;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            File dir = new File(Environment.getDataDirectory(), "data/ru.galnozo.yaplakalcom/files/" + localPath);
            if (dir.isDirectory() || dir.mkdirs()) {
                String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
                try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, time + ".stacktrace")))) {
                    writer.println("Thread: " + t.getName());
                    e.printStackTrace(writer);
                }
            }
        } catch (Exception ignored) {
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
