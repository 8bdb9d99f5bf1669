/*
 * Soter version and app id sent in request bodies, plus a scene id.
 */
package com.dortefen.loginsdk.bioauth;

public class BioAuthConstants {


    public  static final String SOTER_VERSION="2.0";

    public static final int SCENE_AUTH = 1;

    public static String wxAPPID;

}
