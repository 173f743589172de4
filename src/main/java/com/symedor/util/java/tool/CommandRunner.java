/*
 * Runs an external command, drains its two output streams on logging threads, waits for it to
 * finish and logs the exit value.
 */
package com.symedor.util.java.tool;

import android.util.Log;

public class CommandRunner {

	public static void runCommand(String[] cmds) {
		if (cmds.length < 1) {
			System.out.println("USAGE: java RuntimeUtil <cmd>");
			System.exit(1);
		}
		try {
			final Process process = Runtime.getRuntime().exec(cmds);
			// any error message?
			StreamGobbler errorGobbler = new StreamGobbler(
					process.getErrorStream(), "ERROR");

			// any output?
			StreamGobbler outputGobbler = new StreamGobbler(
					process.getInputStream(), "OUTPUT");

			// Both readers start before waitFor, so the child's pipes keep draining and it cannot
			// block on a full buffer.
			errorGobbler.start();
			outputGobbler.start();

			int exitVal = process.waitFor();
			Log.d(CommandRunner.class.getName(), "ExitValue: " + exitVal);
		} catch (Exception e) {
			Log.d(CommandRunner.class.getName(), e.getMessage());
		}
	}

}
