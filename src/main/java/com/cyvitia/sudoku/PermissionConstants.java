package com.cyvitia.sudoku;

public final class PermissionConstants {
    public static final class Permissions {
        /**
         * Permission name built on the application id, so both must change together.
         */
        public static final String C2D_MESSAGE = "com.cyvitia.sudoku.permission.C2D_MESSAGE";
    }
}
