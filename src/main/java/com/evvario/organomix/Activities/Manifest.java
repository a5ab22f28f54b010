/*
 * Holds permission-name constants; registerReceivers builds its permission string from
 * getPackageName() at run time instead of reading these.
 */
package com.evvario.organomix.Activities;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evvario.organomix.Activities.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.evvario.organomix.Activities.permission.MAPS_RECEIVE";
        public static final String RECEIVE_ADM_MESSAGE = "com.evvario.organomix.Activities.permission.RECEIVE_ADM_MESSAGE";
    }
}
