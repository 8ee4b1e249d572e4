// Part of the stand-in for the Baidu speech SDK: its microphone. No sound can be heard here, so what is
// said comes from a setting: the system property "baidu.speech.input" or the file speech_input.txt in the
// app's files directory, one utterance a line. Each utterance is heard once, by the engine listening then.
package com.baidu.speech;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

final class Microphone {

    static final String PROPERTY = "baidu.speech.input";
    static final String FILE = "speech_input.txt";
    /** 16 kHz, 16 bit, mono. */
    static final int SAMPLE_RATE = 16000;
    /** Recorded time per character heard. */
    private static final int MILLIS_PER_CHAR = 100;

    private static final Deque<String> heard = new ArrayDeque<>();

    private Microphone() {
    }

    /** The next utterance, or null while nothing is said or the engine no longer listens. */
    static synchronized String listen(Context context, BooleanSupplier listening) {
        if (!listening.getAsBoolean()) {
            return null;
        }
        if (heard.isEmpty()) {
            String said = System.getProperty(PROPERTY);
            if (said != null) {
                System.clearProperty(PROPERTY);
                add(said);
            }
            File file = new File(context.getFilesDir(), FILE);
            if (file.isFile()) {
                try {
                    add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // unreadable: nothing heard
                }
                file.delete();
            }
        }
        return heard.poll();
    }

    private static void add(String said) {
        for (String line : said.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                heard.add(line.trim());
            }
        }
    }

    /** The PCM recorded while the text was said: silence, as no sound reaches this machine. */
    static byte[] record(String text) {
        return new byte[text.length() * SAMPLE_RATE / 1000 * MILLIS_PER_CHAR * 2];
    }

    /** Volume of 16 bit PCM: {percent of full scale, RMS in dB (0 for silence)}. */
    static int[] volume(byte[] pcm) {
        double sum = 0;
        int samples = pcm.length / 2;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        int percent = (int) Math.round(100 * rms / Short.MAX_VALUE);
        int db = rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
        return new int[]{percent, db};
    }
}
