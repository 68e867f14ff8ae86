/*
 * Process-wide single instance that runs the ffmpeg executable as a child process, with stderr
 * merged into stdout. execute builds the command line and records the result handler as current. A
 * new thread then reads the output and posts each line, the outcome and the finish to the main
 * looper as coded messages. A posted message is dropped unless its handler is still current, so
 * cancel or a later execute silences an earlier command. The running process sits in a field
 * guarded by the instance lock.
 */
package aaaee.video2me.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ffmpeg binary found on the PATH, one command at a time, off the UI thread. Output lines
 * and the outcome reach the handler on the main thread.
 */
public class FFmpegWrapper {

    private static FFmpegWrapper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Process process;
    private FFmpegResultHandler handler;

    private FFmpegWrapper() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FFmpegWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpegWrapper();
        }
        return instance;
    }

    /**
     * Runs "ffmpeg -version" once; throws when there is no binary to run at all.
     */
    public void loadBinary(FFmpegLoadListener listener) throws FFmpegNotSupportedException {
        // Runs synchronously on the caller's thread, blocking until the version check exits.
        listener.onStart();
        try {
            Process p = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            // The output is drained to its end before waitFor, so a full pipe cannot stall the
            // child.
            while (p.getInputStream().read() != -1) {
            }
            // Exit code 0 means success; any other code reports failure.
            if (p.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (InterruptedException e) {
            // An interrupted wait counts as a plain failure.
            listener.onFailure();
        } catch (Exception e) {
            // Any other exception, for example when the executable cannot be started, becomes
            // FFmpegNotSupportedException.
            throw new FFmpegNotSupportedException(e.getMessage());
        } finally {
            // onFinish runs in every case, including when the exception above is thrown.
            listener.onFinish();
        }
    }

    public void execute(String[] args, FFmpegResultHandler resultHandler) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String arg : args) {
            // Each input's frames come as stored, as the commands' rotation filters expect, unless the command asks
            // ffmpeg to turn them itself ("-autorotate 1").
            if (arg.equals("-i") && !command.contains("-autorotate")) {
                // The check sees only the arguments already added. For example,
                // {"-y","-i","a.mp4","-i","b.mp4"} becomes ffmpeg -y -noautorotate -i a.mp4
                // -noautorotate -i b.mp4, while {"-autorotate","1","-i","x"} is left as it is.
                command.add("-noautorotate");
            }
            command.add(arg);
        }
        // This is set before anything is posted, because every posted message checks it.
        handler = resultHandler;
        // Main-looper posts run in order, so onStart arrives before any progress line.
        post(resultHandler, null, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
                    synchronized (FFmpegWrapper.this) {
                        // Published under the lock so that cancel can destroy the process and
                        // isRunning can see it.
                        process = p;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    // ffmpeg ends its progress lines with a carriage return, so each is read on its own.
                    while ((line = readLine(reader)) != null) {
                        // The full output is also collected, to be passed to onSuccess or
                        // onFailure.
                        output.append(line).append('\n');
                        post(resultHandler, line, 1);
                    }
                    // Only exit code 0 counts as success; an exception leaves ok false.
                    ok = p.waitFor() == 0;
                } catch (Exception e) {
                    // A failure to start or read adds its message to the text passed to onFailure.
                    output.append(e.getMessage());
                    Log.e("FFmpegWrapper", "execute " + e.getMessage());
                }
                synchronized (FFmpegWrapper.this) {
                    // Cleared before the outcome is posted, so isRunning is already false when the
                    // handler hears the result.
                    process = null;
                }
                // Code 2 reports success and code 3 reports failure, each with the whole output;
                // code 4 (finish) always follows.
                post(resultHandler, output.toString(), ok ? 2 : 3);
                post(resultHandler, null, 4);
            }
        }).start();
    }

    /**
     * Ends a line at a '\n' or a '\r' on its own, so "\r\n" yields an extra empty line. It returns
     * null only at end of stream with nothing buffered; a final "abc" without a newline is still
     * returned.
     */
    private static String readLine(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    // A cancelled command tells its handler nothing more.
    private void post(final FFmpegResultHandler resultHandler, final String text, final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A handler that is no longer current gets nothing. For example, after cancel sets
                // the field to null, even the finish message is dropped.
                if (resultHandler != handler) {
                    return;
                }
                // Codes: 0 start, 1 one output line, 2 success, 3 failure, and anything else
                // finish.
                switch (what) {
                    case 0:
                        resultHandler.onStart();
                        break;
                    case 1:
                        resultHandler.onProgress(text);
                        break;
                    case 2:
                        resultHandler.onSuccess(text);
                        break;
                    case 3:
                        resultHandler.onFailure(text);
                        break;
                    default:
                        // Cleared before onFinish, so a command started from inside onFinish
                        // becomes current and is not wiped out afterwards.
                        handler = null;
                        resultHandler.onFinish();
                        break;
                }
            }
        });
    }

    /**
     * True from the moment the worker starts the process until just before the outcome is posted.
     * It is false in the short gap between execute and process start.
     */
    public synchronized boolean isRunning() {
        return process != null;
    }

    public synchronized void cancel() {
        // Clearing the handler first drops every message for the running command, whether already
        // queued or posted later, including its finish.
        handler = null;
        if (process != null) {
            process.destroy();
        }
    }
}
