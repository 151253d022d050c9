package com.dalrebex.ui.replay;

/** Replay state. */
public enum ReplayState { STOPPED, PLAYING, PAUSED, ENDED }
