package com.torbenix.ejoysdk;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/**
 * The voice recorder behind MEDIA_START_RECORD / MEDIA_STOP_RECORD: AMR files in the record dir.
 */
public class EjoyMediaRecorder {
    private static final String TAG = "EjoyMediaRecorder";
    private static MediaRecorder sRecorder;
    private static File sFile;

    /**
     * Records into "<filename>.amr"; answers {"succ"}, with "message" on failure.
     */
    public static synchronized void onStart(int cbid, JSONObject cmd) {
        JSONObject result;
        try {
            if (sRecorder != null) {
                throw new IllegalStateException("already recording");
            }
            File file = new File(EJoyMedia.getRecordDir(),
                    cmd.optString("filename", EJoyMedia.defaultFilename) + "." + EJoyMedia.defaultFormat);
            MediaRecorder recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                recorder.release();
                throw e;
            }
            sRecorder = recorder;
            sFile = file;
            result = EjoySDK.json("succ", true);
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            result = EjoySDK.json("succ", false, "message", String.valueOf(e.getMessage()));
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    /**
     * Stops the recording, if any; answers {"was_recording", "filesize"}.
     */
    public static synchronized void onStop(int cbid) {
        boolean wasRecording = sRecorder != null;
        long filesize = 0;
        if (wasRecording) {
            try {
                sRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no audio was captured; the file is then unusable
                Log.e(TAG, "stop record failed", e);
                sFile.delete();
            }
            sRecorder.release();
            sRecorder = null;
            filesize = sFile.length();
        }
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("was_recording", wasRecording, "filesize", filesize), null);
    }
}
