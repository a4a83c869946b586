package com.pelnelix.ventures.share.bean;

import java.io.Serializable;

/**
 * What is shared. It travels to ShareActivity inside the Intent, so it is Serializable.
 */
public class TMBaseShare implements Serializable {
}
