/*
 * Defines the custom permission name that gates delivery of push messages.
 */
package com.mimeno.sdk.operationtool.download;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String MIPUSH_RECEIVE = "com.mimeno.sdk.operationtool.permission.MIPUSH_RECEIVE";

    }

}
