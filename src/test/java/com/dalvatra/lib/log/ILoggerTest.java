/*
 * Checks ILogger's lifecycle in one test: getLogger fails before init, and after TestEnv.init a
 * warning lands in a single file under files/log. The test also pins the HTTP module's logger name
 * and checks that an unknown module number is rejected.
 */
package com.dalvatra.lib.log;

import com.dalvatra.lib.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ILoggerTest {

    @Test
    public void logsToTheFileAfterInit() throws Exception {
        try {
            ILogger.getLogger(ILogger.HTTP_MODULE);
            fail("getLogger before init must throw");
        } catch (IllegalStateException expected) {
        }

        TestEnv.init();
        ILogger.getLogger(ILogger.HTTP_MODULE).warn("hello log file");

        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log").listFiles();
        // Exactly one file must exist, which shows that init created a new file rather than
        // several.
        assertEquals(1, files.length);
        // The expected name is fourteen digits, an underscore, then the configured name test.log.
        assertTrue(files[0].getName().matches("\\d{14}_test\\.log"));
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("hello log file"));
        assertEquals("HTTP", ILogger.getLogger(ILogger.HTTP_MODULE).getName());
        try {
            ILogger.getLogger(42);
            fail("an unknown module must throw");
        } catch (IllegalArgumentException expected) {
        }
    }
}
