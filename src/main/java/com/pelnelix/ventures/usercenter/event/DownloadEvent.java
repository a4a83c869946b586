package com.pelnelix.ventures.usercenter.event;

/**
 * Posted when every file of the start ad has been downloaded.
 */
public class DownloadEvent {
}
