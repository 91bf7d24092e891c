/*
 * Envelope whose result field holds the UpdateModel; getResult returns null if the body had none.
 */
package com.dalvatra.lib.update.model;

public class UpdateNetModel {

    private UpdateModel result;

    public UpdateModel getResult() {
        return result;
    }
}
