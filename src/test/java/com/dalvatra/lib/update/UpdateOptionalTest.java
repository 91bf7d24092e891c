package com.dalvatra.lib.update;

import android.content.Intent;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.update.model.UpdateModel;
import com.dalvatra.lib.update.view.GlobalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateOptionalTest extends UpdateAgentTestBase {

    @Test
    public void anOptionalUpdateDownloadsSilentlyThenAsks() throws Exception {
        startUpdate(updateJson(false));
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, download.getAction());
        assertFalse(download.getBooleanExtra(DownloadService.EXTRA_SHOW_NOTIFICATION, true));
        final File file = new File(download.getStringExtra(DownloadService.EXTRA_FILE_PATH));
        assertTrue(file.getPath().endsWith("files/download/" + UpdateConstant.TARGET_FILE_NAME));

        server.enqueue(new MockResponse().setBody(APK));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the agent's listener stops the service once the file is complete
                return shadowOf(app).getNextStoppedService() != null;
            }
        });
        assertEquals(APK, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // then it asks the user to install it
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(download.getStringExtra(DownloadService.EXTRA_FILE_URL),
                ((UpdateModel) prompt.getSerializableExtra("update_model")).getPath());
    }
}
