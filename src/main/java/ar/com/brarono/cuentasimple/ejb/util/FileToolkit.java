package ar.com.brarono.cuentasimple.ejb.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.jboss.logging.Logger;

public class FileToolkit {
    /*P A R A M E T R O S*/
    public static final String EBFSCRIPTS_PATH = "/usr/local/sbin/ebfscripts/";
    public static final String SCRIPT_BARCODE_GENERATOR_FILENAME = "barcodegenerator.sh";
    /*L O G G I N G    C O N F I G*/
    private static final Logger logger = Logger.getLogger(FileToolkit.class);

    /**
     * Runs args as a command, with args[0] as the program, and blocks until it exits. Returns the
     * process exit code, or -1 if starting or waiting fails.
     */
    public static int executeScript(String[] args) {
        int exitValue = -1;
        logger.debug("Por ejecutar script con parametros "+Arrays.toString(args));
        Process p = null;
        try{
            ProcessBuilder pb = new ProcessBuilder(args);
            // Merging stderr into stdout lets a single reader thread drain all output.
            pb.redirectErrorStream(true);
            OutputExecToBuffer outputExecToBuffer = new OutputExecToBuffer();
            // Set before the thread starts so it reads the output.
            outputExecToBuffer.setProcessRunning(true);
            p = pb.start();
            // Set before start() so the reader never sees a null stream.
            outputExecToBuffer.setInputStream(p.getInputStream());
            outputExecToBuffer.start();

            p.waitFor();
            outputExecToBuffer.setProcessRunning(false);
            exitValue = p.exitValue();
        }catch (Exception e){
            logger.error("Error en ejecucion de script", e);
            if (p != null) p.destroy();
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }
        return exitValue;
    }

    /**
     * Logs each line of a process's output at info level until the output ends.
     */
    public static class OutputExecToBuffer extends Thread {
        // Set from another thread; volatile so the reader sees the change
        private volatile boolean processRunning;
        private InputStream inputStream;

        public void setProcessRunning(boolean processRunning) {
            this.processRunning = processRunning;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public void run() {
            if(processRunning){
                try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(inputStream))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        logger.info(line);
                    }
                } catch (IOException e) {
                    logger.error("Ha ocurrido un error", e);
                }
            }
        }
    }

}
