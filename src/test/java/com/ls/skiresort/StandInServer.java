/*
 * Launches a Python server process on a fixed local port and polls it until it accepts
 * connections, so tests can reach it over HTTP. A single static process is shared, and start
 * always stops any earlier one before launching.
 */
package com.ls.skiresort;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Test helper: runs the stand-in server (stubs/server/server.py) on 127.0.0.1 for the tests.
 */
public final class StandInServer {

    public static final int PORT = 8089;

    /**
     * Null when no server runs; start and stop are both synchronized on the class, so this field
     * only changes under that lock.
     */
    private static Process sProcess;

    private StandInServer() {
    }

    /**
     * Starts a fresh server with empty stored state, and waits until it answers.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        stop();
        sProcess = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
        // Tries up to 100 connections 100 ms apart, so the server has about ten seconds to open
        // its port before start fails.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("The stand-in server did not start");
    }

    public static synchronized void stop() throws InterruptedException {
        if (sProcess != null) {
            sProcess.destroy();
            sProcess.waitFor();
            sProcess = null;
        }
    }
}
