/*
 * Runs a file of commands through one launched CustomActivity, with answers addressed to
 * SdkObject.OnSdk, and only prints the log; it makes no assertions.
 */
package com.teltadex.kddj;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): does the Unity scripts' part. Launches CustomActivity, names the answer target,
 * then calls CallSdkFunc once for each line of the file named by the system property "calls", and shows the log.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {
    @Test
    public void run() throws Exception {
        // Echoes every log entry, SDK calls and Unity answers, to stdout as it happens.
        ShadowLog.stream = System.out;
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        activity.setGameObjectName("SdkObject");
        activity.setUnityInitCallbackName("OnSdk");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Blank lines are skipped; every other line goes to CallSdkFunc unchanged, in file
            // order.
            if (!line.isBlank()) {
                activity.CallSdkFunc(line);
            }
        }
    }
}
