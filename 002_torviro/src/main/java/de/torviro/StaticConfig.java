package de.torviro;

/** Values shared across the app: the signed-in user's uid, set by FireAuth. */
public class StaticConfig {
    public static String UID = "";
}
