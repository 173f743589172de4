package com.symedor.universal.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * <pre>
 *     desc   : Shell命令相关工具类
 * </pre>
 */
public final class ShellUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * result of command
     * <ul>
     * <li>{@link CommandResult#exitCode} means result of command, 0 means normal, else means error, same to excute in
     * linux shell</li>
     * <li>{@link CommandResult#successMsg} means success message of command result</li>
     * <li>{@link CommandResult#errorMsg} means error message of command result</li>
     * </ul>
     */
    public static class CommandResult {

        /** Result of command **/
        public int  exitCode;
        /** Success message of command result **/
        public String successMsg;
        /** Error message of command result **/
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.exitCode = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Execute the command, return only result
     *
     * @param command
     * @param isRoot
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        // A null command is skipped below, so the shell starts and exits with nothing to run.
        return runCommandArrayWithResult(new String[] { command }, isRoot, true);
    }

    /**
     * Execute the command list, return only result
     *
     * @param commands
     * @param isRoot
     */
    public static CommandResult runCommandList(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which yields exit code -1 without starting a process.
        return runCommandArrayWithResult(commands == null ? null : commands.toArray(new String[] {}), isRoot, true);
    }

    /**
     * Execute the command, return only result
     *
     * @param commands
     * @param isRoot
     */
    public static CommandResult runCommandArray(String[] commands, boolean isRoot) {
        return runCommandArrayWithResult(commands, isRoot, true);
    }

    /**
     * Execute the command, return detail result
     *
     * @param command
     * @param isRoot
     * @param isNeedResultMsg Whether need result detail command not
     */
    public static CommandResult runCommandWithResult(String command, boolean isRoot, boolean isNeedResultMsg) {
        return runCommandArrayWithResult(new String[] { command }, isRoot, isNeedResultMsg);
    }

    /**
     * Execute the command list, return detail result
     *
     * @param commands
     * @param isRoot
     * @param isNeedResultMsg Whether need result detail command not
     */
    public static CommandResult runCommandListWithResult(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return runCommandArrayWithResult(commands == null ? null : commands.toArray(new String[] {}), isRoot, isNeedResultMsg);
    }

    /**
     * Execute the command, return detail result
     *
     * @param commands
     * @param isRoot
     * @param isNeedResultMsg Whether need result detail command not
     */
    public static CommandResult runCommandArrayWithResult(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // -1 remains when no process ran, or when exec, reading the output or waitFor failed.
        int result = -1;
        // A null or empty array returns -1 with null messages and starts no shell.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // Commands are fed to "su" or "sh" through its standard input, one per line.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. getBytes uses the platform charset, while output is
                // read below as UTF-8.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // "exit" ends the shell so that waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            // Both outputs are read while the shell runs, stderr on a thread of its own, even when
            // no messages are requested, so that neither pipe fills up and blocks the shell.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            final BufferedReader errorLines = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorReader = new Thread() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errorLines.readLine()) != null) {
                            errorText.append(s);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            errorReader.start();
            String s;
            // Lines are joined without separators, so "a\nb" becomes "ab".
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            errorReader.join();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // Messages are null when not requested or when failure came before the builders existed.
        // They are empty when the command printed nothing.
        return new CommandResult(result, !isNeedResultMsg || successMsg == null ? null : successMsg.toString(), !isNeedResultMsg || errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * close quietly
     * @param closeables
     */
    public static void closeQuietly(final Closeable... closeables) {
        // A null array returns at once and null elements are skipped. Close errors are printed,
        // not rethrown.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
