package com.soltelor.milemex.event;

/**
 * Asks the home screen to close; carries no data.
 */
public class FinishEvent {
}
