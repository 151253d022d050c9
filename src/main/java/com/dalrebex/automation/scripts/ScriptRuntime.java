/*
 * Accepts script text and cancel requests, and for both only writes a debug log line.
 */
package com.dalrebex.automation.scripts;

import com.dalrebex.DalreBex;

public class ScriptRuntime {
    public void execute(String script) {
        DalreBex.LOGGER.debug("Executing script: {}", script);
    }
    public void cancel() {
        DalreBex.LOGGER.debug("Script execution cancelled");
    }
}
