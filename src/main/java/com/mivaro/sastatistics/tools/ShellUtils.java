/*
 * Runs a command through an sh process and reduces its output to a ShellResult. Only commands[0]
 * is written, followed by exit. Once the process ends, each stdout line containing both
 * "Processor" and ":" adds the trimmed text after its first colon, and stderr is appended line by
 * line.
 */
package com.mivaro.sastatistics.tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {

    /**
     * Runs the first command in a shell; collects the "Processor" values from
     * the output and the whole error output.
     */
    public static ShellResult exec(String[] commands) {
        // exitCode stays -1, and both messages stay null, if the shell cannot start or anything
        // fails before the builders are created.
        int exitCode = -1;//表示异常退出
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        try {
            process = Runtime.getRuntime().exec("sh");

            os = new DataOutputStream(process.getOutputStream());

            // only the first command is written
            String command = commands[0];
            // A null first command still sends exit, so the shell ends with nothing to do. An
            // empty array throws ArrayIndexOutOfBoundsException, which is caught and logged below.
            if (command != null) {
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();
            // execute
            exitCode = process.waitFor();

            successMsg = new StringBuilder();

            errorMsg = new StringBuilder();

            //执行成功的结果
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            //执行失败的结果
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                // Values are joined without a separator: lines "Processor : A" and "Processor : B"
                // produce "AB".
                if (s.contains("Processor") && s.contains(":")) {
                    successMsg.append(s.substring(s.indexOf(":") + 1).trim());
                }
            }

            String errorLine;
            while ((errorLine = errorResult.readLine()) != null) {
                errorMsg.append(errorLine);
            }

        } catch (Throwable e) {
            Logger.errorWithThrowable("ShellUtils", e.getMessage(), e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                Logger.errorWithThrowable("ShellUtils", e.getMessage(), e);
            }
            // destroy runs on the failure path too, so the sh process is not left running.
            if (process != null) {
                process.destroy();
            }
        }
        return new ShellResult(exitCode,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * shell执行结果
     */
    public static final class ShellResult {
        public int exitCode;

        public String output;

        public String error;

        public ShellResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.output = successMsg;
            this.error = errorMsg;
        }
    }

}
