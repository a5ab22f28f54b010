/*
 * Unchecked exception carrying an ErrorCore whose cause also becomes this exception's cause; with
 * ErrorCore.EMPTY both cause and message are null.
 */
package com.bugfender.sdk.internal.core.error.exception;

import com.bugfender.sdk.internal.core.error.ErrorCore;

public class BFNetworkErrorException extends BFErrorException {

    private ErrorCore<?> errorCore;

    public BFNetworkErrorException(ErrorCore<?> errorCore) {
        super(errorCore.getCause());
        this.errorCore = errorCore;
    }

    public ErrorCore<?> getErrorCore() {
        return errorCore;
    }
}
