package com.dalterex.app.core.modules.update.model;

/** A failed firmware update step, with its error code. */
public class UpdateException extends Exception {

    public final int code;

    public UpdateException(int code, String message) {
        super(message);
        this.code = code;
    }
}
