// Stand-in for Firebase Realtime Database's Logger (not served): the log levels.
package com.google.firebase.database;

public interface Logger {
	enum Level { DEBUG, INFO, WARN, ERROR, NONE }
}
