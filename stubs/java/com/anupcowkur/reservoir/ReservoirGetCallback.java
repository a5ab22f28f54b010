// Stand-in for Reservoir's get callback (com.anupcowkur.reservoir), which no registry serves.
package com.anupcowkur.reservoir;

public interface ReservoirGetCallback<T> {
    void onSuccess(T value);

    void onFailure(Exception e);
}
