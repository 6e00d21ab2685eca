/*
 * Holds one public static string tag that any code can read or reassign.
 */
package com.fenrolor.queryTicket.config;

public final class ExitProgramConstants {
   public static String exitProgramTag = "ExitProgram2";
}
