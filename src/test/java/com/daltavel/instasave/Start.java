package com.daltavel.instasave;

import org.junit.Test;

/**
 * The start: runs the launcher (InstaSaveAPP + SplashActivity) under Robolectric against the
 * server stand-in, then the steps given in the system property "steps" (separated by "|"), and
 * prints each screen. Run by the command in README.md; not part of the test run.
 */
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        System.out.println("服务器: " + server.getBase());
        Device device = new Device();
        device.startApp();
        device.print("start");
        String steps = System.getProperty("steps", "");
        // An empty or unset property runs no steps; splitting "" would give one empty step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\|")) {
            device.run(step.trim());
            device.print(step.trim());
        }
    }
}
