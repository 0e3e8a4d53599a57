package com.soltelor.milemex.event;

/**
 * Posted when the home screen is started again with a new Intent; carries no data.
 */
public class HomeRefreshEvent {
}
