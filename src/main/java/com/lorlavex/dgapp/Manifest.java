/*
 * Holds a single custom permission name as a string constant.
 */
package com.lorlavex.dgapp;

public final class Manifest {
    public static final class permission {
        public static final String dgapp = "getui.permission.GetuiService.com.lorlavex.dgapp";
    }
}
