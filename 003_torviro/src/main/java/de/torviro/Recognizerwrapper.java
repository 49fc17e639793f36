/*
 * Wraps a Vosk speech recognizer so a B4A program can configure it, feed it audio and read
 * results. Initialize must run first, because every other method works through the Recognizer it
 * stores. Audio reaches the recognizer either as a whole file decoded by Java Sound or as a
 * caller-supplied byte chunk. In both paths, recognized text is printed to standard output rather
 * than returned.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.vosk.Model;
import org.vosk.Recognizer;
import org.vosk.SpeakerModel;

@BA.ShortName("VoskRecognizer")
public class Recognizerwrapper extends AbsObjectWrapper<Recognizer> {
	private BA ba;
	private String eventName;
	public void Initialize(BA ba, String eventName, Model model, float sampleRate) throws IOException {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		// The recognizer is bound to this model and sample rate, so audio fed in later must use
		// the same rate.
		setObject(new Recognizer(model, sampleRate));
	}

	public String getFinalResult() {
		return getObject().getFinalResult();
	}
	public String getPartialResult() {
		return getObject().getPartialResult();
	}
	public String getResult() {
		return getObject().getResult();
	}
	public void Close() {
		getObject().close();
	}
	public void setGrammar(String grammar) {
		getObject().setGrammar(grammar);
	}
	public void setMaxAlternatives(int maxAlternatives) {
		getObject().setMaxAlternatives(maxAlternatives);
	}
	public void setPartialWords(boolean partialWords) {
		getObject().setPartialWords(partialWords);
	}
	public void Reset() {
		getObject().reset();
	}
	public void AddSpeakerModel(String filename) throws IOException {
		// Each call loads a new SpeakerModel from the path and installs it on the recognizer in
		// place of any earlier one.
		SpeakerModel speaker = new SpeakerModel(filename);
		getObject().setSpeakerModel(speaker);
	}
	
	public void ParseInputfile(BA ba, String filename) throws FileNotFoundException, UnsupportedAudioFileException, IOException {
		// AudioSystem parses the file header, so only sample data reaches the recognizer; formats
		// it cannot parse throw UnsupportedAudioFileException before any read.
		InputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(filename)));
		byte[] b = new byte[4096];
		int nbytes;
		try {
			while ((nbytes = ais.read(b)) >= 0) {
			  // A true return marks a completed utterance, whose text getResult then returns.
			  if (getObject().acceptWaveForm(b, nbytes)) {
				System.out.println("Result:" + getObject().getResult());
			  }
			}
		} finally {
			// Closing in finally releases the file even when recognition throws.
			ais.close();
		}
		// Returns the text left over after the last completed utterance.
		System.out.println("FinalResult:" + getObject().getFinalResult());
		
	}

	public void ParseInputBytes(BA ba, byte[] bytes, int nbytes) throws FileNotFoundException, UnsupportedAudioFileException, IOException {
		  // A single chunk is handled per call; a false return prints the partial hypothesis
		  // instead.
		  if (getObject().acceptWaveForm(bytes, nbytes)) {
			System.out.println("Result:" + getObject().getResult());
		  }else{
				System.out.println("PartialResult:" + getObject().getPartialResult());
		  }
		System.out.println("FinalResult:" + getObject().getFinalResult());
	}
}
