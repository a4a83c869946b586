package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's ShareContentCustomizeCallback (see Platform). The app passes one along
 * but never has it called, so it declares nothing.
 */
public interface ShareContentCustomizeCallback {
}
