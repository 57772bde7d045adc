package com.mimevan.excelzl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts the stand-in server (stubs/server) once per JVM in its own process on a free loopback
 * port, and points the app at it through the "app.server" system property.
 */
public final class ServerProcess {

    private ServerProcess() {
    }

    public static synchronized String start() throws Exception {
        String running = System.getProperty("stub.server.base");
        if (running != null) {
            return running;
        }

        File data = Files.createTempDirectory("stub-server").toFile();
        String base = launch(data);
        System.setProperty("app.server", base);
        System.setProperty("stub.server.base", base);
        System.setProperty("stub.server.data", data.getAbsolutePath());
        return base;
    }

    /**
     * Starts a stand-in server process on the data folder (stopped when the JVM ends) and returns
     * its base address.
     */
    public static String launch(File data) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "server.StubServer", "0", data.getAbsolutePath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));

        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null) {
            if (line.startsWith("STUB SERVER LISTENING ")) {
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) { }
                    } catch (Exception ignored) {
                    }
                });
                drain.setDaemon(true);
                drain.start();
                return "http://127.0.0.1:" + line.substring("STUB SERVER LISTENING ".length()).trim() + "/";
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }
}
