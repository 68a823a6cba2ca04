package com.beltavel.descargarimagenes;

//Classe per autogenerar els permisos pel Google Services
public final class Manifest {
    /**
     * Holds the C2D_MESSAGE permission name as a package constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.beltavel.descargarimagenes.permission.C2D_MESSAGE";
    }
}
