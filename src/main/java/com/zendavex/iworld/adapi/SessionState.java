/*
 * Only trySilenceLogin sets OPENED, and only logout sets CLOSED.
 */
package com.zendavex.iworld.adapi;

/**
 * OPENED from a good login until logout; CLOSED before and after.
 */
public enum SessionState {
	CLOSED,
	OPENED
}
