/*
 * Initializes persistence with the session carried by an operation model, and reports true once
 * that call returns.
 */
package com.bugfender.sdk.internal.core.thread.operation;

import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;

import java.util.concurrent.Callable;

public class InitalizeSdkOperation implements Callable<Boolean>
{
    private final Persistence         persistence;
    private       Operation.Model<?> operationModel;

    public InitalizeSdkOperation(Persistence persistence, Operation.Model<?> operationModel)
    {
        this.persistence = persistence;
        this.operationModel = operationModel;
    }

    @Override
    public Boolean call() throws Exception
    {
        // The model is wildcard-typed, so a value that is not a Session fails here with a
        // ClassCastException before persistence is touched.
        Session session = (Session) operationModel.getValue();
        persistence.initialize(session);
        return true;
    }
}
