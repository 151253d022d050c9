package com.dalrebex.automation.scripts;

import com.dalrebex.DalreBex;

// =========================================================================
// FILE: automation/scripts/ScriptRuntime.java
// =========================================================================

public class ScriptRuntime {
    public void execute(String script) {
        DalreBex.LOGGER.debug("Executing script: {}", script);
    }
    public void cancel() {
        DalreBex.LOGGER.debug("Script execution cancelled");
    }
}
