/*
 * The host implements this so the page inside it can hide or show its title bar.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * A host screen whose title bar the page inside it may hide or show again.
 */
public interface TitleChange {

    void hideTitle();

    void showTitle();
}
