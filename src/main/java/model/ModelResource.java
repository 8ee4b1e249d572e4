package model;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import tts.ModelFileUtils;

/**
 * The offline text-to-speech model files of one voice, copied from the assets to the model
 * directory where the engine reads them.
 */
public class ModelResource {

    /** Voice id of the female voice. */
    private static final String VOICE_FEMALE = "F";
    private static final String TEXT_MODEL = "bd_etts_text.dat";
    private static final String SPEECH_MODEL_FEMALE = "bd_etts_speech_female.dat";

    private final String textModelFile;
    private final String speechModelFile;

    public ModelResource(Context context, String voiceId) throws IOException {
        // Only voice F has bundled files. Any other id, null included, throws before anything is
        // copied.
        if (!VOICE_FEMALE.equals(voiceId)) {
            throw new IOException("no offline model for voice " + voiceId);
        }
        String modelDir = ModelFileUtils.getModelDir(context);
        // The text model is copied first, so if the speech copy then fails, the text file stays
        // behind.
        textModelFile = copy(context, modelDir, TEXT_MODEL);
        speechModelFile = copy(context, modelDir, SPEECH_MODEL_FEMALE);
    }

    private static String copy(Context context, String modelDir, String assetName) throws IOException {
        // For example, directory /data/models gives /data/models/bd_etts_text.dat.
        String dest = modelDir + File.separator + assetName;
        ModelFileUtils.copyAssetToFile(context.getAssets(), assetName, dest, false);
        return dest;
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
