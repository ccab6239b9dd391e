package com.zalmenex.www.dealerportal.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;


/**
 * Starts the program: the stand-in backend, then the app in Robolectric from its launcher activity.
 * After each step it prints what the screen shows. Steps come one a line on standard input:
 * <pre>
 *   grant | deny            answer the permission request on screen
 *   type ID TEXT            type TEXT into the field with id name ID
 *   tap ID                  tap the view with id name ID
 *   back                    press back
 *   quit
 * </pre>
 */
public class Start {
    public static void main(String[] args) {
        // Session is run as a JUnit test so that Robolectric builds its sandbox. The process exits
        // 0 only if the session passed.
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric host needs a JUnit runner to build its sandbox; the session runs in it. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppDriver app = AppDriver.launch();
            System.out.print(app.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // The line is split into at most three words, so the TEXT of "type" keeps its
                // inner spaces. A blank line gives a single empty word.
                String[] words = line.trim().split("\\s+", 3);
                System.out.println("> " + line.trim());
                try {
                    switch (words[0]) {
                        case "grant": app.answerPermissions(true); break;
                        case "deny": app.answerPermissions(false); break;
                        // "type ID" with no text clears the field.
                        case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                        case "tap": app.tap(words[1]); break;
                        case "back": app.back(); break;
                        // quit ends the test normally, so the process exits 0.
                        case "quit": return;
                        case "": continue;
                        default: System.out.println("steps: grant, deny, type ID TEXT, tap ID, back, quit"); continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("could not: " + e);
                }
                System.out.print(app.screen());
            }
        }
    }
}
