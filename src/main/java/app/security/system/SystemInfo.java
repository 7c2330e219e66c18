package app.security.system;

import android.os.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemInfo {

    // a system property, null if unset
    public static String query(String name) {
        String value = SystemProperties.get(name);
        return value.isEmpty() ? null : value;
    }

    // runs the command, writes input to its stdin if not null; its output, null when it cannot run
    public static String readOutput(String[] command, String input) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            OutputStream stdin = process.getOutputStream();
            if (input != null)
                stdin.write(input.getBytes());
            stdin.close();
            InputStream stdout = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = stdout.read(buffer)) != -1)
                output.write(buffer, 0, read);
            stdout.close();
            process.waitFor();
            return output.toString();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
