/*
 * Runs Vosk speech recognition on a test WAV, with a model loaded from a local path. Before the
 * real run it checks two rejected inputs: a log level and a model path. One recognizer then parses
 * the file, then parts of the file's bytes with and without partial words, and then the file again
 * under a two-entry grammar with two alternatives. It also tries a speaker model that does not
 * exist, then closes. Everything runs synchronously in start, which sets done at the end.
 */
package de.torviro.example;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.vosk.Model;

import de.torviro.Recognizerwrapper;
import de.torviro.VoskHelperwrapper;

/** 003: the served English model recognizes 003's test WAV ("open the door", "one two three four five"). */
public class VoskPart extends MainActivity.Part {
	/**
	 * Both paths are relative, so they resolve against the working directory the example is
	 * started from.
	 */
	private static final String WAV = "../003_torviro/src/test/resources/speech.wav";
	private static final String MODEL = "target/aar/x/vosk-model-en-0.3.45/assets/model-en-us";

	@Override
	protected void start() throws Exception {
		VoskHelperwrapper vosk = new VoskHelperwrapper();
		try {
			// "LOUD" is expected to be rejected with IllegalArgumentException; "WARNINGS" is the
			// level then used.
			vosk.Initialize("LOUD");
		} catch (IllegalArgumentException e) {
			print("Initialize LOUD: " + e.getMessage());
		}
		vosk.Initialize("WARNINGS");
		try {
			vosk.InitModel(ba, "no-model");
		} catch (Exception e) {
			print("InitModel no-model: " + e);
		}
		Model model = vosk.InitModel(ba, MODEL);
		Recognizerwrapper rec = new Recognizerwrapper();
		// 16000 is the sample rate in Hz that the recognizer is given.
		rec.Initialize(ba, "rec", model, 16000);
		print("ParseInputfile:");
		rec.ParseInputfile(ba, WAV);
		byte[] wav = Files.readAllBytes(Paths.get(WAV));
		print("ParseInputBytes, the first 50044 bytes:");
		rec.ParseInputBytes(ba, wav, 50044);
		print("getResult: " + rec.getResult() + ", getPartialResult: " + rec.getPartialResult());
		// Reset comes between runs so the next byte run does not continue the previous utterance.
		rec.Reset();
		print("setPartialWords true, ParseInputBytes, the first 90044 bytes:");
		rec.setPartialWords(true);
		rec.ParseInputBytes(ba, wav, 90044);
		print("setGrammar [\"open the door\", \"[unk]\"], setMaxAlternatives 2, ParseInputfile:");
		// The grammar limits recognition to "open the door", with "[unk]" catching everything
		// else.
		rec.setGrammar("[\"open the door\", \"[unk]\"]");
		rec.setMaxAlternatives(2);
		rec.ParseInputfile(ba, WAV);
		try {
			rec.AddSpeakerModel("no-speaker-model");
		} catch (Exception e) {
			print("AddSpeakerModel no-speaker-model: " + e);
		}
		rec.Close();
		print("Close");
		done = true;
	}
}
