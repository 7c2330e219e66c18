/*
 * Native side of voice recording and playback for script callers, each identified by a callback
 * id. Starting a recording first checks RECORD_AUDIO through GrantManager. On denial it either
 * answers PERMISSION_DENIED at once or asks the user, depending on show_permission_request. Each
 * start or stop of recording or playback runs the matching EjoyMediaRecorder or EjoyMediaPlayer
 * call in an AsyncTask. Recordings live in a records folder in the app cache, which delete and
 * get_record_dir work on, and replies built here go back through LuaCall.onAsyncCallResponse with
 * the same callback id.
 */
package com.torbenix.ejoysdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.torbenix.ejoysdk.grant.GrantCallback;
import com.torbenix.ejoysdk.grant.GrantManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EJoyMedia {
    private static final String TAG = "EJoyMedia";
    /**
     * Base name that delete uses when cmd has no filename.
     */
    protected static final String defaultFilename = "noname";
    protected static final String defaultFormat = "amr";

    /**
     * Needs EjoySDK to hold a context; the records subfolder of the cache directory is created on
     * first use.
     */
    protected static File getRecordDir() {
        Context ctx = EjoySDK.getInstance().getCtx();
        File recorddir = new File(ctx.getCacheDir(), "records");
        if (!recorddir.exists()) {
            recorddir.mkdirs();
        }

        return recorddir;
    }

    /**
     * Moves the recorder start off the calling thread, passing cbid and cmd through unchanged.
     */
    private static class StartRecordTask extends AsyncTask<Void, Void, Void> {
        int cbid;
        JSONObject cmd;

        StartRecordTask(int cbid, JSONObject cmd) {
            this.cbid = cbid;
            this.cmd = cmd;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EjoyMediaRecorder.onStart(cbid, cmd);
            return null;
        }
    }

    private static void onAudioPermissionDeny(Activity activity, final int cbid, final JSONObject cmd) {


        // Defaults to true, so a cmd without this key prompts the user.
        boolean showPermissionRequest = cmd.optBoolean("show_permission_request", true);

        // With prompting turned off, the caller gets the denial reply at once: succ false and code
        // PERMISSION_DENIED.
        if (!showPermissionRequest) {
            JSONObject extend = new JSONObject();
            try {
                extend.put("succ", false);
                extend.put("code", "PERMISSION_DENIED");
                extend.put("message", "permission denied!");
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create callback", e);
            }
            LuaCall.onAsyncCallResponse(cbid, extend, null);
            return;
        }

        // Granting starts recording; both kinds of denial send the same PERMISSION_DENIED reply.
        GrantManager.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                new StartRecordTask(cbid, cmd).execute();
            }

            @Override
            public void onDeny(String permission) {
                JSONObject extend = new JSONObject();
                try {
                    extend.put("succ", false);
                    extend.put("code", "PERMISSION_DENIED");
                    extend.put("message", "permission denied!");
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to create callback", e);
                }
                LuaCall.onAsyncCallResponse(cbid, extend, null);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                JSONObject extend = new JSONObject();
                try {
                    extend.put("succ", false);
                    extend.put("code", "PERMISSION_DENIED");
                    extend.put("message", "permission denied!");
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to create callback", e);
                }
                LuaCall.onAsyncCallResponse(cbid, extend, null);
            }
        });
    }

    /**
     * nextStep 1 starts recording, 0 and -1 both take the denial path, and any other value does
     * nothing.
     */
    private static void checkAudioPermission(int nextStep, Activity activity, final int cbid, final JSONObject cmd) {
        switch (nextStep) {
            case 1:
                new StartRecordTask(cbid, cmd).execute();
                break;
            case 0:
                onAudioPermissionDeny(activity, cbid, cmd);
                break;
            case -1:
                onAudioPermissionDeny(activity, cbid, cmd);
                break;
        }
    }
/*
process android RECORD_AUDIO permission
 */
    public static void startRecord(final Activity activity, final int cbid, final JSONObject cmd, byte[] b) {

        // Maps the check result to 1 for granted, 0 for denied and -1 for denied with never ask
        // again.
        GrantManager.checkPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                checkAudioPermission(1, activity, cbid, cmd);
                return;
            }

            @Override
            public void onDeny(String permission) {
                checkAudioPermission(0, activity, cbid, cmd);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                checkAudioPermission(-1, activity, cbid, cmd);
            }
        });
    }

    /**
     * Runs the recorder stop on a background thread for cbid.
     */
    private static class StopRecordTask extends AsyncTask<Void, Void, Void> {
        int cbid;

        StopRecordTask(int cbid) {
            this.cbid = cbid;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EjoyMediaRecorder.onStop(cbid);
            return null;
        }
    }

    public static void stopRecord(Activity activity, final int cbid, JSONObject cmd, byte[] b) {


        JSONObject extend = new JSONObject();
        // With the permission denied, the recorder is not called and the reply reports
        // was_recording false and filesize 0.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_DENIED) {

            try {
                extend.put("was_recording", false);
                extend.put("filesize", 0);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to create callback", e);
            }
            LuaCall.onAsyncCallResponse(cbid, extend, null);
            return;
        }

        new StopRecordTask(cbid).execute();
    }

    /**
     * Runs the player start off the calling thread, passing cmd through unchanged.
     */
    private static class StartPlayTask extends AsyncTask<Void, Void, Void> {

        int cbid;
        JSONObject cmd;
        String message;
        boolean succ;

        StartPlayTask(int cbid, JSONObject cmd) {
            this.cbid = cbid;
            this.cmd = cmd;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EjoyMediaPlayer.onStart(cbid, cmd);
            return null;
        }
    }

    /**
     * Playback starts without any permission check.
     */
    public static void startPlay(int cbid, JSONObject cmd, byte[] b) {
        new StartPlayTask(cbid, cmd).execute();
    }

    /**
     * Runs the player stop on a background thread for cbid.
     */
    private static class StopPlayTask extends AsyncTask<Void, Void, Void> {

        int cbid;

        StopPlayTask(int cbid) {
            this.cbid = cbid;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EjoyMediaPlayer.onStop(cbid);

            return null;
        }
    }

    /**
     * Unlike stopRecord, this always queues the stop without checking a permission.
     */
    public static void stopPlay(int cbid, JSONObject cmd, byte[] b) {
        new StopPlayTask(cbid).execute();
    }

    public static void delete(final int cbid, final JSONObject cmd, final byte[] b) {
        String filename = cmd.optString("filename", defaultFilename);
        // The appended dot makes the name a whole base-name prefix: "noname" matches noname.amr
        // but not noname2.amr, and "*" becomes "*.", which matches every file.
        filename += ".";

        int deleted_count = 0;
        File records[] = getRecordDir().listFiles();
        for (File record : records) {
            // deleted_count counts matched files, whether or not each delete call succeeded.
            if (filename.equals("*.") || record.getName().startsWith(filename)) {
                record.delete();
                deleted_count++;
            }
        }
        JSONObject extend = new JSONObject();
        try {
            extend.put("deleted_count", deleted_count);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to create callback", e);
        }
        LuaCall.onAsyncCallResponse(cbid, extend, null);
    }

    /**
     * Returns an object whose path key holds the absolute records path, or an empty object if
     * building it throws.
     */
    public static JSONObject get_record_dir() {

        JSONObject result = new JSONObject();
        try {
            result.put("path", getRecordDir().getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "Failed to create callback", e);
        }

        return result;

    }

}
