package com.dalvatra.lib.update;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.service.download.DownloadService;
import com.dalvatra.lib.update.model.UpdateModel;
import com.dalvatra.lib.update.view.GlobalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateForcedTest extends UpdateAgentTestBase {

    @Test
    public void aForcedUpdateShowsTheDialogDownloadsAndInstalls() throws Exception {
        startUpdate(updateJson(true));
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalActivity.class.getName(), start.getComponent().getClassName());
        UpdateModel model = (UpdateModel) start.getSerializableExtra("update_model");
        assertTrue(model.getForceUpdate());

        Robolectric.buildActivity(GlobalActivity.class, start).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        // the dialog binds DownloadService; Robolectric hands it the service's binder, and the
        // bind intent reaches onBind as Android would deliver it
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
        server.enqueue(new MockResponse().setBody(APK));
        Button button = (Button) dialog.findViewById(R.id.update_confirm);
        button.performClick();
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, bound.getAction());
        service.onBind(bound);

        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals(UpdateConstant.AUTHORITIES, install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(UpdateConstant.TARGET_FILE_NAME));
        assertEquals(server.url("/app.apk").encodedPath(), server.takeRequest().getPath());
        assertEquals(dialog.getContext().getString(R.string.download_success), button.getText().toString());
    }
}
