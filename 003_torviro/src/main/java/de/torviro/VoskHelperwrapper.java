/*
 * Sets the native Vosk log level and loads a speech model from a path, which is then passed to
 * VoskRecognizer.Initialize.
 */
package de.torviro;

import anywheresoftware.b4a.BA;

import java.io.IOException;

import org.vosk.LibVosk;
import org.vosk.LogLevel;
import org.vosk.Model;
import org.vosk.Recognizer;

@BA.Version(0.07f)
@BA.ShortName("VoskInit")
@BA.Author("ExampleAuthor")

public class VoskHelperwrapper {
	private BA ba;
	private Model model; 
	private Recognizer recognizer;

	
	private String eventName;
	public static void LIBRARY_DOC() {
	}
	
	public void Initialize(String loglevel){
		// valueOf needs the exact LogLevel constant name and throws IllegalArgumentException for
		// any other string.
		LibVosk.setLogLevel(LogLevel.valueOf(loglevel));
	}
	
	public Model InitModel(BA ba, String path) throws IOException {
		// Each call loads a new model and overwrites the stored field.
		model=new Model(path);
		return model;
	}

}
