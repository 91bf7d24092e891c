/*
 * Hosts the update prompt. UpdateAgent starts it with a serialized UpdateModel, and onCreate hands
 * that model to an UpdateDialog and shows it.
 */
package com.dalvatra.lib.update.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvatra.lib.update.model.UpdateModel;

public final class GlobalActivity extends Activity {

    public static Intent getStartIntent(final Context context, final UpdateModel model) {
        final Intent intent = new Intent(context, GlobalActivity.class);

        intent.putExtra("update_model", model);

        // NEW_TASK is required because UpdateAgent starts this Activity from the Application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model travels as a Serializable extra. If the extra is missing, the Activity opens
        // without a dialog.
        final UpdateModel model = (UpdateModel) getIntent().getSerializableExtra("update_model");

        if (model != null) {
            showDialog(model);
        }

    }

    /**
     * Only calls super, so an intent delivered to an already running instance does not show a new
     * dialog.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    private void showDialog(final UpdateModel model) {
        UpdateDialog dialog = new UpdateDialog(this);

        dialog.updateModel(model);

        dialog.show();
    }
}
