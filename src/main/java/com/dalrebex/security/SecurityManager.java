/*
 * Owns one instance each of six stability services, built when the shared instance is first
 * requested through getInstance. initialize starts the watchdog and then readies the backup
 * manager. shutdown stops the watchdog and then flushes backups, which empties every stored
 * snapshot. The getters hand out these same objects, so all callers share their state.
 */
package com.dalrebex.security;

import com.dalrebex.DalreBex;
import com.dalrebex.security.backup.BackupManager;
import com.dalrebex.security.diagnostics.DiagnosticsManager;
import com.dalrebex.security.logging.LogManager;
import com.dalrebex.security.recovery.CrashRecoveryManager;
import com.dalrebex.security.validation.IntegrityChecker;
import com.dalrebex.security.watchdog.WatchdogService;

import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityManager {
    private static SecurityManager instance;
    
    private final CrashRecoveryManager recoveryManager = new CrashRecoveryManager();
    private final DiagnosticsManager diagnosticsManager = new DiagnosticsManager();
    private final IntegrityChecker integrityChecker = new IntegrityChecker();
    private final BackupManager backupManager = new BackupManager();
    private final WatchdogService watchdog = new WatchdogService();
    private final LogManager logManager = new LogManager();
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    
    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }
    
    public void initialize() {
        DalreBex.LOGGER.info("Initializing Security & Stability subsystem");
        watchdog.start();
        backupManager.initialize();
    }
    
    public void shutdown() {
        watchdog.stop();
        // flush clears all snapshots, so none remain in memory after a shutdown.
        backupManager.flush();
    }
    
    public CrashRecoveryManager getRecoveryManager() { return recoveryManager; }
    public DiagnosticsManager getDiagnosticsManager() { return diagnosticsManager; }
    public IntegrityChecker getIntegrityChecker() { return integrityChecker; }
    public BackupManager getBackupManager() { return backupManager; }
    public WatchdogService getWatchdog() { return watchdog; }
    public LogManager getLogManager() { return logManager; }
    public boolean isEnabled() { return enabled.get(); }
}
