/*
 * Checks VoskInit and the recognizer wrapper on speech.wav, whose content is described above the
 * class. Results are printed to standard output, so setUp swaps in a buffer, and tearDown puts
 * System.out back and closes the recognizer. printed() collapses whitespace so the printed JSON
 * can be compared as one line. The model is loaded once into a static field and shared by all
 * tests.
 */
package de.torviro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.vosk.Model;

// speech.wav (16 kHz mono): "open the door", a second of silence, "one two three four five"
public class VoskTest {
	private static final String WAV = "src/test/resources/speech.wav";
	private static Model model;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private VoskHelperwrapper vosk = new VoskHelperwrapper();
	private Recognizerwrapper rec = new Recognizerwrapper();

	@Before
	public void setUp() throws IOException {
		vosk.Initialize("WARNINGS");
		if (model == null) model = vosk.InitModel(null, "target/aar/x/vosk-model-en-0.3.45/assets/model-en-us");
		rec.Initialize(null, "rec", model, 16000);
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		rec.Close();
	}

	private String printed() {
		return out.toString().replaceAll("\\s+", " ");
	}

	@Test
	public void voskInitRejectsUnknownLevelAndMissingModel() {
		// Level names are matched exactly, so the lower-case name fails.
		assertThrows(IllegalArgumentException.class, () -> vosk.Initialize("warnings"));
		assertThrows(IOException.class, () -> vosk.InitModel(null, "target/no-model"));
	}

	@Test
	public void parseInputfilePrintsResultThenFinalResult() throws Exception {
		rec.ParseInputfile(null, WAV);
		assertEquals("Result:{ \"text\" : \"open the door\" } FinalResult:{ \"text\" : \"one two three four five\" } ", printed());
	}

	@Test
	public void parseInputBytesReadsOnlyNbytesAndFlushes() throws Exception {
		byte[] wav = Files.readAllBytes(Paths.get(WAV));
		// Feeds the 44-byte WAV header plus 50000 audio bytes, which is enough for "open the door"
		// only; the flush leaves the next final result empty.
		rec.ParseInputBytes(null, wav, 44 + 50000);
		assertTrue(printed().endsWith("FinalResult:{ \"text\" : \"open the door\" } "));
		assertEquals("{\"text\": \"\"}", rec.getFinalResult());
		rec.getObject().acceptWaveForm(wav, wav.length);
		assertTrue(rec.getPartialResult().contains("one two three four"));
		assertTrue(rec.getResult().contains("open the door one two three four five"));
		rec.getObject().acceptWaveForm(wav, 44 + 30000);
		// Reset drops the partly fed audio, so the final result is empty again.
		rec.Reset();
		assertEquals("{\"text\": \"\"}", rec.getFinalResult());
	}

	@Test
	public void grammarAlternativesAndPartialWordsShapeTheResult() throws Exception {
		rec.setPartialWords(true);
		rec.ParseInputBytes(null, Files.readAllBytes(Paths.get(WAV)), 44 + 90000);
		assertTrue(printed().contains("\"word\" : \"open\""));
		out.reset();
		rec.setGrammar("[\"open the door\", \"[unk]\"]");
		rec.setMaxAlternatives(2);
		rec.ParseInputfile(null, WAV);
		// The grammar allows only its phrase and [unk], so the counted words never show up, and
		// two alternatives come back with confidences.
		assertFalse(printed().contains("two"));
		assertTrue(printed().contains("\"text\" : \"[unk] open the door\" }, { \"confidence\""));
	}

	@Test
	public void addSpeakerModelThrowsOnMissingModel() {
		assertThrows(IOException.class, () -> rec.AddSpeakerModel("target/no-speaker-model"));
	}
}
